/*
 * Shows or hides a bar view while the user drags a list. Each drag event compares the list's
 * position with the one saved on the previous event and picks a direction. Moving toward the top
 * plays the show animation, and moving away plays the hide one. The animation listeners then set
 * the fragment's shared animating flag and the bar's final visibility.
 */
package cn.wq.mydoubanbooks.booklist;

import android.view.View;
import android.view.animation.Animation;
import android.widget.AbsListView;

class BarScrollListener implements AbsListView.OnScrollListener {
	private int lastFirstVisible;
	private int lastTop;
	private int scrollState;

	final ReviewsFragment fragment;
	private final View bar;
	private final Animation showAnimation;
	private final Animation hideAnimation;

	BarScrollListener(ReviewsFragment reviewsFragment, View bar,
			Animation showAnimation, Animation hideAnimation) {
		this.fragment = reviewsFragment;
		this.bar = bar;
		this.showAnimation = showAnimation;
		this.hideAnimation = hideAnimation;
	}

	/**
	 * Show starts only from GONE and never over a running animation. Hide starts from VISIBLE and
	 * first clears any animation that is running.
	 */
	private void setBarVisible(boolean visible) {
		if (visible) {
			if (bar.getVisibility() == View.GONE) {
				if (fragment.animating == false) {
					bar.startAnimation(showAnimation);
				}
			}
		} else {
			if (bar.getVisibility() == View.VISIBLE) {
				if (fragment.animating) {
					bar.clearAnimation();
				}
				bar.startAnimation(hideAnimation);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			int top;
			View firstChild = view.getChildAt(0);
			if (firstChild == null) {
				top = 0;
			} else {
				top = firstChild.getTop();
			}
			if (lastFirstVisible == firstVisibleItem) {
				// 如果列表顶部的item index没有改变，则比较顶部item所移动的距离
				if (top != lastTop) {
					// Example: top goes from -10 to -4, so 6 > 0 shows the bar.
					setBarVisible(top - lastTop > 0);
				}
			} else {
				// 否则比较照列表顶部item的index
				setBarVisible(lastFirstVisible - firstVisibleItem > 0);
			}
			lastFirstVisible = firstVisibleItem;
			lastTop = top;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
	}

}
