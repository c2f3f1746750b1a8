/*
 * Fetches one annotation's HTML content in the background and shows it in the fragment's detail
 * dialog. doInBackground passes its first parameter, an annotation id, to loadContent, which
 * requests only the content field from the annotation endpoint. onPostExecute hands the raw
 * response to showContent on the UI thread. A null response means the request failed, so the
 * dialog closes and a network toast appears. Otherwise the JSON content field is loaded as HTML
 * into the fragment's web view and the progress bar is hidden.
 */
package cn.wq.mydoubanbooks.booklist;

import android.view.View;
import android.widget.Toast;

import cn.wq.mydoubanbooks.R;
import cn.wq.mydoubanbooks.exception.ApiException;
import cn.wq.mydoubanbooks.exception.AuthException;
import cn.wq.mydoubanbooks.net.HttpAsyncTask;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

class AnnotationContentLoadTask extends HttpAsyncTask {

    final AnnotationFragment outer;

    AnnotationContentLoadTask(AnnotationFragment outer) {
        this.outer = outer;
    }

    protected String loadContent(String... params) {
        String response = null;
        try {
            // Example: id 123 gives .../annotation/123?format=html&fields=content, which asks for
            // the content field alone as HTML.
            final String requestUrl = "https://api.douban.com/v2/book/annotation/"
                    + params[0]
                    + "?format=html&fields=content";
            // Auth, IO and API failures are only printed, so each leaves response null and
            // showContent takes its failure branch.
            response = request(requestUrl, "GET", HttpURLConnection.HTTP_OK, null);
        } catch (AuthException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ApiException e) {
            e.printStackTrace();
        }
        return response;
    }

    protected void showContent(String result) {
        super.onPostExecute(result);
        if (result == null) {
            outer.detailDialog.dismiss();
            Toast.makeText(outer.getActivity(), R.string.network_problem,
                    Toast.LENGTH_LONG).show();
        } else {
            String text = null;
            try {
                text = new JSONObject(result).getString("content");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            outer.webView.loadDataWithBaseURL(null, text,
                    "text/html", "utf-8", null);
            outer.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        return loadContent((String) params[0]);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onPostExecute(Object result) {
        showContent((String) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

}
