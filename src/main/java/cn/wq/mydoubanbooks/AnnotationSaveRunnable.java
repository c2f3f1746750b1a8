/*
 * Refreshes the access token off the main thread and reports the outcome to the activity's handler
 * as a message code. Code 5 means a server failure, code 1 a network failure, and code 3 success,
 * with the submit flag attached.
 */
package cn.wq.mydoubanbooks;

import android.os.Message;

import cn.wq.mydoubanbooks.exception.ServerException;
import cn.wq.mydoubanbooks.net.ApiUtils;

import java.io.IOException;

class AnnotationSaveRunnable implements Runnable {

    final SetAnnotationActivity activity;

    private final boolean submit;

    AnnotationSaveRunnable(SetAnnotationActivity activity, boolean submit) {
        this.activity = activity;
        this.submit = submit;
    }

    @Override
    public void run() {
        try {
            ApiUtils.refreshAccessToken(activity);
        } catch (ServerException e) {
            e.printStackTrace();
            activity.handler.sendEmptyMessage(5);
            return;
        } catch (IOException e) {
            e.printStackTrace();
            activity.handler.sendEmptyMessage(1);
            return;
        }
        Message msg = new Message();
        msg.what = 3;
        // Autoboxed to Boolean; the handler unboxes it to choose between resubmitting and
        // reloading.
        msg.obj = submit;
        activity.handler.sendMessage(msg);
    }
}
