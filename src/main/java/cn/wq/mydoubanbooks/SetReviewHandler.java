package cn.wq.mydoubanbooks;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Shows the results of the token refresh. 1 is a network error, 3 means the refresh worked and the
 * submit starts again, and 5 means the refresh token failed and the user is sent back to
 * MainActivity to log in again.
 */
class SetReviewHandler extends Handler {
	final SetReviewActivity activity;

	SetReviewHandler(SetReviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			Toast.makeText(activity, R.string.network_problem,
					Toast.LENGTH_LONG).show();
			break;
		case 3:
			Toast.makeText(activity, R.string.regain_token_success,
					Toast.LENGTH_LONG).show();
			activity.submitTask.cancel(true);
			activity.submitTask = new SubmitReviewTask(activity);
			activity.submitTask.execute();
			break;
		case 5:
			Toast.makeText(activity, R.string.refresh_token_valid,
					Toast.LENGTH_LONG).show();
			Intent intent = new Intent(activity, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("relogin", true);
			activity.startActivity(intent);
			break;
		default:
		}
	}
}
