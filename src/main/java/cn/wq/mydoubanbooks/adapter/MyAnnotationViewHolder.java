/*
 * Caches the child views of one annotation row, including the privacy icon, for reuse when the row
 * is recycled.
 */
package cn.wq.mydoubanbooks.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class MyAnnotationViewHolder {
	final MyAnnotationAdapter adapter;
	TextView chapter;
	TextView time, content;
	ImageView pic;
	TextView title;
	ImageView privacy;

	MyAnnotationViewHolder(MyAnnotationAdapter adapter) {
		this.adapter = adapter;
	}
}
