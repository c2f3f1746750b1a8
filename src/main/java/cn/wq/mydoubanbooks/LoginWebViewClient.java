package cn.wq.mydoubanbooks;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.IBinder;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Drives the login web view and catches the redirect that carries the authorization code.
 */
class LoginWebViewClient extends WebViewClient {

    final LoginActivity activity;
    private final WebView webView;

    LoginWebViewClient(LoginActivity loginactivity, WebView webview)
    {
        super();
        activity = loginactivity;
        webView = webview;
    }

    public void onPageFinished(WebView webview, String s)
    {
        super.onPageFinished(webview, s);
        // After a token request starts, the task ends the refresh itself, so the page finishing
        // must not stop it.
        if( ! activity.tokenRequested)
            activity.refreshLayout.setRefreshing(false);
    }

    public void onPageStarted(WebView webview, String s, Bitmap bitmap)
    {
        super.onPageStarted(webview, s, bitmap);
        activity.refreshLayout.setRefreshing(true);
        android.view.inputmethod.InputMethodManager inputmethodmanager = activity.inputMethodManager;
        IBinder ibinder = activity.refreshLayout.getWindowToken();
        // Hides the keyboard whenever a new page begins loading.
        inputmethodmanager.hideSoftInputFromWindow(ibinder, 0);
    }

    public boolean shouldOverrideUrlLoading(WebView webview, String s)
    {
        // Always returns true, so the web view never loads a url itself; only the auth page is
        // reloaded explicitly.
        super.shouldOverrideUrlLoading(webview, s);
        // the authorization code comes back on the redirect url
        if(s.startsWith("http://www.douban.com/accounts/apptokens?code=")){
            String code = Uri.parse(s).getQueryParameter("code");
            LoginTokenTask logintokentask = new LoginTokenTask(activity);
            activity.tokenTask = logintokentask;
            // The task is stored on the activity, which keeps a reference to the running request.
            logintokentask.execute(new String[] {
                    LoginActivity.buildTokenUrl(activity, code)
            });
        } else
        if(LoginActivity.registerUrl.equals(s))
        {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(LoginActivity.registerUrl));
            activity.startActivity(intent);
        } else
        if(LoginActivity.forgotPasswordUrl.equals(s))
        {
            Intent intent1 = new Intent();
            intent1.setAction("android.intent.action.VIEW");
            intent1.setData(Uri.parse(LoginActivity.forgotPasswordUrl));
            activity.startActivity(intent1);
        } else
        if(s.startsWith("https://www.douban.com/service/auth2/auth?client_id="))
            webView.loadUrl(activity.getAuthUrl());
        return true;
    }

}
