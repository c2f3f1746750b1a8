package cn.wq.mydoubanbooks;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/** A finger on the screen. */
public final class Touch {

	/** A finger drag down (dy > 0) or up over the middle of the view, sent to its window. */
	public static void drag(View view, float dy) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// The middle of the view in window coordinates is where the drag starts.
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		drag(view.getRootView(), x, y, y + dy);
	}

	/**
	 * A finger drag straight from one height to another at x, in the view's own coordinates, sent
	 * to the view (a page the pager doesn't show is off the window).
	 */
	public static void drag(View view, float x, float fromY, float toY) {
		// One down, ten moves 20 ms apart and an up at 220 ms. For example, fromY 300 and toY 100
		// moves in steps of 20 px.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, toY, 0));
	}
}
