/*
 * Loads one page of a book's annotations in the background and merges it into the fragment's list.
 * onPreExecute starts the refresh indicator. loadAnnotations builds the request from the
 * fragment's bookId, start, currentPage and sortOrder, then parses the reply with Gson. On the UI
 * thread, showResult updates the adapter, footer, empty text and total. The fragment's start,
 * loadingMore and totalCount fields are shared state: showResult advances start and clears
 * loadingMore, so the next task asks for the following page. Every run ends by showing the list
 * and completing the refresh.
 */
package cn.wq.mydoubanbooks.booklist;

import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cn.wq.mydoubanbooks.R;
import cn.wq.mydoubanbooks.bean.AnnotationCollections;
import cn.wq.mydoubanbooks.exception.ApiException;
import cn.wq.mydoubanbooks.exception.AuthException;
import cn.wq.mydoubanbooks.net.HttpAsyncTask;

import com.google.gson.Gson;

import java.io.IOException;

class AnnotationListLoadTask extends
        HttpAsyncTask {

    private boolean networkFailed;

    final AnnotationFragment outer;

    AnnotationListLoadTask(AnnotationFragment outer) {
        this.outer = outer;
    }

    protected AnnotationCollections loadAnnotations(Void... params) {
        // sortOrder picks the API order: 1 gives page, 2 gives collect, and 0 or any other value
        // gives rank.
        final String order;
        if (outer.sortOrder == 1) {
            order = "page";
        } else if (outer.sortOrder == 2) {
            order = "collect";
        } else {
            order = "rank";
        }
        try {
            final Uri.Builder builder = new Uri.Builder();
            builder.scheme("https").authority("api.douban.com")
                    .path("/v2/book/")
                    .appendPath(outer.bookId)
                    .appendPath("annotations")
                    .appendQueryParameter("start", Integer.toString(outer.start))
                    .appendQueryParameter("order", order)
                    .appendQueryParameter("page", Integer.toString(outer.currentPage))
                    .appendQueryParameter("fields", "chapter,author_user,summary,book_id,time,id,page_no,author_id");
            final String requestUrl = builder.toString();
            final String json = request(requestUrl, "GET", 0, null);
            final Gson gson = new Gson();
            // On success the parsed collections object is returned at once; each caught failure
            // falls through to return null.
            return gson.fromJson(json, AnnotationCollections.class);
        } catch (AuthException e) {
            e.printStackTrace();
        } catch (IOException e) {
            // Only IO failures set networkFailed, which makes the retry button appear; other
            // failures show the service's answer.
            networkFailed = true;
            e.printStackTrace();
        } catch (ApiException e) {
            e.printStackTrace();
        }
        return null;
    }

    protected void showResult(AnnotationCollections collections) {
        super.onPostExecute(collections);
        if (collections == null) {
            if (networkFailed) {
                outer.setEmptyText(outer.getString(R.string.network_problem));
                final Button btn = outer.getEmptyButton();
                btn.setText(R.string.retry);
                btn.setVisibility(View.VISIBLE);
                btn.setOnClickListener(outer);
            } else {
                outer.setEmptyText(getErrorBody());
            }
            // A failed load-more keeps the rows already shown; any other failure clears the list
            // and the total text.
            if (!outer.loadingMore) {
                outer.adapter.setAnnotations(null);
                outer.totalText.setText(null);
            }
        } else {
            // An empty adapter is replaced even during a load-more, so a first page loaded through
            // the footer still fills the list.
            if (outer.adapter.getCount() == 0 || !outer.loadingMore) {
                outer.adapter.setAnnotations(collections.getAnnotations());
            } else {
                outer.adapter.addAnnotations(collections.getAnnotations());
            }
            outer.totalCount = collections.getTotal();
            // Example: with total 45 and pages of 20, the footer stays after 20 and 40 rows and is
            // removed at 45; it is re-added only when no footer is attached.
            if (outer.adapter.getCount() == outer.totalCount) {
                outer.getListView().removeFooterView(outer.loadMoreView);
            } else {
                if (outer.getListView().getFooterViewsCount() == 0) {
                    outer.getListView().addFooterView(outer.loadMoreView);
                }
            }
            // A successful but empty result replaces any earlier network message with the none
            // text and hides a retry button left by an earlier failure.
            if (outer.adapter.getCount() == 0) {
                outer.setEmptyText(outer.getString(R.string.have_none));
                outer.getEmptyButton().setVisibility(View.GONE);
            }
            outer.updateTotalText();
            // start moves on by 20 after a loaded page only, so a failed page is asked for again.
            outer.start += 20;
        }

        if (outer.isResumed()) {
            outer.setListShownAnimated(true);
        } else {
            outer.setListShownImmediate(true);
        }
        // loadingMore is cleared on success and failure alike; the toast counting the loaded rows
        // appears only after a successful load-more.
        if (outer.loadingMore) {
            outer.loadingMore = false;
            if (collections != null) {
                Toast.makeText(outer.getActivity(),
                        outer.getString(R.string.format_load_num,
                                collections.getAnnotations().size()),
                        Toast.LENGTH_SHORT).show();
            }
        }
        outer.pullToRefreshLayout.setRefreshComplete();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Object doInBackground(Object... params) {
        return loadAnnotations();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onPostExecute(Object result) {
        showResult((AnnotationCollections) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        outer.pullToRefreshLayout.setRefreshing(true);
    }

}
