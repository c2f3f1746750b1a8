/*
 * On click, closes all of the main screen's drawers and then calls the activity's openAccount.
 */
package cn.wq.mydoubanbooks;

import android.view.View;

class MainClickListener
    implements android.view.View.OnClickListener
{

    final MainActivity activity;

    MainClickListener(MainActivity mainactivity)
    {
        super();
        activity = mainactivity;
    }

    public void onClick(View view)
    {
        activity.drawerLayout.closeDrawers();
        activity.openAccount();
    }
}
