/*
 * Animation callbacks for the bar's hide animation: they hold the shared animating flag while it
 * runs, then set the bar to GONE, which BarScrollListener requires before it will show the bar
 * again.
 */
package cn.wq.mydoubanbooks.booklist;

import android.view.View;
import android.view.animation.Animation;

class HideBarAnimationListener implements Animation.AnimationListener {

	final ReviewsFragment fragment;
	private final View bar;

	HideBarAnimationListener(ReviewsFragment fragment, View bar) {
		this.fragment = fragment;
		this.bar = bar;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		fragment.animating = false;
		bar.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		fragment.animating = true;
	}
}
