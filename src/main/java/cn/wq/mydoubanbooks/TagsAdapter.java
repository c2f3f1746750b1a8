/*
 * Backs the tags list with its own ArrayList of TagBean. MyTagsTask replaces it through setTags or
 * extends it through addTags, and each call is followed by notifyDataSetChanged. getView inflates
 * a row only when none is recycled and otherwise reuses the views held in its TagViewHolder tag.
 */
package cn.wq.mydoubanbooks;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.wq.mydoubanbooks.bean.TagBean;

import java.util.ArrayList;
import java.util.List;

class TagsAdapter extends BaseAdapter {

    final MyTagsActivity activity;

    private Context context;
    private List<TagBean> tags;

    public TagsAdapter(MyTagsActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
        tags = new ArrayList<TagBean>();
    }

    public void setTags(List<TagBean> tags) {
        this.tags.clear();
        // A null list empties the adapter, which showTags uses after a failed load.
        if (tags != null) {
            this.tags.addAll(tags);
        }
        notifyDataSetChanged();
    }

    public void addTags(List<TagBean> tags) {
        this.tags.addAll(tags);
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
        // Row ids are simply positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TagViewHolder holder;
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.my_tags_item, null,
                    false);
            holder = new TagViewHolder(this);
            holder.count = (TextView) view.findViewById(R.id.count);
            holder.name = (TextView) view.findViewById(R.id.name);
            view.setTag(holder);
        } else {
            holder = (TagViewHolder) view.getTag();
        }
        TagBean tag = tags.get(position);
        // Rows are numbered from 1, e.g. position 2 shows "3." before the tag title, with the
        // tag's count in its own view.
        holder.name.setText((position + 1) + "." + tag.getTitle());
        holder.count.setText(Integer.toString(tag.getCount()));
        return view;
    }

}
