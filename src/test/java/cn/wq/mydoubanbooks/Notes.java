package cn.wq.mydoubanbooks;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Annotations written straight to the stand-in as the stored user, and a book screen on its annotation page. */
public final class Notes {

	/** Writes an annotation as the signed-in user and returns its id. */
	public static String write(String bookId, int page, String content, boolean secret) throws IOException, JSONException {
		String query = "page=" + page + "&content=" + URLEncoder.encode(content, "UTF-8") + (secret ? "&privacy=private" : "");
		return new JSONObject(call("POST", "https://api.douban.com/v2/book/" + bookId + "/annotations?" + query)).getString("id");
	}

	/** A request with the stored token; the body of the answer, or of the error. */
	public static String call(String method, String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod(method);
		conn.setRequestProperty("Authorization", "Bearer " + PreferenceManager
				.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("accessToken", null));
		try (InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream()) {
			return in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Opens the book's screen, as a shelf row does, on its annotation page. */
	public static BookActivity openBook(String id, String title) {
		BookEntry book = new BookEntry();
		book.id = id;
		book.title = title;
		book.summary = book.catalog = book.authorIntro = "";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookActivity.class).putExtra("book", book);
		BookActivity activity = Robolectric.buildActivity(BookActivity.class, intent).setup().get();
		((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
		return activity;
	}
}
