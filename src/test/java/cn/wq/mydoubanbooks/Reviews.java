package cn.wq.mydoubanbooks;

import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Test helpers of the review screens: reviews written as another client would, and drags. */
final class Reviews {

	/** Posts a review of the book (rating 0 for none) with the stored token; returns the answer. */
	static String write(String bookId, String title, String content, int rating) throws IOException {
		// Service.signIn must run first: the access token is read from the default preferences,
		// and before any sign-in it is null.
		String token = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.getString("accessToken", null);
		// Every field travels in the query string, with title and content URL-encoded as UTF-8; a
		// rating of 0 or less leaves the rating parameter out.
		HttpURLConnection conn = (HttpURLConnection) new URL("https://api.douban.com/v2/book/reviews?book=" + bookId
				+ "&title=" + URLEncoder.encode(title, "UTF-8") + "&content=" + URLEncoder.encode(content, "UTF-8")
				+ (rating > 0 ? "&rating=" + rating : "")).openConnection();
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Authorization", "Bearer " + token);
		// getInputStream throws IOException on an error status, so a refused post fails the
		// calling test instead of returning a body.
		try (InputStream in = conn.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

}
