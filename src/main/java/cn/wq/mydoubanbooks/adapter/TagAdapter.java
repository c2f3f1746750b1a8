/*
 * Lists tags as checkable rows numbered from one and keeps the chosen ones in selectedTags. Each
 * bind derives the check mark from selectedTags and attaches a TagClickListener for that row's
 * tag; the listener updates the list and asks for a redraw.
 */
package cn.wq.mydoubanbooks.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import cn.wq.mydoubanbooks.R;
import cn.wq.mydoubanbooks.net.CaseInsensitiveList;

import java.util.ArrayList;
import java.util.List;

public class TagAdapter extends BaseAdapter {

	private List<String> tags;
	private Context context;
	/**
	 * Package-visible so TagClickListener can change it; setSelectedTags swaps in the caller's
	 * list object itself.
	 */
	CaseInsensitiveList selectedTags;

	public TagAdapter(Context context) {
		this.context = context;
		tags = new ArrayList<String>();
		selectedTags = new CaseInsensitiveList();
	}

	public void setSelectedTags(CaseInsensitiveList selectedTags) {
		this.selectedTags = selectedTags;
		notifyDataSetChanged();
	}

	public void setTags(List<String> data) {
		tags.clear();
		if (data != null)
			tags.addAll(data);
		notifyDataSetChanged();
	}

	public void addTags(List<String> data) {
		tags.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return tags.size();
	}

	@Override
	public Object getItem(int position) {
		return tags.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TagViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.choose_tags_item, null);
			holder = new TagViewHolder(this);
			holder.checkedText = (CheckedTextView) convertView
					.findViewById(R.id.text);
			convertView.setTag(holder);
		} else {
			holder = (TagViewHolder) convertView.getTag();
		}

		String tag = tags.get(position);
		holder.checkedText.setText((position + 1) + "." + tag);
		// Checked state is recomputed from selectedTags on every bind, so a recycled row never
		// keeps the previous tag's mark.
		holder.checkedText.setChecked(selectedTags.contains(tag));
		// A new listener on each bind ties the click to this row's current tag.
		holder.checkedText.setOnClickListener(new TagClickListener(this, holder, tag));

		return convertView;
	}

}
