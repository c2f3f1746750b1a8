/*
 * Ease-out curve for SwipeBackLayout's Scroller: x = 0.5 maps to 1 − 0.5^5 ≈ 0.969, so the motion
 * is fast early and slows near the end.
 */
package cn.wq.mydoubanbooks.views;

import android.view.animation.Interpolator;

class ScrollInterpolator implements Interpolator {
	final SwipeBackLayout swipeBackLayout;

	ScrollInterpolator(SwipeBackLayout swipeBackLayout) {
		this.swipeBackLayout = swipeBackLayout;
	}

	@Override
	public float getInterpolation(float x) {
		// quintic ease-out: (x - 1)^5 + 1
		float t = x - 1.0f;
		return t * (t * t * t * t) + 1.0f;
	}
}
