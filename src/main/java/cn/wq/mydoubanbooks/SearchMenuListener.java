/*
 * Reacts to the search action view expanding by setting the action bar logo.
 */
package cn.wq.mydoubanbooks;

import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;

/**
 * Handles the search menu item expanding and collapsing; returning true allows both.
 */
class SearchMenuListener implements MenuItemCompat.OnActionExpandListener {

    final SearchActivity activity;

    SearchMenuListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        activity.getSupportActionBar().setLogo(R.drawable.ic_logo);
        return true;
    }

    /**
     * Collapsing makes no UI change, so the logo set on expand stays in place.
     */
    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        return true;
    }
}
