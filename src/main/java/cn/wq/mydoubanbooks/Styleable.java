package cn.wq.mydoubanbooks;

/**
 * Attribute sets read with obtainStyledAttributes; each array is in ascending id order.
 */
public final class Styleable {

	/** 0 handle, 1 content, 2 collapsedHeight, 3 animationDuration */
	public static final int[] MyExpandableTextView = { R.attr.handle, R.attr.content,
			R.attr.collapsedHeight, R.attr.animationDuration };
}
