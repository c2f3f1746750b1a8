/*
 * Deletes one annotation on a worker thread and reports the outcome to the fragment's handler as a
 * message code. The token saved under accessToken in the fragment's prefs is sent with a DELETE to
 * the annotation's URL, which must answer 204 No Content. The codes are 0 for success, 1 for an IO
 * failure, 2 for an auth failure and 4 for an API error, with the error's message in obj. Each
 * catch returns, so every run sends exactly one message.
 */
package cn.wq.mydoubanbooks.booklist;

import android.os.Message;

import cn.wq.mydoubanbooks.bean.AnnotationBean;
import cn.wq.mydoubanbooks.exception.ApiException;
import cn.wq.mydoubanbooks.exception.AuthException;
import cn.wq.mydoubanbooks.net.ApiUtils;

import java.io.IOException;
import java.net.HttpURLConnection;

class DeleteAnnotationRunnable implements Runnable {

    final DeleteConfirmListener outer;
    private final AnnotationBean annotation;

    DeleteAnnotationRunnable(DeleteConfirmListener outer, AnnotationBean annotation) {
        this.outer = outer;
        this.annotation = annotation;
    }

    @Override
    public void run() {
        try {
            final String requestUrl = "https://api.douban.com/v2/book/annotation/"
                    + annotation.getId();
            // When no token is saved, getString gives null and that null is passed on to
            // sendRequest.
            final String token = outer.outer.prefs.getString("accessToken", null);
            ApiUtils.sendRequest(requestUrl, "DELETE",
                    HttpURLConnection.HTTP_NO_CONTENT, token);
        } catch (AuthException e) {
            outer.outer.handler.sendEmptyMessage(2);
            e.printStackTrace();
            return;
        } catch (IOException e) {
            // On an IO failure only code 1 is sent.
            outer.outer.handler.sendEmptyMessage(1);
            e.printStackTrace();
            return;
        } catch (ApiException e) {
            // Code 4 carries the API error text in obj, and is likewise the only code sent.
            Message msg = new Message();
            msg.what = 4;
            msg.obj = e.getMessage();
            outer.outer.handler.sendMessage(msg);
            e.printStackTrace();
            return;
        }
        // Reached on success only.
        outer.outer.handler.sendEmptyMessage(0);
    }

}
