package cn.wq.mydoubanbooks;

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

/**
 * Exchanges the authorization code for a token, then loads the user profile and stores both.
 */
class LoginTokenTask extends HttpAsyncTask {

    // 0 = no network error, 1 = token request failed, 2 = user request failed
    private int errorCode;
    final LoginActivity activity;
    private String userName;

    LoginTokenTask(LoginActivity loginactivity)
    {
        super();
        activity = loginactivity;
    }

    protected Void requestToken(String... urls)
    {
        String tokenString = null;
        UserBean userBean = null;
        try {
            // Only an IOException sets an error code; auth and API errors leave it at 0, which
            // counts as success.
            tokenString = request(urls[0], "POST", 0, null);
        } catch (AuthException authexception1) {
            authexception1.printStackTrace();
        } catch (IOException ioexception) {
            errorCode = 1;
            ioexception.printStackTrace();
        } catch (ApiException apiexception) {
            apiexception.printStackTrace();
        }
        if(tokenString != null){
            com.google.gson.Gson gson = new com.google.gson.Gson();
            // The token response is parsed without a catch, so a parse failure here is not handled
            // in this method.
            AccessTokenBean accessTokenBean = gson.fromJson(tokenString, AccessTokenBean.class);
            try {
                userBean = gson.fromJson(request("https://api.douban.com/v2/user/~me", "GET", 0, accessTokenBean.getAccess_token()), UserBean.class);
            } catch (com.google.gson.JsonParseException jsonexception) {
                jsonexception.printStackTrace();
            } catch (AuthException authexception) {
                authexception.printStackTrace();
            } catch (IOException e) {
                errorCode = 2;
                e.printStackTrace();
            } catch (ApiException apiexception1) {
                apiexception1.printStackTrace();
            }
            if(userBean != null){
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
                editor.putString("userId",accessTokenBean.getDouban_user_id());
                editor.putString("accessToken",accessTokenBean.getAccess_token());
                editor.putString("expires",accessTokenBean.getExpires_in());
                editor.putString("refreshToken", accessTokenBean.getRefresh_token());
                editor.putString("userName", userBean.getName());
                editor.putString("signature", userBean.getSignature());
                editor.putString("avatar", userBean.getAvatar());
                // Only the part before the first space of the creation time is kept.
                editor.putString("created", userBean.getCreated().split(" ")[0]);
                editor.commit();
                userName = userBean.getName();
            }
        }
        return null;
    }

    protected void showResult(Void void1)
    {
        super.onPostExecute(void1);
        // With no network error the login screen closes, even if no user name was stored.
        if(errorCode == 0)
        {
            Intent intent = new Intent();
            intent.putExtra("userName", userName);
            activity.setResult(-1, intent);
            activity.onBackPressed();
        } else
        {
            activity.refreshLayout.setRefreshComplete();
            Toast.makeText(activity, R.string.network_bad, 1).show();
        }
    }

    @Override
    protected Object doInBackground(Object... aobj)
    {
        return requestToken((String[])aobj);
    }

    @Override
    protected void onPostExecute(Object obj)
    {
        showResult((Void)obj);
    }

    protected void onPreExecute()
    {
        super.onPreExecute();
        // Makes the web view client stop ending the refresh indicator.
        activity.tokenRequested = true;
    }
}
