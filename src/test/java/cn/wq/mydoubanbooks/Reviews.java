package cn.wq.mydoubanbooks;

import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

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
		String token = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.getString("accessToken", null);
		HttpURLConnection conn = (HttpURLConnection) new URL("https://api.douban.com/v2/book/reviews?book=" + bookId
				+ "&title=" + URLEncoder.encode(title, "UTF-8") + "&content=" + URLEncoder.encode(content, "UTF-8")
				+ (rating > 0 ? "&rating=" + rating : "")).openConnection();
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Authorization", "Bearer " + token);
		try (InputStream in = conn.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** A finger drag down (dy > 0) or up over the middle of the view, sent to its window. */
	static void drag(View view, float dy) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		View root = view.getRootView();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
		}
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, y + dy, 0));
	}
}
