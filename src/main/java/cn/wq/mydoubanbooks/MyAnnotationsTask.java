package cn.wq.mydoubanbooks;

import cn.wq.mydoubanbooks.bean.AnnotationCollections;
import cn.wq.mydoubanbooks.exception.ApiException;
import cn.wq.mydoubanbooks.exception.AuthException;
import cn.wq.mydoubanbooks.net.ApiUtils;
import cn.wq.mydoubanbooks.net.HttpAsyncTask;

import com.google.gson.Gson;

import java.io.IOException;

/**
 * Loads one page (20) of the user's own annotations, private ones too, and fills or extends the
 * list. An expired token is regained through the activity's handler; a pull then loads again.
 */
class MyAnnotationsTask extends HttpAsyncTask {

    private int errorCode;
    final MyAnnotationsActivity activity;

    MyAnnotationsTask(MyAnnotationsActivity activity) {
        this.activity = activity;
    }

    protected AnnotationCollections fetchAnnotations() {
        try {
            String json = request("https://api.douban.com/v2/book/user/"
                    + activity.preferences.getString("userId", null) + "/annotations?start="
                    + activity.start, "GET", 200, activity.preferences.getString("accessToken", null));
            return new Gson().fromJson(json, AnnotationCollections.class);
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
        return null;
    }

    protected void showAnnotations(AnnotationCollections annotations) {
        activity.swipeRefreshLayout.setRefreshing(false);
        if (annotations == null) {
            switch (errorCode) {
                case 1:
                    activity.emptyText.setText(R.string.token_expire);
                    ApiUtils.refreshTokenAsync(activity, activity.handler);
                    break;
                case 2:
                    activity.emptyText.setText(R.string.network_problem);
                    break;
                case 3:
                    activity.emptyText.setText(getErrorBody());
                    break;
            }
            activity.adapter.setAnnotations(null);
            activity.totalText.setText(null);
        } else {
            if (activity.loadMore) {
                activity.adapter.addAnnotations(annotations.getAnnotations());
            } else {
                activity.adapter.setAnnotations(annotations.getAnnotations());
            }
            activity.total = annotations.getTotal();
            if (activity.adapter.getCount() == 0) {
                activity.emptyText.setText(R.string.have_none);
            } else {
                activity.emptyText.setText(null);
            }
            if (activity.adapter.getCount() >= activity.total) {
                activity.listView.removeFooterView(activity.footerView);
            } else if (activity.listView.getFooterViewsCount() == 0) {
                activity.listView.addFooterView(activity.footerView);
            }
            activity.updateCount();
        }
        activity.loadMore = false;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return fetchAnnotations();
    }

    @Override
    protected void onPostExecute(Object result) {
        showAnnotations((AnnotationCollections) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.swipeRefreshLayout.setRefreshing(true);
    }
}
