/*
 * Runs one page request for the user's tags and applies the result to TagListFragment. loadTags
 * builds the URL from the owner's userId and offset, parses the JSON with Gson, keeps the total in
 * a field and returns the titles. On the UI thread, showTags appends the titles for a load-more or
 * replaces the list otherwise. It then steps offset by 40, toggles the footer, reports the total
 * and ends a pending refresh. A null result marks a failure and leaves the shown rows in place.
 */
package cn.wq.mydoubanbooks.booklist;

import android.widget.Toast;

import cn.wq.mydoubanbooks.R;
import cn.wq.mydoubanbooks.bean.TagBean;
import cn.wq.mydoubanbooks.bean.UserTagsCollection;
import cn.wq.mydoubanbooks.exception.ApiException;
import cn.wq.mydoubanbooks.exception.AuthException;
import cn.wq.mydoubanbooks.net.ApiUtils;
import cn.wq.mydoubanbooks.net.HttpAsyncTask;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class TagLoadTask extends HttpAsyncTask {

    /**
     * Total tag count from the last parsed reply, which showTags reads for the footer check and
     * the count callback.
     */
    private int total;
    final TagListFragment owner;

    TagLoadTask(TagListFragment owner) {
        this.owner = owner;
    }

    /**
     * On an auth, IO or API error the exception is printed and null is returned.
     */
    protected List<String> loadTags(Void... params) {
        List<String> tags = new ArrayList<String>();
        try {
            String requestUrl = ApiUtils.buildUserTagsUrl(owner.userId, owner.offset);
            String json = request(requestUrl, "GET", 0, null);
            Gson gson = new Gson();
            UserTagsCollection result = gson.fromJson(json,
                    UserTagsCollection.class);
            total = result.getTotal();
            List<TagBean> tagList = result.getTags();
            for (TagBean tag : tagList) {
                tags.add(tag.getTitle());
            }
            return tags;
        } catch (AuthException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ApiException e) {
            e.printStackTrace();
        }
        return null;
    }

    protected void showTags(List<String> result) {
        super.onPostExecute(result);
        if (result == null) {
            // On failure the empty view also tells the user to pull to refresh.
            owner.setEmptyText(owner.getString(R.string.network_problem) + "\n"
                    + owner.getString(R.string.pull_to_refresh_pull_label));
            // The rows already shown stay, the next page follows them, and the message shows when
            // there are none.
            owner.offset = owner.tagAdapter.getCount();
            owner.loadingMore = false;
            owner.setListShownAnimated(true);
        } else {
            if (owner.loadingMore) {
                owner.loadingMore = false;
                Toast.makeText(
                        owner.getActivity(),
                        owner.getString(R.string.format_load_num,
                                result.size()), Toast.LENGTH_SHORT)
                        .show();
                owner.tagAdapter.addTags(result);
            } else {
                owner.tagAdapter.setTags(result);
                owner.setListShownAnimated(true);
            }
            // Example: offset goes 0, 40, 80; with total 95 and 80 rows shown the footer stays,
            // and at 95 rows it is removed.
            owner.offset += 40;
            if (total == owner.tagAdapter.getCount()) {
                owner.getListView().removeFooterView(owner.loadMoreView);
            } else {
                if (owner.getListView().getFooterViewsCount() == 0) {
                    owner.getListView().addFooterView(owner.loadMoreView);
                }
            }
            // Position 1 reports the server's total, not the number of rows loaded so far.
            owner.tagCountCallback.onCountsChanged(1, total);
        }
        if (owner.refreshing) {
            owner.refreshing = false;
            // Ends the pull-to-refresh indicator once the refreshed page or the failure is shown.
            owner.pullToRefreshLayout.setRefreshComplete();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Object doInBackground(Object... params) {
        return loadTags();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onPostExecute(Object result) {
        showTags((List<String>) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // A refresh hides the list; showTags shows it again on success or failure.
        if (owner.refreshing) {
            owner.setListShownAnimated(false);
        }
    }

}
