/*
 * Turns the result codes that the token-refresh runnable posts into actions on the annotation
 * screen. Code 5 sends the user to login, code 1 shows a network toast, and code 3 confirms the
 * new token and restarts the request that needed it.
 */
package cn.wq.mydoubanbooks;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.wq.mydoubanbooks.net.ApiUtils;

class AnnotationHandler extends Handler {

    final SetAnnotationActivity activity;

    AnnotationHandler(SetAnnotationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 5:
                ApiUtils.redirectToLogin(activity);
                break;
            case 1:
                Toast.makeText(activity, R.string.network_problem, Toast.LENGTH_LONG)
                        .show();
                break;
            case 3:
                Toast.makeText(activity, R.string.regain_token_success,
                        Toast.LENGTH_LONG).show();
                // msg.obj carries the runnable's submit flag: true reruns the save and false
                // reloads the annotation. Each gets a new task because an AsyncTask instance can
                // run only once.
                if ((Boolean) msg.obj) {
                    activity.submitTask.cancel(true);
                    activity.submitTask = new SubmitAnnotationTask(activity);
                    activity.submitTask.execute(new Void[0]);
                } else {
                    activity.loadTask = new AnnotationLoadTask(activity);
                    activity.loadTask.execute(new Void[0]);
                }
                break;
        }
    }
}
