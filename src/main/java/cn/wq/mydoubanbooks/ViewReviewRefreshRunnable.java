/*
 * Refreshes the access token off the UI thread and posts exactly one code to the activity's
 * handler: 3 when the refresh returns, 5 when the server rejects it, or 1 on an I/O failure.
 */
package cn.wq.mydoubanbooks;

import cn.wq.mydoubanbooks.exception.ServerException;
import cn.wq.mydoubanbooks.net.ApiUtils;

import java.io.IOException;

class ViewReviewRefreshRunnable implements Runnable {
	final ViewReviewActivity activity;

	ViewReviewRefreshRunnable(ViewReviewActivity activity) {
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
