package cn.wq.mydoubanbooks.booklist;

import android.view.View;

/**
 * Decides whether pull to refresh may start for a view.
 */
class PullEnabledCheck implements uk.co.senab.actionbarpulltorefresh.library.viewdelegates.ViewDelegate {

	final ReviewsFragment reviews;

	PullEnabledCheck(ReviewsFragment reviewsFragment) {
		reviews = reviewsFragment;
	}

	// pulling is only allowed while the empty view's button is hidden
	@Override
	public boolean isReadyForPull(View view, float x, float y) {
		// Refresh is blocked while the retry button shows.
		return reviews.getEmptyButton().getVisibility() == View.GONE;
	}
}
