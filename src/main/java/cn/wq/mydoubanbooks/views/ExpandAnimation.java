/*
 * Animates the content TextView of a MyExpandableTextView between two heights by rewriting its
 * layout height on every frame. Each frame sets the height to startHeight plus the delta scaled by
 * the interpolated time; for example, going from 100 to 300 at time 0.25 gives 100 + 200 × 0.25 =
 * 150.
 */
package cn.wq.mydoubanbooks.views;

import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

class ExpandAnimation extends Animation implements
		Animation.AnimationListener {
	final MyExpandableTextView expandableView;
	private final int startHeight;
	private final int heightDelta;

	public ExpandAnimation(MyExpandableTextView expandableView,
			int startHeight, int endHeight) {
		this.expandableView = expandableView;
		this.startHeight = startHeight;
		heightDelta = endHeight - startHeight;
		setAnimationListener(this);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		ViewGroup.LayoutParams lp = expandableView.contentView
				.getLayoutParams();
		lp.height = (int) (startHeight + heightDelta * interpolatedTime);
		expandableView.contentView.setLayoutParams(lp);
	}

	/**
	 * Returning true tells the framework that the animated view's bounds change during the
	 * animation, so it lays the view out again.
	 */
	@Override
	public boolean willChangeBounds() {
		return true;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
