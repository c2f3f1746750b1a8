/*
 * Finishes the OAuth login off the UI thread. It posts to the token URL it is given, parses the
 * reply into an AccessTokenBean, uses that access token to fetch the current user, and stores the
 * token and profile fields in the default shared preferences. errorCode records which step failed.
 * On the UI thread, showResult either returns RESULT_OK with the user name and leaves the login
 * screen, or ends the refresh indicator and shows a network error toast. onPreExecute sets the
 * activity's tokenRequested flag before the background work starts.
 */
package cn.wq.mydoubanbooks;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import cn.wq.mydoubanbooks.bean.AccessTokenBean;
import cn.wq.mydoubanbooks.bean.UserBean;
import cn.wq.mydoubanbooks.exception.ApiException;
import cn.wq.mydoubanbooks.exception.AuthException;
import cn.wq.mydoubanbooks.net.HttpAsyncTask;

import java.io.IOException;

class LoginTokenTask extends HttpAsyncTask {

    // 0 = no error, 1 = token request failed, 2 = user request failed
    private int errorCode;
    final LoginActivity activity;
    private String userName;

    LoginTokenTask(LoginActivity loginactivity)
    {
        super();
        activity = loginactivity;
    }

    /**
     * Runs on the worker thread through doInBackground, and urls[0] must hold the token endpoint
     * built by the caller. The method always returns null, so the outcome is carried only by
     * errorCode and the stored preferences.
     */
    protected Void requestToken(String... urls)
    {
        String tokenString = null;
        UserBean userBean = null;
        try {
            // The token request passes null as the last argument, where the later user request
            // passes the access token.
            tokenString = request(urls[0], "POST", 0, null);
        } catch (AuthException e) {
            errorCode = 1;
            e.printStackTrace();
        } catch (IOException e) {
            errorCode = 1;
            e.printStackTrace();
        } catch (ApiException e) {
            errorCode = 1;
            e.printStackTrace();
        }
        // A null tokenString skips the user lookup entirely, so nothing further is parsed or
        // stored.
        if(tokenString != null){
            com.google.gson.Gson gson = new com.google.gson.Gson();
            // A token response that fails to parse counts as a failed user request.
            AccessTokenBean accessTokenBean = null;
            try {
                accessTokenBean = gson.fromJson(tokenString, AccessTokenBean.class);
                userBean = gson.fromJson(request("https://api.douban.com/v2/user/~me", "GET", 0, accessTokenBean.getAccess_token()), UserBean.class);
            } catch (com.google.gson.JsonParseException e) {
                errorCode = 2;
                e.printStackTrace();
            } catch (AuthException e) {
                errorCode = 2;
                e.printStackTrace();
            } catch (IOException e) {
                errorCode = 2;
                e.printStackTrace();
            } catch (ApiException e) {
                errorCode = 2;
                e.printStackTrace();
            }
            // Preferences are written only when both requests succeeded; if either fails, any
            // values already stored stay unchanged.
            if(userBean != null){
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
                editor.putString("userId",accessTokenBean.getDouban_user_id());
                editor.putString("accessToken",accessTokenBean.getAccess_token());
                editor.putString("expires",accessTokenBean.getExpires_in());
                editor.putString("refreshToken", accessTokenBean.getRefresh_token());
                editor.putString("userName", userBean.getName());
                editor.putString("signature", userBean.getSignature());
                editor.putString("avatar", userBean.getAvatar());
                // Only the text before the first space of created is kept, so for a value "x y"
                // just "x" is stored.
                editor.putString("created", userBean.getCreated().split(" ")[0]);
                // commit blocks until the values are saved, which is acceptable here because this
                // runs on the worker thread.
                editor.commit();
                userName = userBean.getName();
            }
        }
        return null;
    }

    protected void showResult(Void result)
    {
        super.onPostExecute(result);
        // With no error the login screen closes with the stored user name.
        if(errorCode == 0)
        {
            Intent intent = new Intent();
            intent.putExtra("userName", userName);
            activity.setResult(Activity.RESULT_OK, intent);
            // The result is set just before leaving through onBackPressed, so the calling screen
            // receives RESULT_OK and the user name.
            activity.onBackPressed();
        } else
        {
            // On failure the login screen stays open, and only the indicator and a long toast
            // report the problem.
            activity.refreshLayout.setRefreshComplete();
            Toast.makeText(activity, R.string.network_bad, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected Object doInBackground(Object... params)
    {
        // The raw-typed AsyncTask entry points only cast and forward; the String[] cast depends on
        // execute being given a String array, as LoginWebViewClient does.
        return requestToken((String[])params);
    }

    @Override
    protected void onPostExecute(Object result)
    {
        showResult((Void)result);
    }

    protected void onPreExecute()
    {
        super.onPreExecute();
        // The flag tells LoginWebViewClient.onPageFinished to leave the refresh indicator running
        // while the token request is in progress.
        activity.tokenRequested = true;
    }
}
