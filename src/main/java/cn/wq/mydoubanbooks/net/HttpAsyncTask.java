/*
 * An AsyncTask base whose request method runs a blocking HTTP exchange like ApiUtils.sendRequest,
 * but can be cancelled. The connection is kept in a field so onCancelled can disconnect it, and
 * each read loop stops once isCancelled is true. On an API error the raw JSON body is saved for
 * getErrorBody.
 */
package cn.wq.mydoubanbooks.net;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import cn.wq.mydoubanbooks.exception.ApiException;
import cn.wq.mydoubanbooks.exception.AuthException;

public abstract class HttpAsyncTask<Params, Progress, Result> extends
		AsyncTask<Params, Progress, Result> {
	/**
	 * Shared between request and onCancelled, so cancelling can cut off a request that is still
	 * running.
	 */
	private HttpURLConnection conn;
	/**
	 * Set only when an error body parses with a code; otherwise it keeps any value from an earlier
	 * call.
	 */
	private String errorBody;

	public String getErrorBody() {
		return errorBody;
	}

	/**
	 * Unlike sendRequest, this sets the form Content-Type on every POST and maps every code other
	 * than 106 to a plain ApiException.
	 */
	protected String request(String url, String httpMethod,
			int expectedHttpCode, String accessToken) throws ApiException,
			IOException {
		conn = (HttpURLConnection) new URL(url).openConnection();
		if (expectedHttpCode == 0)
			expectedHttpCode = HttpURLConnection.HTTP_OK;
		try {
			if (accessToken != null)
				conn.setRequestProperty("Authorization", "Bearer "
						+ accessToken);

			conn.setRequestMethod(httpMethod);
			if (httpMethod.equals("POST")) {
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
			}

			conn.setConnectTimeout(4000);
			conn.setReadTimeout(4000);
			conn.connect();
			int code = conn.getResponseCode();
			if (code == expectedHttpCode) {
				InputStream is = conn.getInputStream();
				BufferedReader br = new BufferedReader(new InputStreamReader(
						is, "UTF-8"));
				String s = null;
				StringBuilder sb = new StringBuilder();
				while ((s = br.readLine()) != null) {
					// A cancel during the read returns the partial body read so far.
					if (isCancelled())
						break;
					sb.append(s);
				}
				is.close();
				return sb.toString();
			}

			InputStream errorStream = conn.getErrorStream();
			if (errorStream != null) {
				BufferedReader br = new BufferedReader(new InputStreamReader(
						errorStream, "UTF-8"));
				String s = null;
				StringBuilder sb = new StringBuilder();
				while ((s = br.readLine()) != null) {
					if (isCancelled())
						break;
					sb.append(s);
				}
				errorStream.close();
				android.util.Log.w("HttpAsyncTask", "error: " + sb.toString());
				try {
					JSONObject json = new JSONObject(sb.toString());
					// getInt throws JSONException when the code is missing or not numeric; that is
					// caught below and the method returns null.
					int errorCode = json.getInt("code");
					if (errorCode == 106) {
						errorBody = sb.toString();
						throw new AuthException(errorBody);
					} else {
						errorBody = sb.toString();
						throw new ApiException(errorBody);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				InputStream is = conn.getInputStream();
				if (is != null) {
					BufferedReader br = new BufferedReader(
							new InputStreamReader(is, "UTF-8"));
					String s = null;
					StringBuilder sb = new StringBuilder();
					while ((s = br.readLine()) != null) {
						if (isCancelled())
							break;
						sb.append(s);
					}
					is.close();
					android.util.Log.w("HttpAsyncTask", "not error: "
							+ sb.toString());
				}
			}
		} finally {
			conn.disconnect();
		}
		return null;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		// conn is still null if the task is cancelled before request ever runs.
		if (conn != null)
			conn.disconnect();
	}

}
