package cn.wq.mydoubanbooks;

import android.net.Uri;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;

/**
 * Signs the user in: the service's authorize page in a WebView, whose redirect with a code
 * LoginWebViewClient turns into a token request.
 */
public class LoginActivity extends ContentActivity {

	static final String registerUrl = "https://www.douban.com/accounts/register";
	static final String forgotPasswordUrl = "https://www.douban.com/accounts/resetpassword";

	PullToRefreshLayout refreshLayout;
	boolean tokenRequested;
	LoginTokenTask tokenTask;
	InputMethodManager inputMethodManager;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_login);
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.ptr_layout);
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.setWebViewClient(new LoginWebViewClient(this, webView));
		webView.loadUrl(getAuthUrl());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (tokenTask != null) {
			tokenTask.cancel(true);
		}
	}

	String getAuthUrl() {
		Uri.Builder builder = new Uri.Builder();
		builder.scheme("https").authority("www.douban.com").path("/service/auth2/auth");
		builder.appendQueryParameter("client_id", "YOUR_CLIENT_ID");
		builder.appendQueryParameter("redirect_uri", "http://www.douban.com/accounts/apptokens");
		builder.appendQueryParameter("response_type", "code");
		return builder.toString();
	}

	/**
	 * The token URL for an authorization code, built as ApiUtils.refreshAccessToken builds its
	 * refresh URL.
	 */
	static String buildTokenUrl(LoginActivity activity, String code) {
		Uri.Builder builder = new Uri.Builder();
		builder.scheme("https").authority("www.douban.com").path("/service/auth2/token");
		builder.appendQueryParameter("client_id", "YOUR_CLIENT_ID");
		builder.appendQueryParameter("client_secret", "YOUR_CLIENT_SECRET");
		builder.appendQueryParameter("redirect_uri", "http://www.douban.com/accounts/apptokens");
		builder.appendQueryParameter("grant_type", "authorization_code");
		builder.appendQueryParameter("code", code);
		return builder.toString();
	}
}
