/*
 * Caches the single checkable text view of one tag row.
 */
package cn.wq.mydoubanbooks.adapter;

import android.widget.CheckedTextView;

class TagViewHolder {
	final TagAdapter adapter;
	CheckedTextView checkedText;

	TagViewHolder(TagAdapter adapter) {
		this.adapter = adapter;
	}
}
