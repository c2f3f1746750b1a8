package cn.wq.mydoubanbooks.booklist;

import android.view.View;

/**
 * Decides whether pull to refresh may start for a view.
 */
class PullEnabledCheck implements uk.co.senab.actionbarpulltorefresh.a.c.e {

	final ReviewsFragment reviews;

	PullEnabledCheck(ReviewsFragment reviewsFragment) {
		reviews = reviewsFragment;
	}

	// pulling is only allowed while the empty view's button is hidden
	@Override
	public boolean a(View view, float x, float y) {
		// 8 is View.GONE, so refresh is blocked while the retry button shows.
		return reviews.getEmptyButton().getVisibility() == 8;
	}
}
