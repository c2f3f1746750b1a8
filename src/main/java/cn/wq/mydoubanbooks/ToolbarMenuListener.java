/*
 * Handles search-suggestion events from the main toolbar: clicking a suggestion collapses the
 * search action view. Both callbacks return false, so SearchView still carries out its default
 * handling.
 */
package cn.wq.mydoubanbooks;

import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;

class ToolbarMenuListener
    implements SearchView.OnSuggestionListener
{

    final MainActivity activity;

    ToolbarMenuListener(MainActivity activity)
    {
        super();
        this.activity = activity;
    }

    public boolean onSuggestionSelect(int position)
    {
        return false;
    }

    public boolean onSuggestionClick(int position)
    {
        MenuItemCompat.collapseActionView(activity.searchItem);
        return false;
    }
}
