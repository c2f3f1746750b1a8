/*
 * Loads one page of the user's collected books for the activity's tag, starting at the activity's
 * start offset, and shows them in the list. The background step builds the URL, requests it,
 * parses the reply with Gson into BookEntry objects and records the total; a failure leaves the
 * list null and sets resultCode. On the UI thread, handleResult either shows an error with a retry
 * or regain-token button, or sets or appends the books, adjusts the load-more footer and advances
 * start by the page size.
 */
package cn.wq.mydoubanbooks;

import android.view.View;

import cn.wq.mydoubanbooks.bean.BookCollections;
import cn.wq.mydoubanbooks.bean.CollectionsBean;
import cn.wq.mydoubanbooks.exception.ApiException;
import cn.wq.mydoubanbooks.exception.AuthException;
import cn.wq.mydoubanbooks.net.ApiUtils;
import cn.wq.mydoubanbooks.net.HttpAsyncTask;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

class TagResultLoadTask extends HttpAsyncTask<Void, Void, List<BookEntry>> {
	/**
	 * Read in handleResult only when the result is null: 1 means the token was rejected, 2 an I/O
	 * failure and 3 an API error.
	 */
	private int resultCode; // 处理结果：成功，token失效，网络错误，API错误
	private String errorMessage; // API返回的错误，当resultCode为3时有效

	final TagResultActivity activity;

	TagResultLoadTask(TagResultActivity activity) {
		this.activity = activity;
	}

	protected List<BookEntry> loadTagBooks(Void... params) {
		List<BookEntry> entryList = null;
		String url;
		try {
			url = "https://api.douban.com/v2/book/user/"
					+ activity.preferences.getString("userId",
							null)
					+ "/collections?tag="
					+ URLEncoder.encode(activity.tag, "UTF-8")
					+ "&start=" + activity.start;
			String result = this.request(
					url,
					"GET",
					200,
					activity.preferences.getString("accessToken",
							null));

			com.google.gson.Gson gson = new com.google.gson.Gson();
			BookCollections bookCollections = gson.fromJson(result, BookCollections.class);
			// total is written here on the worker thread and read later in handleResult.
			activity.total = bookCollections.getTotal();
			entryList = new ArrayList<BookEntry>();
			BookEntry bookEntry;
			for (CollectionsBean bean : bookCollections.getCollections()) {
				bookEntry = new BookEntry();
				ApiUtils.copyCollectionFields(bookEntry, bean);
				entryList.add(bookEntry);
			}
		} catch (AuthException e) {
			e.printStackTrace();
			resultCode = 1;
		} catch (IOException e) {
			e.printStackTrace();
			resultCode = 2;
		} catch (ApiException e) {
			e.printStackTrace();
			resultCode = 3;
			errorMessage = e.getMessage();
		}

		return entryList;
	}

	protected void handleResult(List<BookEntry> result) {
		super.onPostExecute(result);
		activity.refreshLayout.setRefreshComplete();

		if (result == null) { // 失败
			switch (resultCode) {
			case 1:
				activity.messageText.setText(R.string.token_expire);
				activity.retryButton.setText(R.string.regain);
				activity.retryButton.setVisibility(View.VISIBLE);
				activity.retryButton
						.setOnClickListener(new RegainTokenClickListener(
								this));
				break;
			case 2:
				activity.messageText.setText(R.string.network_problem);
				activity.retryButton.setText(R.string.retry);
				activity.retryButton.setVisibility(View.VISIBLE);
				activity.retryButton.setOnClickListener(new RetryLoadClickListener(
						this));
				break;
			case 3:
				activity.messageText.setText(errorMessage);
				break;
			}

			// Any failure clears the adapter, so books already shown are dropped even when a
			// load-more fails.
			activity.adapter.setBooks(null);
			activity.footerText.setText(null);
		} else { // 成功
			// A first page, or any load where loadMore is false, replaces the list; otherwise the
			// page is appended.
			if ((activity.adapter.getCount() == 0)
					|| !activity.loadMore) {
				activity.adapter.setBooks(result);
			} else {
				activity.adapter.addBooks(result);
			}

			if (activity.adapter.getCount() == 0) {
				activity.messageText.setText(R.string.have_none);
				activity.retryButton.setVisibility(View.GONE);
			} else if (activity.adapter.getCount() == activity.total) {
				activity.listView.removeFooterView(activity.footerView);
			} else if (activity.listView.getFooterViewsCount() == 0) {
				activity.listView.addFooterView(activity.footerView);
			}
			activity.updateTotal(activity.total);
			// start moves past the rows just received, for example from 0 to 20 after a page of 20
			// books, so the next load asks for the following page.
			activity.start += result.size();
		}
	}

	@Override
	protected List<BookEntry> doInBackground(Void... params) {
		return loadTagBooks(params);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		activity.refreshLayout.setRefreshing(true);
	}

	@Override
	protected void onPostExecute(List<BookEntry> result) {
		handleResult(result);
	}
}
