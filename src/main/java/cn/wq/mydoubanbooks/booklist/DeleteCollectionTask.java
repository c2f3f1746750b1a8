/*
 * Sends a DELETE for the current book's collection entry on a worker thread and reports to the
 * fragment's handler: what 2 on an auth failure, 1 on an I/O failure, 4 carrying the API error
 * message, and what 0 with arg1 2 after the book's local collection fields are cleared. The
 * request counts as successful only with HTTP 204.
 */
package cn.wq.mydoubanbooks.booklist;

import android.os.Message;

import cn.wq.mydoubanbooks.exception.ApiException;
import cn.wq.mydoubanbooks.exception.AuthException;
import cn.wq.mydoubanbooks.net.ApiUtils;

import java.io.IOException;
import java.net.HttpURLConnection;

class DeleteCollectionTask implements Runnable {
	final DeleteCollectionListener parent;
	
	DeleteCollectionTask(DeleteCollectionListener parent) {
		this.parent = parent;
	}
	@Override
	public void run() {
		String accessToken = parent.outer.fragment.prefs.getString("accessToken", null);
		String url = "https://api.douban.com/v2/book/" + parent.outer.fragment.book.id + "/collection";
		try {
			ApiUtils.sendRequest(url,
					"DELETE",
					HttpURLConnection.HTTP_NO_CONTENT, accessToken);
			
		} catch (AuthException e1) {
			// AuthException extends ApiException, so this catch must come before the ApiException
			// one or the code would not compile.
			parent.outer.fragment.handler.sendEmptyMessage(2);
			e1.printStackTrace();
			return;
		} catch (IOException e1) {
			parent.outer.fragment.handler.sendEmptyMessage(1);
			e1.printStackTrace();
			return;
		} catch (ApiException e1) {
			Message message = new Message();
			message.what = 4;
			message.obj = e1.getMessage();
			parent.outer.fragment.handler.sendMessage(message);
			
			e1.printStackTrace();
			return;
		}
		
		// Clear the collection info of the book
		parent.outer.fragment.book.myRating = 0;
		parent.outer.fragment.book.status = null;
		parent.outer.fragment.book.comment = null;
		parent.outer.fragment.book.tags = null;
		parent.outer.fragment.book.updated = null;
		
		Message message = new Message();
		message.what = 0;
		message.arg1 = 2;
		parent.outer.fragment.handler.sendMessage(message);
	}
}
