package cn.wq.mydoubanbooks;

import android.support.v4.view.an;
import android.view.MenuItem;

/**
 * Handles the search menu item expanding (a) and collapsing (b); returning true allows both.
 */
class SearchMenuListener implements an {

    final SearchActivity activity;

    SearchMenuListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean a(MenuItem item) {
        // Sets the action bar logo when the item expands.
        activity.g().a(R.drawable.ic_logo);
        return true;
    }

    @Override
    public boolean b(MenuItem item) {
        return true;
    }
}
