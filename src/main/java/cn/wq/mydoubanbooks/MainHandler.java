/*
 * Turns numeric messages into UI actions on the main screen. what 1 shows a network-problem toast,
 * 5 sends the user to login through ApiUtils, and 3 shows a token-regained toast and broadcasts an
 * allRefresh intent. 2, 4 and any other code are ignored.
 */
package cn.wq.mydoubanbooks;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.wq.mydoubanbooks.net.ApiUtils;

class MainHandler extends Handler{

    final MainActivity activity;

    MainHandler(MainActivity mainactivity)
    {
        // The no-argument Handler constructor binds to the Looper of the creating thread, so the
        // handler must be built on the main thread for the toasts to run there.
        super();
        activity = mainactivity;
    }

    public void handleMessage(Message message)
    {
        super.handleMessage(message);
        switch(message.what)
        {
            case 1:
                Toast.makeText(activity, R.string.network_problem, Toast.LENGTH_LONG).show();
                break;
            case 5:
                ApiUtils.redirectToLogin(activity);
                break;
            case 3:
                Toast.makeText(activity, R.string.regain_token_success, Toast.LENGTH_LONG).show();
                activity.sendBroadcast(new Intent("cn.wq.mydoubanbooks.allRefresh"));
                break;
            case 2:
            case 4:
            default:
                break;
        }
    }
}
