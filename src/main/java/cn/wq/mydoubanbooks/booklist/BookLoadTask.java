/*
 * Loads one page of books in the background, either search results or the user's collection of one
 * status, and shows it in the owning BookListFragment. loadBooks runs the request and parses the
 * JSON with Gson, and it stores collection pages (not search hits) in the database. showResult
 * then replaces or appends the adapter rows and sets the footer, counts and empty state. On
 * failure, loadBooks records errorType (and errorMessage), and showResult turns it into an
 * empty-view message and button.
 */
package cn.wq.mydoubanbooks.booklist;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import cn.wq.mydoubanbooks.BookEntry;
import cn.wq.mydoubanbooks.R;
import cn.wq.mydoubanbooks.bean.BookBean;
import cn.wq.mydoubanbooks.bean.BookCollections;
import cn.wq.mydoubanbooks.bean.CollectionsBean;
import cn.wq.mydoubanbooks.bean.CurrentUserCollection;
import cn.wq.mydoubanbooks.bean.SearchBean;
import cn.wq.mydoubanbooks.db.BookDao;
import cn.wq.mydoubanbooks.exception.ApiException;
import cn.wq.mydoubanbooks.exception.AuthException;
import cn.wq.mydoubanbooks.net.ApiUtils;
import cn.wq.mydoubanbooks.net.HttpAsyncTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class BookLoadTask extends HttpAsyncTask {

    /* package */final BookListFragment fragment;
    private SharedPreferences prefs;
    /**
     * Only filled for errorType 3; it becomes the empty-view text as received from the exception.
     */
    private String errorMessage;

    /*
     * 错误: 
     * 1 = AuthToken过期, 
     * 2 = 网络问题, 
     * 3 = 服务器返回的错误信息,
     * 其他 = 未登录
     */
    private int errorType;

    /**
     * @param fragment
     *            所在的 fragment 对象
     */
    BookLoadTask(BookListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 后台加载书籍列表
     * 
     * @param params
     *            nothing
     * @return 书籍列表，失败或未登录时为 null
     */
    protected List<BookEntry> loadBooks(Void... params) {
        // json stays null whenever a request throws, so the method returns null with errorType
        // already recorded.
        String json = null;

        if (fragment.searching) { // 在线查询，没有存数据库
            String url = ApiUtils.buildSearchUrl(fragment.query, fragment.start);
            try {
                // 不检查登录情况
                json = request(url, "GET", 0, prefs.getString("accessToken", null));
            } catch (AuthException e) {
                e.printStackTrace();
                errorType = 1;
            } catch (IOException e) {
                e.printStackTrace();
                errorType = 2;
            } catch (ApiException e) {
                e.printStackTrace();
                errorMessage = e.getMessage();
                errorType = 3;
            }
        } else {
            String userId = prefs.getString("userId", null);
            // 未登录时直接返回null，显示等待登录
            if (userId == null) return null;

            // For collections, query holds the status value and start is the item offset of the
            // page.
            String url = "https://api.douban.com/v2/book/user/" + userId + "/collections?status="
                    + fragment.query + "&start=" + fragment.start;
            try {
                json = request(url, "GET", 0, prefs.getString("accessToken", null));
            } catch (AuthException e) {
                errorType = 1;
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                errorType = 2;
            } catch (ApiException e) {
                e.printStackTrace();
                errorMessage = e.getMessage();
                errorType = 3;
            }
        }

        if (json != null) {
            com.google.gson.Gson gson = new com.google.gson.Gson();
            try {
                List<BookEntry> entries = new ArrayList<BookEntry>();
                if (fragment.searching) {
                    SearchBean bean = gson.fromJson(json, SearchBean.class);
                    // pageCount becomes the server's total for the whole query, not the size of
                    // this page; showResult compares the adapter count against it.
                    fragment.pageCount = bean.getTotal();
                    for (BookBean bb : bean.getBooks()) {
                        BookEntry entry = new BookEntry();
                        ApiUtils.copyBookFields(entry, bb);

                        // 搜索内容不在数据库中，只有收藏条目加入数据库
                        CurrentUserCollection c = bb.getCurrent_user_collection();
                        // Search hits the user has not collected get their personal fields
                        // cleared. privacy is written only when the collection is marked
                        // "private".
                        if (c == null) {
                            entry.status = null;
                            entry.myRating = 0;
                            entry.comment = null;
                            entry.updated = null;
                        } else {
                            entry.status = c.getStatus();
                            entry.myRating = c.getRating() == null ? 0 : c.getRating().getValue();
                            entry.comment = c.getComment();
                            entry.updated = c.getUpdated();
                            if ("private".equals(c.getPrivacy())) entry.privacy = 1;
                        }
                        entries.add(entry);
                    }
                } else {
                    BookCollections bc = gson.fromJson(json, BookCollections.class);
                    fragment.pageCount = bc.getTotal();
                    for (CollectionsBean cb : bc.getCollections()) {
                        BookEntry be = new BookEntry();
                        ApiUtils.copyCollectionFields(be, cb);
                        entries.add(be);
                    }

                    // 在结果返回前，先储存在数据库
                    BookDao.getInstance(fragment.getActivity()).saveAll(entries);

                }
                return entries;
            } catch (com.google.gson.JsonParseException e) {
                e.printStackTrace();
                errorType = 2;
            }
        }
        return null;
    }

    /**
     * 返回结果后处理显示结果
     * 
     * @param entries
     *            the result
     */
    protected void showResult(List<BookEntry> entries) {
        super.onPostExecute(entries);

        if (entries == null) { // 失败或未登录
            // Case 3 hides the button, which re-enables pull-to-refresh through
            // RefreshEnabledChecker. The other cases show a button and so block pulling.
            switch (errorType) {
            case 1:
                fragment.setEmptyText(fragment.getString(R.string.token_expire));
                fragment.setEmptyButton(fragment.getString(R.string.regain),
                        new ReloadClickListener(this));
                break;
            case 2:
                fragment.setEmptyText(fragment.getString(R.string.network_problem));
                fragment.setEmptyButton(fragment.getString(R.string.retry),
                        new RetryClickListener(this));
                break;
            case 3:
                fragment.setEmptyText(errorMessage);
                fragment.getEmptyButton().setVisibility(View.GONE);
                break;
            default:
                // 未登录，显示登录按钮
                fragment.setEmptyText(fragment.getString(R.string.not_login));
                fragment.setEmptyButton(fragment.getString(R.string.click_to_login),
                        new LoginClickListener(this));
                if (!fragment.searching) {
                    for (int i = 0; i < 3; i++) {
                        // Logged out, every tab type 0, 1 and 2 is sent a count of -1.
                        fragment.activity.onCountChanged(i, -1);
                    }
                }
                break;
            }
            fragment.adapter.setBooks(entries);
        } else {
            // A first page or a non-incremental load replaces the rows, while a load-more appends.
            // For example, with 20 rows shown and loadingMore set, addBooks grows the list to 40.
            if (fragment.adapter.getCount() == 0 || !fragment.loadingMore) {
                fragment.adapter.setBooks(entries);
                if (fragment.isResumed()) {
                    fragment.setListShownAnimated(true);
                } else { // 这种情况不需要动画
                    fragment.setListShownImmediate(true);
                }
            } else {
                fragment.adapter.addBooks(entries);
            }

            // 更新页脚显示情况和清空提示
            if (fragment.adapter.getCount() == 0) {
                fragment.setEmptyText(fragment.getString(R.string.have_none));
                fragment.getEmptyButton().setVisibility(View.GONE);
            } else if (fragment.adapter.getCount() == fragment.pageCount) {
                fragment.getListView().removeFooterView(fragment.loadMoreView);
            } else if (fragment.getListView().getFooterViewsCount() == 0) {
                fragment.getListView().addFooterView(fragment.loadMoreView);
            }

            // Only the first collection page reports the total to the activity, because start is
            // still 0 here before it is advanced below.
            if (!fragment.searching && fragment.start == 0)
                fragment.activity.onCountChanged(fragment.type, fragment.pageCount);
            if (fragment.loadingMore) {
                fragment.loadingMore = false;
                // The toast shows how many books this page added.
                Toast.makeText(fragment.getActivity(),
                        fragment.getString(R.string.format_load_num, entries.size()),
                        Toast.LENGTH_SHORT).show();
            }
        }
        // Moves the offset for the next request; BookChangeReceiver also nudges it by one when a
        // book enters or leaves this group.
        fragment.start += 20;

        // 收尾工作
        if (fragment.refreshing) {
            fragment.refreshing = false;
            fragment.pullToRefreshLayout.setRefreshComplete();
        }

        // 确保列表显示
        fragment.setListShownAnimated(true);
    }

    @Override
    protected Object doInBackground(Object... params) {
        // Runs off the UI thread; the returned list or null reaches onPostExecute and then
        // showResult on the UI thread.
        return loadBooks();
    }

    @Override
    protected void onPostExecute(Object result) {
        showResult((List<BookEntry>) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // prefs must be set here, before doInBackground, because loadBooks reads the user id and
        // access token from it.
        prefs = PreferenceManager.getDefaultSharedPreferences(fragment.getActivity());

        // initialized is set for a first load or a full refresh. It hides the list behind the
        // progress indicator once and is then cleared, so later loads keep the list visible.
        if (fragment.initialized) {
            fragment.setListShownAnimated(false);
            fragment.initialized = false;
        }
    }

}
