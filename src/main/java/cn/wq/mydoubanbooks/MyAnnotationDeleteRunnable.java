package cn.wq.mydoubanbooks;

import cn.wq.mydoubanbooks.bean.AnnotationBean;
import cn.wq.mydoubanbooks.exception.ApiException;
import cn.wq.mydoubanbooks.exception.AuthException;
import cn.wq.mydoubanbooks.net.ApiUtils;

import java.io.IOException;

/**
 * Deletes one of the user's annotations and reports to MyAnnotationsHandler: 0 deleted, 1 network
 * failure, 4 the API's error; an expired token is regained (3, or 5 to sign in again, or 1).
 */
class MyAnnotationDeleteRunnable implements Runnable {

    final MyAnnotationsActivity activity;
    private final String id;

    MyAnnotationDeleteRunnable(MyAnnotationsActivity activity, int position) {
        this.activity = activity;
        id = ((AnnotationBean) activity.adapter.getItem(position)).getId();
    }

    @Override
    public void run() {
        try {
            ApiUtils.sendRequest("https://api.douban.com/v2/book/annotation/" + id, "DELETE", 204,
                    activity.preferences.getString("accessToken", null));
        } catch (AuthException e) {
            e.printStackTrace();
            ApiUtils.refreshTokenAsync(activity, activity.handler);
            return;
        } catch (IOException e) {
            e.printStackTrace();
            activity.handler.sendEmptyMessage(1);
            return;
        } catch (ApiException e) {
            e.printStackTrace();
            activity.handler.obtainMessage(4, e.getMessage()).sendToTarget();
            return;
        }
        activity.handler.sendEmptyMessage(0);
    }
}
