/*
 * Creates a SwipeBackLayout for itself in onCreate and sends the back button to that layout's
 * slideOut, without calling the default back handling.
 */
package cn.wq.mydoubanbooks;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class ContentActivity extends AppCompatActivity
{

    private cn.wq.mydoubanbooks.views.SwipeBackLayout backHandler;

    public ContentActivity()
    {
    }

    public void onBackPressed()
    {
        backHandler.slideOut();
    }

    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        backHandler = new cn.wq.mydoubanbooks.views.SwipeBackLayout(this);
    }
}
