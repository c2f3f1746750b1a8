/*
 * Counts rapid taps on a view of the about screen and, once enough arrive with less than 600 ms
 * between each, writes false to the "admob" preference. The tap count, last tap time and current
 * toast all live on the AboutActivity, so this listener and the activity share that state. A count
 * of -1 marks the hidden state, and from then on each tap only repeats the already-hidden toast.
 */
package cn.wq.mydoubanbooks;

import android.view.View;
import android.widget.Toast;

class AdHideClickListener
    implements android.view.View.OnClickListener
{

    final AboutActivity activity;

    AdHideClickListener(AboutActivity aboutactivity)
    {
        super();
        activity = aboutactivity;
    }

    public void onClick(View view)
    {
        // a negative count means the ads were already hidden
        if(activity.clickCount < 0)
        {
            activity.toast.cancel();
            activity.toast = Toast.makeText(activity, R.string.ad_hided, Toast.LENGTH_SHORT);
            activity.toast.show();
        } else
        {
            // six quick taps in a row turn the ads off
            if(System.currentTimeMillis() - activity.lastClickTime < 600L)
            {
                // Each tap within 600 ms of the previous one raises the count, and the toast shows
                // how many remain: at count 1 it shows 6 - 1 = 5, and count 6 ends the run.
                activity.clickCount = 1 + activity.clickCount;
                if(activity.clickCount < 6)
                {
                    if(activity.toast != null)
                        activity.toast.cancel();
                    activity.toast = Toast.makeText(activity, activity.getString(R.string.format_ad_hide, new Object[] {
                        Integer.valueOf(6 - activity.clickCount)
                    }), Toast.LENGTH_SHORT);
                    activity.toast.show();
                } else
                {
                    activity.toast.cancel();
                    activity.toast = Toast.makeText(activity, R.string.ad_hided, Toast.LENGTH_SHORT);
                    activity.toast.show();
                    // Setting -1 sends every later tap to the first branch, and commit writes the
                    // flag before returning.
                    activity.clickCount = -1;
                    activity.preferences.edit().putBoolean("admob", false).commit();
                }
            } else
            {
                // A slow tap sets the count to zero, not one, so a full run needs six more quick
                // taps after it.
                activity.clickCount = 0;
            }
            // The time is stored on every tap outside the hidden state, so the 600 ms window is
            // measured from the previous tap, not from the first.
            activity.lastClickTime = System.currentTimeMillis();
        }
    }
}
