/*
 * Caches one annotation row's child views so a recycled row is rebound without repeated lookups.
 */
package cn.wq.mydoubanbooks.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class AnnotationViewHolder {
	final AnnotationAdapter adapter;
	TextView pageNo;
	TextView authorName, time, content;
	ImageView avatar;

	AnnotationViewHolder(AnnotationAdapter adapter) {
		this.adapter = adapter;
	}
}
