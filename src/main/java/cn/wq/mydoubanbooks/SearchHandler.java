/*
 * Maps the token-refresh result codes for the search screen on the handler's thread. Code 5 sends
 * the user to login, code 1 shows a network toast, and code 3 confirms the new token and reruns
 * the search for the activity's current query.
 */
package cn.wq.mydoubanbooks;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.wq.mydoubanbooks.net.ApiUtils;

class SearchHandler extends Handler {

    final SearchActivity activity;

    SearchHandler(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 5:
                ApiUtils.redirectToLogin(activity);
                break;
            case 1:
                Toast.makeText(activity, R.string.network_problem, Toast.LENGTH_LONG)
                        .show();
                break;
            case 3:
                Toast.makeText(activity, R.string.regain_token_success, Toast.LENGTH_LONG)
                        .show();
                activity.searchFragment.search(activity.query);
                break;
        }
    }
}
