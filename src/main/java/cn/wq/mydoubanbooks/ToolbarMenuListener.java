package cn.wq.mydoubanbooks;

import android.support.v4.view.ah;
import android.support.v7.widget.as;

/**
 * Toolbar listener that collapses the search item on one of its events.
 */
class ToolbarMenuListener
    implements as
{

    final MainActivity activity;

    ToolbarMenuListener(MainActivity mainactivity)
    {
        super();
        activity = mainactivity;
    }

    public boolean a(int i)
    {
        return false;
    }

    public boolean b(int i)
    {
        ah.c(activity.searchItem);
        // Returns false so the event is not consumed here.
        return false;
    }
}
