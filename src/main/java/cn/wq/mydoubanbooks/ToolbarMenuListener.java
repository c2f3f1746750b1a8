package cn.wq.mydoubanbooks;

import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;

/**
 * Toolbar listener that collapses the search item on one of its events.
 */
class ToolbarMenuListener
    implements SearchView.OnSuggestionListener
{

    final MainActivity activity;

    ToolbarMenuListener(MainActivity mainactivity)
    {
        super();
        activity = mainactivity;
    }

    public boolean onSuggestionSelect(int i)
    {
        return false;
    }

    public boolean onSuggestionClick(int i)
    {
        MenuItemCompat.collapseActionView(activity.searchItem);
        // Returns false so the event is not consumed here.
        return false;
    }
}
