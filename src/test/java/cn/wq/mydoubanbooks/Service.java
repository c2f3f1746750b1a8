package cn.wq.mydoubanbooks;

import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The browser's part of signing in, against the stand-in of the service. */
public final class Service {

	/** Posts the sign-in form of the authorize page as the user and returns the redirect it answers. */
	public static String authorize(String authUrl, String user) throws IOException {
		// Redirects are not followed, so the redirect target itself comes back for the WebView
		// client instead of being fetched.
		HttpURLConnection conn = (HttpURLConnection) new URL(authUrl).openConnection();
		conn.setInstanceFollowRedirects(false);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = conn.getOutputStream()) {
			out.write(("user=" + user).getBytes(StandardCharsets.UTF_8));
		}
		// Sends the request and reads the status; the Location header is only there after this.
		conn.getResponseCode();
		return conn.getHeaderField("Location");
	}

	/** Signs the user in through LoginActivity, as a tap on the form would, and waits for the token. */
	public static void signIn(String user) throws IOException {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// Cleared first so the wait below ends on this sign-in, not on a name left by an earlier
		// one.
		prefs.edit().remove("userName").commit();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		WebView webView = (WebView) login.findViewById(R.id.webview);
		// Feeds the redirect to LoginActivity's WebViewClient, as if the WebView had been sent
		// there.
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
				authorize(login.getAuthUrl(), user));
		// The login flow finishes asynchronously; the wait ends once userName is stored again.
		Waits.until(() -> prefs.getString("userName", null) != null);
	}
}
