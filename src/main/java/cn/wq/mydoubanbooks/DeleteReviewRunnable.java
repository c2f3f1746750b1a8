/*
 * Deletes the activity's review with a DELETE request on a worker thread, then posts one code to
 * the activity's handler: 0 on success, 1 on an I/O failure, 2 when the token is rejected, or 4
 * with the API error text in obj.
 */
package cn.wq.mydoubanbooks;

import android.os.Message;

import cn.wq.mydoubanbooks.exception.ApiException;
import cn.wq.mydoubanbooks.exception.AuthException;
import cn.wq.mydoubanbooks.net.ApiUtils;

import java.io.IOException;

class DeleteReviewRunnable implements Runnable {
	final ViewReviewActivity activity;

	DeleteReviewRunnable(ViewReviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		String url = "https://api.douban.com/v2/book/review/"
				+ activity.reviewId;
		try {
			ApiUtils.sendRequest(
					url,
					"DELETE",
					200,
					activity.preferences.getString("accessToken",
							null));
		} catch (AuthException e) {
			activity.handler.sendEmptyMessage(2);
			e.printStackTrace();
			return;
		} catch (IOException e) {
			activity.handler.sendEmptyMessage(1);
			e.printStackTrace();
			return;
		} catch (ApiException e) {
			Message msg = new Message();
			msg.what = 4;
			msg.obj = e.getMessage();
			activity.handler.sendMessage(msg);
			e.printStackTrace();
			return;
		}
		// This is reached only when no exception was thrown, since every catch returns first.
		activity.handler.sendEmptyMessage(0);
	}
}
