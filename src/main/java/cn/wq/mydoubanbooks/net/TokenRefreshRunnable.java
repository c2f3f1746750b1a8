/*
 * Runs ApiUtils.refreshAccessToken on a worker thread and posts one empty message to the Handler:
 * 5 after a ServerException, 1 after an IOException, 3 on success.
 */
package cn.wq.mydoubanbooks.net;

import android.content.Context;
import android.os.Handler;

import java.io.IOException;

import cn.wq.mydoubanbooks.exception.ServerException;

class TokenRefreshRunnable implements Runnable {
	private final Context context;
	private final Handler handler;

	TokenRefreshRunnable(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	public void run() {
		try {
			ApiUtils.refreshAccessToken(context);
		} catch (ServerException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(5);
			// Returning here keeps the success message from being sent as well.
			return;
		} catch (IOException e) {
			handler.sendEmptyMessage(1);
			e.printStackTrace();
			return;
		}
		handler.sendEmptyMessage(3);
	}
}
