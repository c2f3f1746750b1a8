/*
 * Handles taps on the drawer rows by closing the drawer and then opening the screen tied to the
 * tapped position. Positions 1 to 3 need a stored "userId" preference and show a not-logged-in
 * toast when it is missing. Position 4 calls the activity's openAbout, and position 0 or any other
 * value only closes the drawer.
 */
package cn.wq.mydoubanbooks;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

class DrawerItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    final MainActivity activity;

    DrawerItemClickListener(MainActivity mainactivity)
    {
        super();
        activity = mainactivity;
    }

    public void onItemClick(AdapterView adapterview, View view, int position, long id)
    {
        // The drawer is closed before the switch, so this runs for every position, including those
        // that do nothing else.
        activity.drawerLayout.closeDrawer(activity.drawerView);
        switch(position)
        {
            case 0:
            default:
                break;

            case 1:
                // A missing userId preference, read with a null default, is what counts as logged
                // out here; the same check guards each of the three account screens.
                if(activity.preferences.getString("userId", null) == null)
                {
                    Toast.makeText(activity, R.string.not_login, Toast.LENGTH_SHORT).show();
                } else
                {
                    activity.startActivity(new Intent(activity, MyAnnotationsActivity.class));
                }
                break;
            case 2:
                if(activity.preferences.getString("userId", null) == null)
                {
                    Toast.makeText(activity, R.string.not_login, Toast.LENGTH_SHORT).show();
                } else
                {
                    activity.startActivity(new Intent(activity, MyReviewsActivity.class));
                }
                break;
            case 3:
                if(activity.preferences.getString("userId", null) == null)
                {
                    Toast.makeText(activity, R.string.not_login, Toast.LENGTH_SHORT).show();
                } else
                {
                    activity.startActivity(new Intent(activity, MyTagsActivity.class));
                }
                break;
            case 4:
                activity.openAbout();
                break;
        }
    }
}
