/*
 * Loads one annotation's text and photo count in the background and fills the editor with them.
 * onPreExecute first disables editing and shows the spinner. fetchAnnotation runs off the main
 * thread and reports failure as a null result plus errorCode. showAnnotation then runs on the main
 * thread and either offers a recovery action or enables the editor with the loaded content.
 */
package cn.wq.mydoubanbooks;

import android.app.AlertDialog;

import cn.wq.mydoubanbooks.exception.ApiException;
import cn.wq.mydoubanbooks.exception.AuthException;
import cn.wq.mydoubanbooks.net.ApiUtils;
import cn.wq.mydoubanbooks.net.HttpAsyncTask;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

class AnnotationLoadTask extends HttpAsyncTask {

    /**
     * Set only by fetchAnnotation and read by showAnnotation: 1 for an auth failure, 2 for a
     * network failure, 3 for an API error, and 0 if nothing failed.
     */
    private int errorCode;
    final SetAnnotationActivity activity;

    AnnotationLoadTask(SetAnnotationActivity activity) {
        this.activity = activity;
    }

    /**
     * Requests the user's annotation activity.annotationId with the stored access token. Returns
     * null on any error and records errorCode.
     */
    protected String fetchAnnotation(Void... params) {
        String response = null;
        try {
            response = request("https://api.douban.com/v2/book/annotation/"
                    + activity.annotationId + "?format=text&fields=content,last_photo", "GET",
                    200, activity.preferences.getString("accessToken", null));
        } catch (AuthException e) {
            e.printStackTrace();
            errorCode = 1;
        } catch (IOException e) {
            e.printStackTrace();
            errorCode = 2;
        } catch (ApiException e) {
            e.printStackTrace();
            errorCode = 3;
        }
        return response;

    }

    protected void showAnnotation(String response) {
        super.onPostExecute(response);
        activity.refreshLayout.setRefreshing(false);
        // An expired token offers a login dialog and a network failure offers a retry dialog. An
        // API error shows the server's error body.
        if (response == null) {
            if (errorCode == 1) {
                new AlertDialog.Builder(activity).setMessage(R.string.token_expire)
                        .setPositiveButton(R.string.regain, new AnnotationLoginListener(this))
                        .show();
            } else if (errorCode == 2) {
                new AlertDialog.Builder(activity).setTitle(R.string.network_problem)
                        .setPositiveButton(R.string.retry, new AnnotationRetryListener(this))
                        .show();
            } else if (errorCode == 3) {
                ApiUtils.showError(activity, getErrorBody());
            }
        } else {
            activity.contentEdit.setEnabled(true);
            String content = null;
            // A missing content field leaves content null, so the editor is cleared. lastPhoto is
            // set only when both fields parse.
            try {
                JSONObject json = new JSONObject(response);
                content = json.getString("content");
                activity.lastPhoto = json.getInt("last_photo");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            activity.contentEdit.setText(content);
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        return fetchAnnotation((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        showAnnotation((String) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.contentEdit.setEnabled(false);
        activity.refreshLayout.setRefreshing(true);
    }
}
