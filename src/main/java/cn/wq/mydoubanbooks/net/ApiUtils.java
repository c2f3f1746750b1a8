/*
 * Static helpers for the book web API: building request URLs, running a blocking HTTP call that
 * returns the body or throws typed exceptions read from the error JSON, renewing the OAuth tokens
 * kept in the default SharedPreferences, copying API beans into BookEntry, and small UI helpers.
 * refreshAccessToken sends its request through sendRequest and writes the new tokens back.
 * refreshTokenAsync runs that refresh on a new thread through TokenRefreshRunnable, which reports
 * the outcome to a Handler.
 */
package cn.wq.mydoubanbooks.net;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.widget.Toast;

import cn.wq.mydoubanbooks.BookEntry;
import cn.wq.mydoubanbooks.MainActivity;
import cn.wq.mydoubanbooks.R;
import cn.wq.mydoubanbooks.bean.AccessTokenBean;
import cn.wq.mydoubanbooks.bean.BookBean;
import cn.wq.mydoubanbooks.bean.CollectionsBean;
import cn.wq.mydoubanbooks.exception.ApiException;
import cn.wq.mydoubanbooks.exception.AuthException;
import cn.wq.mydoubanbooks.exception.ServerException;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiUtils {

	/**
	 * Maps a shelf status to its index: wish 0, reading 1, read 2. Any other value, including
	 * null, gives -1, because equals is called on the literal.
	 */
	public static int shelfIndex(String status) {
		if ("wish".equals(status)) {
			return 0;
		} else if ("reading".equals(status)) {
			return 1;
		} else if ("read".equals(status)) {
			return 2;
		} else {
			return -1;
		}
	}

	public static String buildSearchUrl(String query, int start) {
		Uri.Builder builder = new Uri.Builder();
		builder.scheme("https").authority("api.douban.com")
				.path("/v2/book/search");
		builder.appendQueryParameter("q", query);
		builder.appendQueryParameter("start", Integer.toString(start));
		return builder.toString();
	}

	/**
	 * Returns the body as one string when the status equals expectedHttpCode, where 0 means 200.
	 * On any other status, an error body that is JSON throws AuthException for code 106,
	 * ServerException for 119 and ApiException for any other code. A body that is not JSON, or no
	 * error stream at all, ends in null.
	 */
	public static String sendRequest(String url, String httpMethod,
			int expectedHttpCode, String accessToken) throws ApiException,
			IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		if (expectedHttpCode == 0)
			expectedHttpCode = HttpURLConnection.HTTP_OK;
		try {
			if (accessToken != null)
				conn.setRequestProperty("Authorization", "Bearer "
						+ accessToken);

			conn.setRequestMethod(httpMethod);
			if (Build.VERSION.SDK_INT < 11) {
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
			}

			conn.setConnectTimeout(4000);
			conn.setReadTimeout(4000);
			conn.connect();
			// getResponseCode is what actually sends the request and waits for the status line.
			int code = conn.getResponseCode();
			if (code == expectedHttpCode) {
				InputStream is = conn.getInputStream();
				BufferedReader br = new BufferedReader(new InputStreamReader(
						is, "UTF-8"));
				String s = null;
				StringBuilder sb = new StringBuilder();
				// readLine strips line breaks, so a multi-line body is joined with no separators.
				while ((s = br.readLine()) != null)
					sb.append(s);
				is.close();
				return sb.toString();
			}

			InputStream errorStream = conn.getErrorStream();
			if (errorStream != null) {
				BufferedReader br = new BufferedReader(new InputStreamReader(
						errorStream, "UTF-8"));
				String s = null;
				StringBuilder sb = new StringBuilder();
				while ((s = br.readLine()) != null)
					sb.append(s);
				errorStream.close();
				android.util.Log.w("Utils", "error: " + sb.toString());
				try {
					JSONObject json = new JSONObject(sb.toString());
					// The switch has no default, so codes other than 106 and 119 fall through to
					// the plain ApiException below.
					switch ((Integer) json.get("code")) {
					case 106:
						throw new AuthException(sb.toString());
					case 119:
						throw new ServerException(sb.toString());
					}
					throw new ApiException(sb.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// With no error stream, the input stream is read only for logging; the method
				// still returns null.
				InputStream is = conn.getInputStream();
				if (is != null) {
					BufferedReader br = new BufferedReader(
							new InputStreamReader(is, "UTF-8"));
					String s = null;
					StringBuilder sb = new StringBuilder();
					while ((s = br.readLine()) != null)
						sb.append(s);

					is.close();
					android.util.Log.w("Utils", "not error: " + sb.toString());
				}
			}
		} finally {
			// Runs on every exit: a returned body, a thrown exception or the null return.
			conn.disconnect();
		}
		return null;
	}

	/**
	 * Swaps the stored refresh token for a new token set and overwrites all four preference keys.
	 * A ServerException comes from code 119 or from an empty result, and IOException from the
	 * network passes through.
	 */
	public static void refreshAccessToken(Context context)
			throws ServerException, IOException {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		String refreshToken = pref.getString("refreshToken", null);
		Uri.Builder builder = new Uri.Builder();
		builder.scheme("https").authority("www.douban.com")
				.path("/service/auth2/token");
		builder.appendQueryParameter("client_id",
				"YOUR_CLIENT_ID");
		builder.appendQueryParameter("client_secret",
				"YOUR_CLIENT_SECRET");
		builder.appendQueryParameter("redirect_uri",
				"http://www.douban.com/accounts/apptokens");
		builder.appendQueryParameter("grant_type", "refresh_token");
		builder.appendQueryParameter("refresh_token", refreshToken);

		String url = builder.toString();
		Gson gson = new Gson();
		String body = null;
		try {
			// A POST with every parameter in the query string, no bearer token, and 200 expected.
			body = ApiUtils.sendRequest(url, "POST", 0, null);
		} catch (AuthException e1) {
			e1.printStackTrace();
		} catch (ServerException e3) {
			e3.printStackTrace();
			throw e3;
		} catch (ApiException e2) {
			e2.printStackTrace();
		}
		// Any other failure leaves no body: the refresh token is refused as well.
		if (body == null)
			throw new ServerException("refresh failed");
		// The refreshToken written below is the same key read above, so the next refresh uses the
		// newly issued token.
		AccessTokenBean resp = gson.fromJson(body, AccessTokenBean.class);

		SharedPreferences.Editor editor = pref.edit();
		editor.putString("userId", resp.getDouban_user_id());
		editor.putString("accessToken", resp.getAccess_token());
		editor.putString("expires", resp.getExpires_in());
		editor.putString("refreshToken", resp.getRefresh_token());
		// commit writes synchronously, so the new tokens are stored before this method returns.
		editor.commit();
	}

	/**
	 * Fire-and-forget: the only way the caller learns the outcome is through messages on the
	 * handler.
	 */
	public static void refreshTokenAsync(Context context, Handler handler) {
		new Thread(new TokenRefreshRunnable(context, handler)).start();
	}

	public static void showError(Context context, String message) {
		new AlertDialog.Builder(context).setTitle("Error").setMessage(message)
				.show();
	}

	/**
	 * Copy book info to entry object
	 */
	public static void copyBookFields(BookEntry entry, BookBean work) {
		entry.title = work.getTitle();
		entry.image = work.getImage();
		// The book's rating must not be null here; unlike the collection rating, it is not
		// checked.
		entry.average = work.getRating().getAverage();
		entry.numRaters = work.getRating().getNumRaters();
		// For example, publisher A, pubdate B and price C give "A/B/C"; a null part shows up as
		// the text "null".
		entry.description = work.getPublisher() + "/" + work.getPubdate() + "/"
				+ work.getPrice();

		entry.id = work.getId();
		entry.author = work.getAuthorString();
		entry.translator = work.getTranslatorString();
		entry.publisher = work.getPublisher();
		entry.pubdate = work.getPubdate();
		entry.pages = work.getPages();
		entry.summary = work.getSummary();
		entry.price = work.getPrice();
		entry.originTitle = work.getOrigin_title();
		entry.isbn13 = work.getIsbn13();

		entry.subtitle = work.getSubtitle();
		entry.commonTags = work.getTags();
		entry.catalog = work.getCatalog();
		entry.authorIntro = work.getAuthor_intro();
	}

	/**
	 * Copy collection info to entry object
	 */
	public static void copyCollectionFields(BookEntry entry,
			CollectionsBean collection) {
		// The book fields are filled first, then the collection's own status, rating, comment,
		// tags and privacy.
		copyBookFields(entry, collection.getBook());
		entry.status = collection.getStatus();
		// A collection with no rating is stored as 0.
		entry.myRating = collection.getRating() == null ? 0 : collection.getRating()
				.getValue();
		entry.comment = collection.getComment();
		entry.tags = collection.getTagsToString();
		entry.updated = collection.getUpdated();
		// Only the exact value "private" gives 1; anything else, including null, gives 0.
		if ("private".equals(collection.getPrivacy())) {
			entry.privacy = 1;
		} else {
			entry.privacy = 0;
		}
	}

	public static String getAppVersion(Context context) {
		PackageManager manager = context.getPackageManager();
		String version = null;
		try {
			version = manager.getPackageInfo(context.getPackageName(),
					0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Null if the package lookup fails.
		return version;
	}

	public static String buildUserTagsUrl(String userId, int start) {
		Uri.Builder builder = new Uri.Builder();
		builder.scheme("https").authority("api.douban.com")
				.path("/v2/book/user");
		builder.appendPath(userId);
		builder.appendPath("tags");
		builder.appendQueryParameter("start", Integer.toString(start));
		// The page size is fixed at 40 tags per request.
		int total = 40;
		builder.appendQueryParameter("total", Integer.toString(total));
		return builder.toString();
	}

	public static void redirectToLogin(Context context) {
		Toast toast = Toast.makeText(context, R.string.refresh_token_valid,
				Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
		Intent intent = new Intent(context, MainActivity.class);
		// CLEAR_TOP finishes any activities above an existing MainActivity in the task, so the
		// login screen ends up on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("relogin", true);
		context.startActivity(intent);
	}
}
