/*
 * Installed on the list by ListBaseFragment.ensureList, it forwards each item click to the
 * fragment's onListItemClick. It casts the parent to ListView, so subclasses only override that
 * method.
 */
package cn.wq.mydoubanbooks.booklist;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/* package */class ItemClickAdapter implements AdapterView.OnItemClickListener {

    private final ListBaseFragment fragment;

    /**
     * @param fragment 所在 fragment 对象
     */
    /* package */ItemClickAdapter(ListBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        fragment.onListItemClick((ListView) parent, v, position, id);
    }

}
