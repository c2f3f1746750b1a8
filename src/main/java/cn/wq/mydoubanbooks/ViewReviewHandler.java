/*
 * Acts on the codes posted by the delete and token-refresh runnables. Code 0 closes the screen
 * after a delete, and codes 1, 3 and 4 stop the spinner and show a message. Code 2 keeps the
 * spinner running while a new token is requested, and code 5 sends the user to log in.
 */
package cn.wq.mydoubanbooks;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.wq.mydoubanbooks.net.ApiUtils;

class ViewReviewHandler extends Handler {
	final ViewReviewActivity activity;

	ViewReviewHandler(ViewReviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			activity.refreshLayout.setRefreshComplete();
			Toast.makeText(activity, R.string.delete_success,
					Toast.LENGTH_SHORT).show();
			activity.setResult(Activity.RESULT_OK);
			activity.onBackPressed();
			break;
		case 1:
			activity.refreshLayout.setRefreshComplete();
			Toast.makeText(activity, R.string.no_network,
					Toast.LENGTH_LONG).show();
			break;
		case 2:
			// The spinner is switched on here rather than stopped, because work continues through
			// regainToken.
			activity.refreshLayout.setRefreshing(true);
			Toast.makeText(activity, R.string.token_expire,
					Toast.LENGTH_SHORT).show();
			activity.regainToken();
			break;
		case 3:
			activity.refreshLayout.setRefreshComplete();
			Toast.makeText(activity, R.string.regain_token_success,
					Toast.LENGTH_SHORT).show();
			break;
		case 4:
			activity.refreshLayout.setRefreshComplete();
			ApiUtils.showError(activity, (String) msg.obj);
			break;
		case 5:
			ApiUtils.redirectToLogin(activity);
		}
	}
}
