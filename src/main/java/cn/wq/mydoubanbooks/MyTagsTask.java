/*
 * Loads pages of the user's tags as JSON and shows them in the activity's list. fetchTags builds
 * the URL from the stored user id and activity.startIndex and sends the access token. It parses
 * the reply with Gson, records the total on the activity and returns the page, or returns null
 * with errorCode set. showTags then either shows an error and clears the list, or replaces or
 * appends the page. It sets the footer by comparing the loaded count with the total and advances
 * startIndex by 40.
 */
package cn.wq.mydoubanbooks;

import android.view.View;

import cn.wq.mydoubanbooks.bean.TagBean;
import cn.wq.mydoubanbooks.bean.UserTagsCollection;
import cn.wq.mydoubanbooks.exception.ApiException;
import cn.wq.mydoubanbooks.exception.AuthException;
import cn.wq.mydoubanbooks.net.ApiUtils;
import cn.wq.mydoubanbooks.net.HttpAsyncTask;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.List;

class MyTagsTask extends HttpAsyncTask {

    /**
     * 1 for auth, 2 for network, 3 for an API error; read only when fetchTags returned null.
     */
    private int errorCode;
    final MyTagsActivity activity;

    MyTagsTask(MyTagsActivity activity) {
        this.activity = activity;
    }

    protected List<TagBean> fetchTags(Void... params) {
        String json;
        try {
            String url = ApiUtils.buildUserTagsUrl(activity.preferences.getString("userId", null),
                    activity.startIndex);
            json = request(url, "GET", 200,
                    activity.preferences.getString("accessToken", null));
            Gson gson = new Gson();
            UserTagsCollection tags = gson.fromJson(json, UserTagsCollection.class);
            // totalCount is written before the page reaches showTags, which compares the adapter's
            // count with it.
            activity.totalCount = tags.getTotal();
            return tags.getTags();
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

    protected void showTags(List<TagBean> tags) {
        super.onPostExecute(tags);
        activity.refreshLayout.setRefreshComplete();
        if (tags == null) {
            switch (errorCode) {
                // An expired token only shows a message. A network failure also shows the retry
                // button and wires it to TagsRetryListener.
                case 1:
                    activity.emptyText.setText(R.string.token_expire);
                    break;
                case 2:
                    activity.emptyText.setText(R.string.network_problem);
                    activity.retryButton.setText(R.string.retry);
                    activity.retryButton.setVisibility(View.VISIBLE);
                    activity.retryButton.setOnClickListener(new TagsRetryListener(this));
                    break;
                case 3:
                    activity.emptyText.setText(getErrorBody());
                    break;
            }
            activity.adapter.setTags(null);
            activity.totalText.setText(null);
        } else {
            // Appends only on a load-more with a non-empty list; otherwise the page replaces the
            // list.
            if (activity.adapter.getCount() != 0 && activity.loadMore) {
                activity.adapter.addTags(tags);
            } else {
                activity.adapter.setTags(tags);
            }
            if (activity.adapter.getCount() == 0) {
                activity.emptyText.setText(R.string.have_none);
                activity.retryButton.setVisibility(View.GONE);
            } else if (activity.adapter.getCount() == activity.totalCount) {
                activity.listView.removeFooterView(activity.footerView);
            } else if (activity.listView.getFooterViewsCount() == 0) {
                activity.listView.addFooterView(activity.footerView);
            }
            activity.totalText.setText(activity.getString(R.string.format_tags_num_total,
                    activity.totalCount));
            // Advances by 40 whatever the page size, so starting from 0 the requests go to 40,
            // then 80.
            activity.startIndex += 40;
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        return fetchTags((Void[]) params);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onPostExecute(Object result) {
        showTags((List<TagBean>) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.refreshLayout.setRefreshing(true);
    }
}
