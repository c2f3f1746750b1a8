/*
 * Loads one page of up to 20 reviews for the fragment's book off the main thread, then updates the
 * fragment's list, counters and empty view. Before the request it shows the refresh indicator,
 * hides the list and posts a scroll to the top. The background step builds the query from the
 * fragment's startIndex and sort key. The result step advances startIndex and recomputes the page
 * numbers, and a null result stands for any failed request or parse.
 */
package cn.wq.mydoubanbooks.booklist;

import android.view.View;
import android.widget.Button;

import cn.wq.mydoubanbooks.R;
import cn.wq.mydoubanbooks.bean.ReviewBean;
import cn.wq.mydoubanbooks.exception.ApiException;
import cn.wq.mydoubanbooks.exception.AuthException;
import cn.wq.mydoubanbooks.net.HttpAsyncTask;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;

class LoadReviewsTask extends HttpAsyncTask {
	final ReviewsFragment fragment;

	LoadReviewsTask(ReviewsFragment fragment) {
		this.fragment = fragment;
	}

	protected List<ReviewBean> fetchReviews(String... params) {
		List<ReviewBean> reviews = null;
		String url = "http://api.douban.com/book/subject/" + fragment.bookId
				+ "/reviews?max-results=20"
				+ "&start-index=" + fragment.startIndex + "&orderby="
				+ fragment.sortKeys[fragment.sortIndex];
		try {
			String rsp = request(url, "GET", HttpURLConnection.HTTP_OK, null);
			// parseReviews also writes totalCount and startIndex from the response, and returns
			// null if the XML fails to parse.
			reviews = fragment.parseReviews(rsp);
		} catch (AuthException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ApiException e) {
			e.printStackTrace();
		}
		return reviews;
	}

	protected void showReviews(List<ReviewBean> result) {
		super.onPostExecute(result);
		// The adapter gets this page's first index, before startIndex is advanced below, even when
		// the result is null.
		fragment.reviewAdapter.setReviews(fragment.startIndex, result);
		if (result == null) {
			fragment.totalView.setText(null);
			fragment.setEmptyText(fragment.getString(R.string.network_bad));
			Button btn = fragment.getEmptyButton();
			btn.setText(R.string.retry);
			btn.setVisibility(View.VISIBLE);
			btn.setOnClickListener(fragment);
			// startIndex still holds the requested page's first index here, so a failed request
			// for page 3 (startIndex 41) leaves currentPage at 2.
			fragment.currentPage = (int) Math.ceil((fragment.startIndex - 1.0)
					/ 20);
		} else {
			// Example: 45 reviews give ceil(2.25) = 3 pages.
			fragment.pageCount = (int) Math.ceil(fragment.totalCount / 20.0);
			// startIndex now points at the first review after this page
			fragment.startIndex += result.size();
			fragment.currentPage = (int) Math.ceil((fragment.startIndex - 1.0)
					/ 20);
			fragment.totalView.setText(fragment.getString(
					R.string.format_reviews_num, fragment.totalCount,
					fragment.currentPage, fragment.pageCount));

			if (fragment.reviewAdapter.getCount() == 0) {
				fragment.setEmptyText(fragment.getString(R.string.have_none));
				// Hiding the button also lets PullEnabledCheck allow pulls again.
				fragment.getEmptyButton().setVisibility(View.GONE);
			}
		}
		if (fragment.isResumed()) {
			fragment.setListShownAnimated(true);
		} else {
			fragment.setListShownImmediate(true);
		}
		fragment.pullToRefresh.setRefreshComplete();
	}

	@Override
	protected Object doInBackground(Object... args) {
		return fetchReviews((String[]) args);
	}

	@Override
	protected void onPostExecute(Object result) {
		showReviews((List<ReviewBean>) result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		fragment.pullToRefresh.setRefreshing(true);
		fragment.setListShownAnimated(false);
		fragment.getListView().post(new ScrollToTopRunnable(this));
	}
}
