/*
 * Toggles a tag row's check mark, then adds the tag with addIgnoreCase or removes it so that
 * selectedTags matches, and redraws the list.
 */
package cn.wq.mydoubanbooks.adapter;

import android.view.View;

class TagClickListener implements View.OnClickListener {
	final TagAdapter adapter;
	private final TagViewHolder holder;
	private final String tag;

	TagClickListener(TagAdapter adapter, TagViewHolder holder, String tag) {
		this.adapter = adapter;
		this.holder = holder;
		this.tag = tag;
	}

	@Override
	public void onClick(View view) {
		holder.checkedText.toggle();
		if (holder.checkedText.isChecked()) {
			adapter.selectedTags.addIgnoreCase(tag);
		} else {
			adapter.selectedTags.remove(tag);
		}
		adapter.notifyDataSetChanged();
	}
}
