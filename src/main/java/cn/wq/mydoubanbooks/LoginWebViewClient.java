/*
 * Drives the login WebView. Whenever a page starts it shows the refresh indicator and hides the
 * keyboard, and when a page finishes it turns the indicator off unless a token request has begun.
 * shouldOverrideUrlLoading checks each navigation: the OAuth redirect carrying a code starts a
 * LoginTokenTask, the register and forgot-password addresses open through an ACTION_VIEW intent,
 * and an authorization URL is replaced by getAuthUrl. It returns true in every case, so the
 * WebView never loads a URL on its own.
 */
package cn.wq.mydoubanbooks;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class LoginWebViewClient extends WebViewClient {

    final LoginActivity activity;
    private final WebView webView;

    LoginWebViewClient(LoginActivity loginactivity, WebView webview)
    {
        super();
        activity = loginactivity;
        webView = webview;
    }

    public void onPageFinished(WebView webview, String url)
    {
        super.onPageFinished(webview, url);
        // Once LoginTokenTask has started, the indicator stays on until its result handling clears
        // it.
        if( ! activity.tokenRequested)
            activity.refreshLayout.setRefreshing(false);
    }

    public void onPageStarted(WebView webview, String url, Bitmap bitmap)
    {
        super.onPageStarted(webview, url, bitmap);
        activity.refreshLayout.setRefreshing(true);
        activity.inputMethodManager.hideSoftInputFromWindow(activity.refreshLayout.getWindowToken(), 0);
    }

    public boolean shouldOverrideUrlLoading(WebView webview, String url)
    {
        super.shouldOverrideUrlLoading(webview, url);
        // the authorization code comes back on the redirect url
        if(url.startsWith("http://www.douban.com/accounts/apptokens?code=")){
            // The code query parameter of the redirect is passed to LoginActivity.buildTokenUrl,
            // which produces the single URL the task expects.
            String code = Uri.parse(url).getQueryParameter("code");
            LoginTokenTask logintokentask = new LoginTokenTask(activity);
            // The running task is stored on the activity, so the activity holds a reference to it.
            activity.tokenTask = logintokentask;
            logintokentask.execute(new String[] {
                    LoginActivity.buildTokenUrl(activity, code)
            });
        } else
        if(LoginActivity.registerUrl.equals(url))
        {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(LoginActivity.registerUrl));
            activity.startActivity(intent);
        } else
        if(LoginActivity.forgotPasswordUrl.equals(url))
        {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(LoginActivity.forgotPasswordUrl));
            activity.startActivity(intent);
        } else
        if(url.startsWith("https://www.douban.com/service/auth2/auth?client_id="))
            webView.loadUrl(activity.getAuthUrl());
        // A URL that matches none of the branches is dropped, because returning true stops the
        // WebView from loading it.
        return true;
    }

}
