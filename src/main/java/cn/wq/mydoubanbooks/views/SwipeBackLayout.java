/*
 * Swipe-to-close wrapper for an Activity. The constructor makes the window transparent, moves the
 * decor view's content into this layout and adds itself to the decor view. A drag that starts in
 * the left 20dp edge is intercepted, and onTouchEvent shifts the content with the finger; on
 * release the Scroller either finishes the slide off screen or returns the content to 0.
 * computeScroll steps the content toward the Scroller's position and finishes the Activity when a
 * slide ending right of zero completes, while dispatchDraw paints a shadow left of the content
 * whenever isClosing is set.
 */
package cn.wq.mydoubanbooks.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.Scroller;

import cn.wq.mydoubanbooks.R;

/**
 * View that shows the previous Activity on your backstack on swiping (Swipe-to-Back).
 */
public class SwipeBackLayout extends FrameLayout {

	private ViewGroup contentView;
	private float touchStartX;
	private boolean isClosing;
	private Scroller scroller;
	private Drawable shadowDrawable;
	private int edgeWidth;
	private Activity activity;
	private boolean edgeTouch;

	public SwipeBackLayout(Context context) {
		this(context, null);
	}

	public SwipeBackLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwipeBackLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, 0);
		shadowDrawable = context.getResources().getDrawable(R.drawable.swipe_shadow);
		scroller = new Scroller(context, new ScrollInterpolator(this));
		// The context must be an Activity; any other context fails this cast.
		activity = (Activity) context;
		// 20dp rounded to pixels; for example, density 2 gives 40px.
		edgeWidth = (int) (context.getResources().getDisplayMetrics().density * 20 + 0.5f);

		// set window background to transparent. We will render shadow of current activity itself.
		TypedArray typedArray = context.getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowBackground });
		int windowBackground = typedArray.getResourceId(0, 0);
		typedArray.recycle();
		Window window = activity.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.getDecorView().setBackgroundColor(Color.TRANSPARENT);

		ViewGroup decorView = (ViewGroup) window.getDecorView();
		// The decor view's first child holds the Activity's views. Moving it here lets the whole
		// content slide while the transparent window shows whatever is beneath.
		ViewGroup windowContent = (ViewGroup) decorView.getChildAt(0);
		decorView.removeView(windowContent); // remove window content from the windows root view
		windowContent.setBackgroundResource(windowBackground); // set the background from window
		contentView = windowContent; // store the content view for sliding out
		addView(contentView); // add window content to our own root view
		decorView.addView(this);
	}

	public void slideOut() {
		if (!isClosing) {
			isClosing = true;
			// Scrolls by the full content width over 400ms; computeScroll then finishes the
			// Activity.
			scroller.startScroll(0, 0, contentView.getWidth(), 0, 400);
			invalidate();
		}
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		if (scroller.computeScrollOffset()) {
			// Shifting by the difference puts the left edge exactly on the Scroller's current x.
			contentView.offsetLeftAndRight(scroller.getCurrX() - contentView.getLeft());
			if (scroller.isFinished()) {
				isClosing = false;
				// A slide back to 0 ends with finalX 0 and leaves the Activity open.
				if (scroller.getFinalX() > 0) {
					activity.finish();
				}
			}
			postInvalidate();
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		// draw shadow if transition is in progress
		if (isClosing) {
			shadowDrawable.setBounds(contentView.getLeft() - shadowDrawable.getIntrinsicWidth(), contentView.getTop(),
					contentView.getLeft(), contentView.getBottom());
			shadowDrawable.draw(canvas);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Returning true for a DOWN in the edge, or for a later MOVE of that gesture, sends the
		// rest of the gesture to onTouchEvent; any other action resets edgeTouch.
		switch (MotionEventCompat.getActionMasked(event)) {
		case MotionEvent.ACTION_DOWN:
			// only intercept events that start in the edge area
			if (event.getX() < edgeWidth) {
				edgeTouch = true;
				break;
			}
			edgeTouch = false;
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		default:
			edgeTouch = false;
			return false;
		}
		return edgeTouch;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchStartX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			if (isClosing) {
				int curr = contentView.getLeft();
				// A release past 40% of the width completes the close. At width 1000, a left edge
				// of 450 scrolls the remaining 550px, while a left edge of 300 scrolls −300 back
				// to 0.
				if (contentView.getLeft() > getWidth() * 0.4) {
					scroller.startScroll(curr, 0, getWidth() - curr, 0);
				} else {
					scroller.startScroll(curr, 0, -curr, 0);
				}
				invalidate();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!scroller.isFinished()) {
				// scroller is still finishing to close or open. Skip this event
				break;
			}
			int offset = (int) (event.getX() - touchStartX);
			// Only rightward drags move the content; setting isClosing here also turns on the
			// shadow and the release handling.
			if (offset > 0) {
				isClosing = true;
				// Shifting by the target minus the current left makes the content's left edge
				// follow the finger's distance from the touch start.
				contentView.offsetLeftAndRight((int) (event.getX() - touchStartX - contentView.getLeft()));
				invalidate();
			}
			break;
		}
		// Every event is consumed, so the rest of the gesture keeps arriving here.
		return true;
	}
}
