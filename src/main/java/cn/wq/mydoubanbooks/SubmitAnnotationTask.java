/*
 * Checks and submits a book annotation as a multipart form, either creating it or, in mode 1,
 * editing an existing one. The background step checks that a page or chapter is filled and that
 * the content is long enough. It then builds the URL and streams the text fields, an optional
 * privacy flag and each attached image through its own HttpURLConnection code. Outcomes pass
 * through resultCode and errorMessage to handleResult on the UI thread, which shows the matching
 * error or, on success, returns the edited fields to the caller and closes the screen.
 */
package cn.wq.mydoubanbooks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.wq.mydoubanbooks.bean.AnnotationBean;
import cn.wq.mydoubanbooks.exception.ApiException;
import cn.wq.mydoubanbooks.exception.AuthException;
import cn.wq.mydoubanbooks.net.ApiUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

class SubmitAnnotationTask extends AsyncTask<Void, Void, String> {
	/**
	 * Written on the worker thread and read in handleResult only after AsyncTask hands over a null
	 * result.
	 */
	private int resultCode; // 处理结果：成功，token失效，网络错误，API错误，页码或标题未填，正文太短
	private String errorMessage; // API返回的错误，当resultCode为3时有效

	private String logTag = "SubmitAnno";
	private ProgressDialog progressDialog;

	private String lineEnd = "\r\n";
	private String boundaryPrefix = "--";
	/**
	 * The server splits the body on this boundary, so it must not occur inside any part's data.
	 */
	private String boundary = "*****++++++************++++++++++++";
	/**
	 * Kept as a field so onCancelled can disconnect a request that is still running.
	 */
	private HttpURLConnection connection;

	final SetAnnotationActivity activity;

	SubmitAnnotationTask(SetAnnotationActivity activity) {
		this.activity = activity;
	}

	// 发送请求
	private String sendRequest(String url, String method, int expectedCode,
			String accessToken) throws ApiException, IOException {
		URL postUrl = new URL(url);
		connection = (HttpURLConnection) postUrl.openConnection();

		try {
			// A zero expectedCode falls back to 200.
			if (expectedCode == 0) {
				expectedCode = 200;
			}

			connection.setRequestMethod(method);
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setRequestProperty("Connection", "Keep-Alive");
			connection.setRequestProperty("Content-Type",
					"multipart/form-data;boundary=" + boundary);
			connection.setRequestProperty("Authorization", "Bearer "
					+ accessToken);
			// Both timeouts are 4 seconds; a timeout surfaces as an IOException and is reported as
			// a network problem.
			connection.setConnectTimeout(4 * 1000);
			connection.setReadTimeout(4 * 1000);
			connection.connect();

			// 发送正文
			DataOutputStream ds = new DataOutputStream(
					connection.getOutputStream());
			// page
			ds.writeBytes(boundaryPrefix + boundary + lineEnd);
			// Each part is a boundary line, its headers, a blank line, then the value followed by
			// CRLF.
			ds.writeBytes("Content-Disposition:form-data; name=\"page\""
					+ lineEnd);
			ds.writeBytes("Content-Type:text/plain; charset=UTF-8" + lineEnd);
			ds.writeBytes("Content-Transfer-Encoding: 8bit" + lineEnd);
			ds.writeBytes(lineEnd);
			ds.writeBytes(activity.pageEdit.getText().toString() + lineEnd);
			// chapter
			ds.writeBytes(boundaryPrefix + boundary + lineEnd);
			ds.writeBytes("Content-Disposition:form-data; name=\"chapter\""
					+ lineEnd);
			ds.writeBytes("Content-Type:text/plain; charset=UTF-8" + lineEnd);
			ds.writeBytes("Content-Transfer-Encoding: 8bit" + lineEnd);
			ds.writeBytes(lineEnd);
			ds.write(activity.chapterEdit.getText().toString().getBytes("UTF-8"));
			ds.writeBytes(lineEnd);
			// content
			ds.writeBytes(boundaryPrefix + boundary + lineEnd);
			ds.writeBytes("Content-Disposition:form-data; name=\"content\""
					+ lineEnd);
			ds.writeBytes("Content-Type:text/plain; charset=UTF-8" + lineEnd);
			ds.writeBytes("Content-Transfer-Encoding: 8bit" + lineEnd);
			ds.writeBytes(lineEnd);
			ds.write(activity.contentEdit.getText().toString().getBytes("UTF-8"));
			ds.writeBytes(lineEnd);
			// privacy
			if (activity.privacyCheckBox.isChecked()) {
				ds.writeBytes(boundaryPrefix + boundary + lineEnd);
				ds.writeBytes("Content-Disposition:form-data; name=\"privacy\""
						+ lineEnd);
				ds.writeBytes("Content-Type:text/plain; charset=UTF-8"
						+ lineEnd);
				ds.writeBytes("Content-Transfer-Encoding: 8bit" + lineEnd);
				ds.writeBytes(lineEnd);
				ds.writeBytes("private" + lineEnd);
			}
			// 发送图片
			if (activity.imageAnnotations != null) {
				for (AnnotationState imgAnno : activity.imageAnnotations) {
					int id = imgAnno.getNumber();
					String name = imgAnno.getName();
					String path = imgAnno.getPath();

					ds.writeBytes(boundaryPrefix + boundary + lineEnd);
					ds.writeBytes("Content-Disposition:form-data; name=\""
							+ id + "\";filename=\"" + name + "\"" + lineEnd);
					ds.writeBytes("Content-Type: image/png" + lineEnd);
					ds.writeBytes("Content-Transfer-Encoding: binary" + lineEnd);
					ds.writeBytes(lineEnd);

					// Each image is copied from its path in 1 KB chunks, so the whole file is
					// never held in memory, and the stream is closed even if a write fails.
					FileInputStream fStream = new FileInputStream(new File(path));
					try {
						int bufferSize = 1024;
						byte[] buffer = new byte[bufferSize];
						int len;
						while ((len = fStream.read(buffer)) != -1) {
							ds.write(buffer, 0, len);
						}
					} finally {
						fStream.close();
					}
					ds.writeBytes(lineEnd);
				}
			}
			// The closing delimiter has two dashes on each side of the boundary; reading the
			// response code below completes the upload and waits for the reply.
			ds.writeBytes(boundaryPrefix + boundary + boundaryPrefix + lineEnd);

			if (connection.getResponseCode() == expectedCode) {
				InputStream is = connection.getInputStream();
				BufferedReader rd = new BufferedReader(new InputStreamReader(
						is, "UTF-8"));
				StringBuilder sb = new StringBuilder();
				String line;
				while ((line = rd.readLine()) != null) {
					// A cancel stops reading early, so only the lines read so far are returned.
					if (isCancelled()) {
						break;
					}
					sb.append(line);
				}
				is.close();
				return sb.toString();
			} else {
				InputStream es = connection.getErrorStream();
				if (es != null) {
					BufferedReader rd = new BufferedReader(
							new InputStreamReader(es, "UTF-8"));
					StringBuilder sb = new StringBuilder();
					String line;
					while ((line = rd.readLine()) != null) {
						if (isCancelled()) {
							break;
						}
						sb.append(line);
					}
					es.close();
					Log.w(logTag, "error: " + sb.toString());

					// A non-JSON error body becomes an ApiException too, so handleResult shows it.
					try {
						JSONObject jsonObject = new JSONObject(sb.toString());
						int errCode = jsonObject.getInt("code");
						// An AuthException becomes resultCode 1 in submitAnnotation, which leads
						// to a token regain in handleResult.
						if (errCode == 106) {
							// access_token has expired
							throw new AuthException(sb.toString());
						} else {
							throw new ApiException(sb.toString());
						}
					} catch (JSONException e) {
						e.printStackTrace();
						throw new ApiException(sb.toString());
					}
				} else {
					// Nothing is thrown on this path: the body is only logged and the method falls
					// through to return null.
					InputStream is = connection.getInputStream();
					if (is != null) {
						BufferedReader rd = new BufferedReader(
								new InputStreamReader(is, "UTF-8"));
						StringBuilder sb = new StringBuilder();
						String line;
						while ((line = rd.readLine()) != null) {
							if (isCancelled()) {
								break;
							}
							sb.append(line);
						}
						is.close();
						Log.w(logTag, "not error: " + sb.toString());
					}
				}
			}
		} finally {
			// The connection is closed on every path, including when an exception is thrown.
			connection.disconnect();
		}

		return null;
	}

	protected String submitAnnotation(Void... params) {
		// 检查页码或标题是否填写
		if (TextUtils.isEmpty(activity.pageEdit.getText())
				&& TextUtils.isEmpty(activity.chapterEdit.getText())) {
			resultCode = 4;
			return null;
		}
		// 检查正文是否过短
		int originPreCount = 0;
		int originSufCount = 0;
		String content = activity.contentEdit.getText().toString();
		int index = 0;
		while ((index = content.indexOf(
				activity.getString(R.string.mark_original_prefix), index)) >= 0) {
			++originPreCount;
			index += 6;
		}
		index = 0;
		while ((index = content.indexOf(
				activity.getString(R.string.mark_original_suffix), index)) >= 0) {
			++originSufCount;
			index += 6;
		}
		int originAddtion = 13
				* Math.min(originPreCount, originSufCount);
		// Fewer than 15 counted characters fails with code 5.
		if (activity.contentEdit.length() - originAddtion < 15) { // 字数过少
			resultCode = 5;
			return null;
		}
		try {
			// 构造请求url
			String url;
			Uri.Builder builder = new Uri.Builder();
			builder.scheme("https").authority("api.douban.com");
			// Mode 1 edits the annotation with PUT and expects 202; any other mode creates one
			// under the book with POST and expects 201.
			if (activity.mode == 1) {
				builder.path("/v2/book/annotation/" + activity.annotationId);
			} else {
				builder.path("/v2/book/" + activity.bookId + "/annotations");
			}
			url = builder.toString();

			if (activity.mode == 1) {
				return this.sendRequest(
						url,
						"PUT",
						202,
						activity.preferences.getString("accessToken",
								null));
			} else {
				return this.sendRequest(
						url,
						"POST",
						201,
						activity.preferences.getString("accessToken",
								null));
			}
		} catch (AuthException e) {
			// Each failure sets exactly one resultCode, and errorMessage is kept only for code 3.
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

		return null;
	}

	protected void handleResult(String result) {
		super.onPostExecute(result);
		// The dialog shown in onPreExecute is dismissed before any outcome is displayed.
		progressDialog.dismiss();

		if (result == null) { // 失败
			switch (resultCode) {
			case 1:
				activity.regainToken(true);
				break;
			case 2:
				Toast.makeText(activity, R.string.network_problem,
						Toast.LENGTH_LONG).show();
				break;
			case 3:
				ApiUtils.showError(activity, errorMessage);
				break;
			case 4:
				// Both page and chapter problems are reported on the chapter field.
				activity.chapterEdit.requestFocus();
				activity.chapterEdit.setError(activity
						.getString(R.string.hint_page_or_title));
				break;
			case 5:
				activity.contentEdit.requestFocus();
				activity.contentEdit.setError(activity
						.getString(R.string.anno_too_short));
				break;
			default:
				break;
			}
		} else {	// 成功
			// An edit parses the returned annotation with Gson and hands page, chapter, summary
			// and privacy back to the caller, while a new annotation only returns RESULT_OK.
			if (activity.mode == 1) {
				AnnotationBean anno = new com.google.gson.Gson().fromJson(result,
						AnnotationBean.class);
				Intent data = new Intent();
				data.putExtra("num", anno.getPage_no());
				data.putExtra("chapter", anno.getChapter());
				data.putExtra("summary", anno.getSummary());
				data.putExtra("privacy", anno.getPrivacy());
				activity.setResult(Activity.RESULT_OK, data);
			} else {
				activity.setResult(Activity.RESULT_OK);
			}

			Toast.makeText(activity, R.string.submit_success,
					Toast.LENGTH_SHORT).show();
			// Closing through onBackPressed delivers the result set above to the caller.
			activity.onBackPressed();
		}
	}

	@Override
	protected String doInBackground(Void... params) {
		return submitAnnotation(params);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		// Old field errors are cleared so that only this attempt's validation errors show.
		activity.chapterEdit.setError(null);
		activity.contentEdit.setError(null);
		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage(activity.getString(R.string.submitting));
		progressDialog.show();

		activity.inputMethodManager.hideSoftInputFromWindow(activity.contentEdit.getWindowToken(), 0);
	}

	@Override
	protected void onPostExecute(String result) {
		handleResult(result);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		// The null check covers a cancel that happens before sendRequest has opened a connection.
		if (connection != null) {
			connection.disconnect();
		}
	}
}
