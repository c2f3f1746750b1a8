/*
 * Shows a short "Testing." toast over the about screen whenever the view this listener is attached
 * to is clicked.
 */
package cn.wq.mydoubanbooks;

import android.view.View;
import android.widget.Toast;

class TestToastListener
    implements android.view.View.OnClickListener
{

    final AboutActivity activity;

    TestToastListener(AboutActivity activity)
    {
        super();
        this.activity = activity;
    }

    public void onClick(View view)
    {
        Toast.makeText(activity, "Testing.", Toast.LENGTH_SHORT).show();
    }
}
