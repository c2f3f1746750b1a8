/*
 * Animation callbacks for the bar's show animation: they hold the shared animating flag while it
 * runs, then set the bar to VISIBLE, which BarScrollListener requires before it will hide the bar.
 */
package cn.wq.mydoubanbooks.booklist;

import android.view.View;
import android.view.animation.Animation;

class ShowBarAnimationListener implements Animation.AnimationListener {

	final ReviewsFragment fragment;
	private final View bar;

	ShowBarAnimationListener(ReviewsFragment fragment, View bar) {
		this.fragment = fragment;
		this.bar = bar;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		fragment.animating = false;
		bar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		fragment.animating = true;
	}

}
