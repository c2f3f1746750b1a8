/*
 * Creates or edits a review on a background thread and handles the outcome on the UI thread. When
 * bookId is set, a new review is sent as POST and 201 is expected; otherwise the activity's
 * reviewId is updated with PUT and 202 is expected. A null result with resultCode 1 asks for a new
 * token, 2 shows a network toast and 3 shows the error body. On success, an edited review's title
 * and shortened summary go back to the caller and the screen closes.
 */
package cn.wq.mydoubanbooks;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import cn.wq.mydoubanbooks.exception.ApiException;
import cn.wq.mydoubanbooks.exception.AuthException;
import cn.wq.mydoubanbooks.net.ApiUtils;
import cn.wq.mydoubanbooks.net.HttpAsyncTask;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

class SubmitReviewTask extends HttpAsyncTask<Void, Void, String> {
	/**
	 * Stays 0 on success; it is set on the worker thread and read in handleResult only when the
	 * result is null.
	 */
	private int resultCode; // 处理结果：token失效，网络错误，API错误

	final SetReviewActivity activity;

	SubmitReviewTask(SetReviewActivity activity) {
		this.activity = activity;
	}

	protected String submitReview(Void... params) {
		String result = null;
		String url;
		Uri.Builder builder = new Uri.Builder();
		builder.scheme("https").authority("api.douban.com");
		// Both branches put the title and content into the URL query rather than into a request
		// body.
		if (activity.bookId != null) {
			builder.path("/v2/book/reviews").appendQueryParameter("book",
					activity.bookId);
			builder.appendQueryParameter("title", activity.titleEdit.getText()
					.toString());
			builder.appendQueryParameter("content", activity.contentEdit.getText()
					.toString());
			url = builder.toString();

			try {
				result = request(
						url,
						"POST",
						201,
						activity.preferences.getString("accessToken",
								null));
			} catch (AuthException e) {
				e.printStackTrace();
				resultCode = 1;
			} catch (IOException e) {
				e.printStackTrace();
				resultCode = 2;
			} catch (ApiException e) {
				e.printStackTrace();
				resultCode = 3;
			}
		} else {
			builder.path("/v2/book/review/" + activity.reviewId);
			builder.appendQueryParameter("title", activity.titleEdit.getText()
					.toString());
			builder.appendQueryParameter("content", activity.contentEdit.getText()
					.toString());
			url = builder.toString();

			try {
				result = request(
						url,
						"PUT",
						202,
						activity.preferences.getString("accessToken",
								null));
			} catch (AuthException e) {
				e.printStackTrace();
				resultCode = 1;
			} catch (IOException e) {
				e.printStackTrace();
				resultCode = 2;
			} catch (ApiException e) {
				e.printStackTrace();
				resultCode = 3;
			}
		}

		return result;
	}

	protected void handleResult(String result) {
		super.onPostExecute(result);
		activity.refreshLayout.setRefreshComplete();

		if (result == null) { // 失败
			if (resultCode == 1) {
				activity.regainToken();
			} else if (resultCode == 2) {
				Toast.makeText(activity, R.string.network_problem,
						Toast.LENGTH_LONG).show();
			} else if (resultCode == 3) {
				// The error text shown here comes from the base task's getErrorBody.
				ApiUtils.showError(activity, getErrorBody());
			}
		} else { // 成功
			Toast.makeText(activity, R.string.submit_success,
					Toast.LENGTH_LONG).show();
			// Only an edit returns data; a new review just closes the screen without setting a
			// result.
			if (activity.reviewId != null) {
				Intent data = new Intent();
				try {
					JSONObject jsonObject = new JSONObject(result);
					data.putExtra("title", jsonObject.getString("title"));
					// For example, content of 100 characters becomes its first 70 followed by
					// "...".
					String content = jsonObject.getString("content");
					// A content over 70 chars is cut to its first 70.
					data.putExtra("summary",
							content.length() > 70 ? content.substring(0, 70) + "..." : content);
				} catch (JSONException e) {
					// If title or content is missing, the intent still goes back with whatever
					// extras were set before the failure.
					e.printStackTrace();
				}

				activity.setResult(Activity.RESULT_OK, data);
			}
			activity.onBackPressed();
		}
	}

	@Override
	protected String doInBackground(Void... params) {
		return submitReview(params);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		activity.refreshLayout.setRefreshing(true);
		activity.inputMethodManager.hideSoftInputFromWindow(
				activity.contentEdit.getWindowToken(), 0);
	}

	@Override
	protected void onPostExecute(String result) {
		handleResult(result);
	}
}
