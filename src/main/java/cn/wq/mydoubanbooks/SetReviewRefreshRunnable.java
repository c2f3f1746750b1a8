package cn.wq.mydoubanbooks;

import cn.wq.mydoubanbooks.exception.ServerException;
import cn.wq.mydoubanbooks.net.ApiUtils;

import java.io.IOException;

/**
 * Runs off the UI thread and reports results through the handler, whose message 3 starts the
 * submit again with the new token on the UI thread.
 */
class SetReviewRefreshRunnable implements Runnable {
	final SetReviewActivity activity;

	SetReviewRefreshRunnable(SetReviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		boolean success;

		try {
			ApiUtils.refreshAccessToken(activity);
			success = true;
		} catch (ServerException e) {
			e.printStackTrace();
			activity.handler.sendEmptyMessage(5);
			success = false;
		} catch (IOException e) {
			e.printStackTrace();
			activity.handler.sendEmptyMessage(1);
			success = false;
		}

		if (success) {
			activity.handler.sendEmptyMessage(3);
		}
	}
}
