/*
 * Caches a tag row's name and count views for reuse by TagsAdapter.
 */
package cn.wq.mydoubanbooks;

import android.widget.TextView;

class TagViewHolder {

    final TagsAdapter adapter;

    TextView name;
    TextView count;

    TagViewHolder(TagsAdapter adapter) {
        this.adapter = adapter;
    }
}
