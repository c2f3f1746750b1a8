/*
 * Turns message codes sent to this handler into UI updates on the activity. Code 0 finishes a
 * delete, codes 1, 3 and 4 show feedback, and code 5 sends the user to login; any other code is
 * ignored.
 */
package cn.wq.mydoubanbooks;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.wq.mydoubanbooks.net.ApiUtils;

class MyAnnotationsHandler extends Handler {
	final MyAnnotationsActivity activity;

	MyAnnotationsHandler(MyAnnotationsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// Relies on activity.deletingPosition still naming the removed row. currentTypeCount drops
		// only while currentType is 2, but total always drops by one before updateCount runs.
		case 0: {
			// an annotation was deleted
			activity.swipeRefreshLayout.setRefreshing(false);
			if (activity.currentType == 2)
				activity.currentTypeCount -= 1;
			activity.adapter.removeAnnotation(activity.deletingPosition);
			activity.total -= 1;
			activity.updateCount();
			Toast.makeText(activity, R.string.delete_success,
					Toast.LENGTH_SHORT).show();
			break;
		}
		case 1: {
			Toast.makeText(activity, R.string.network_problem,
					Toast.LENGTH_LONG).show();
			break;
		}
		case 3: {
			Toast.makeText(activity, R.string.regain_token_success,
					Toast.LENGTH_LONG).show();
			break;
		}
		case 4: {
			// msg.obj must hold a String here.
			ApiUtils.showError(activity, (String) msg.obj);
			break;
		}
		case 5: {
			ApiUtils.redirectToLogin(activity);
			break;
		}
		default: {
			break;
		}
		}
	}
}
