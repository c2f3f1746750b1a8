/*
 * Tests the sign-in screen by handing redirect URLs straight to its WebView's client, as the page
 * would after the user signs in. A BookService runs around each test, so a good code is exchanged
 * for tokens and a user kept in default shared preferences. The other cases check that a refused
 * code or an unreachable service leaves preferences empty and the screen open, with a toast.
 */
package cn.wq.mydoubanbooks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import bookservice.BookService;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	private BookService service;
	private LoginActivity activity;
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		service = BookService.start();
		activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		prefs = PreferenceManager.getDefaultSharedPreferences(activity);
	}

	@After
	public void tearDown() {
		service.stop();
	}

	/**
	 * Passes the URL to the client the activity installed, as a redirect would, without any page
	 * being loaded.
	 */
	private void redirect(String url) {
		WebView webView = (WebView) activity.findViewById(R.id.webview);
		WebViewClient client = shadowOf(webView).getWebViewClient();
		client.shouldOverrideUrlLoading(webView, url);
	}

	@Test
	public void signingInStoresTheUserAndCloses() throws Exception {
		assertEquals(activity.getAuthUrl(), shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
		// Service.authorize gives the redirect URL carrying a code for that user. The activity
		// exchanges the code and then closes itself.
		redirect(Service.authorize(activity.getAuthUrl(), "林小书"));
		Waits.closed(activity);

		assertEquals("1000001", prefs.getString("userId", null));
		assertEquals("林小书", prefs.getString("userName", null));
		assertTrue(prefs.getString("accessToken", "").length() > 0);
		assertTrue(prefs.getString("refreshToken", "").length() > 0);
		// The creation date is stored as four, two and two digits joined by dashes.
		assertTrue(prefs.getString("created", "").matches("\\d{4}-\\d{2}-\\d{2}"));
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("林小书", shadowOf(activity).getResultIntent().getStringExtra("userName"));
	}

	@Test
	public void refusedCodeStoresNothingAndKeepsTheScreenOpen() {
		redirect("http://www.douban.com/accounts/apptokens?code=unknown");
		Waits.until(() -> ShadowToast.getLatestToast() != null);
		assertFalse(activity.isFinishing());
		assertNull(prefs.getString("userId", null));
		assertNull(prefs.getString("accessToken", null));
	}

	@Test
	public void networkFailureKeepsTheScreenOpen() {
		// With the service stopped, the token request fails. The refresh spinner must also be off
		// again afterwards.
		service.stop();
		redirect("http://www.douban.com/accounts/apptokens?code=any");
		Waits.until(() -> ShadowToast.getLatestToast() != null);
		assertEquals(activity.getString(R.string.network_bad), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		assertFalse(activity.refreshLayout.isRefreshing());
	}
}
