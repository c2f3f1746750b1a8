/*
 * Layout that shows a TextView cut to a collapsed height, plus a handle view, and toggles the text
 * to its full height. The constructor reads the handle and content child ids, the collapsed height
 * and the animation duration from styled attributes. onFinishInflate finds both children, applies
 * the collapsed height and attaches ExpandToggleListener. onMeasure stores the content's natural
 * height in fullHeight for that listener's animation, and hides the handle when the text already
 * fits.
 */
package cn.wq.mydoubanbooks.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.wq.mydoubanbooks.Styleable;

/**
 * A layout that can expand/collapse its TextView.
 *
 */
public class MyExpandableTextView extends RelativeLayout {

	/**
	 * These package-private fields are read and written directly by ExpandToggleListener,
	 * ExpandAnimation and ArrowIconListener.
	 */
	ExpandListener onExpandListener;
	boolean expanded = false;
	int collapsedHeight = 0;
	int fullHeight = 0;
	int animationDuration = 0;
	View handleView;
	TextView contentView;

	private final int handleId;
	private final int contentId;

	public MyExpandableTextView(Context context) {
		this(context, null);
	}

	public MyExpandableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		onExpandListener = new ArrowIconListener(this); // 设置默认的展开收起监听器
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				Styleable.MyExpandableTextView, 0, 0);
		// attribute indices: 0 handle, 1 content, 2 collapsedHeight, 3 animationDuration
		collapsedHeight = (int) typedArray.getDimension(2, 0);
		// The duration defaults to 500 milliseconds when the attribute is absent.
		animationDuration = typedArray.getInteger(3, 500);

		int id = typedArray.getResourceId(0, 0);
		// A resource id of 0 means the attribute was not set, so a missing handle or content fails
		// during inflation.
		if (id == 0)
			throw new IllegalArgumentException(
					"The handle attribute is required and must refer "
							+ "to a valid child.");
		handleId = id;

		id = typedArray.getResourceId(1, 0);
		if (id == 0)
			throw new IllegalArgumentException(
					"The content attribute is required and must refer "
							+ "to a valid child.");
		contentId = id;

		typedArray.recycle();
	}

	public void setAnimationDuration(int val) {
		this.animationDuration = val;
	}

	/**
	 * Only the stored value changes; the content's layout height is applied from it once, in
	 * onFinishInflate.
	 */
	public void setCollapsedHeight(int val) {
		this.collapsedHeight = val;
	}

	/**
	 * 设置展开/收起监听器
	 * @param onExpandListener
	 */
	public void setOnExpandListener(ExpandListener onExpandListener) {
		this.onExpandListener = onExpandListener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		handleView = findViewById(handleId);
		if (handleView == null) {
			throw new IllegalArgumentException(
					"The handle attribute is must refer to an"
							+ " existing child.");
		}
		contentView = (TextView) findViewById(contentId);
		if (contentView == null) {
			throw new IllegalArgumentException(
					"The content attribute must refer to an"
							+ " existing child.");
		}

		ViewGroup.LayoutParams lp = contentView.getLayoutParams();
		// Starting at the collapsed height matches expanded being false, which the toggle listener
		// relies on to pick the direction.
		lp.height = collapsedHeight;
		contentView.setLayoutParams(lp);
		contentView.setOnClickListener(new ExpandToggleListener(this));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// first, measure how tall the content wants to be
		contentView.measure(widthMeasureSpec, 0);
		// A height spec of 0 means UNSPECIFIED, so this measured height is the full text height,
		// whatever the current collapsed layout height is.
		fullHeight = contentView.getMeasuredHeight();

		// then, hide the handle if the content fits
		// within the collapsed height.
		if (fullHeight < collapsedHeight) {
			handleView.setVisibility(View.GONE);
		} else {
			handleView.setVisibility(View.VISIBLE);
		}

		// lastly, be sure to always run the regular measurement pass.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
