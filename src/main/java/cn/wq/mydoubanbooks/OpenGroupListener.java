/*
 * On click, opens a fixed group page with an ACTION_VIEW intent, and the system chooses which app
 * handles it.
 */
package cn.wq.mydoubanbooks;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class OpenGroupListener
    implements android.view.View.OnClickListener
{

    final AboutActivity activity;

    OpenGroupListener(AboutActivity activity)
    {
        super();
        this.activity = activity;
    }

    public void onClick(View view)
    {
        Intent intent = (new Intent("android.intent.action.VIEW")).setData(Uri.parse("http://www.douban.com/group/497353/"));
        activity.startActivity(intent);
    }
}
