/*
 * A click on the view this listener is set on calls finish on the DonateActivity passed to the
 * constructor.
 */
package cn.wq.mydoubanbooks;

import android.view.View;

class FinishClickListener
    implements android.view.View.OnClickListener
{

    final DonateActivity activity;

    FinishClickListener(DonateActivity donateactivity)
    {
        super();
        activity = donateactivity;
    }

    public void onClick(View view)
    {
        activity.finish();
    }
}
