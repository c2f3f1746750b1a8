/*
 * Downloads a review page with Jsoup on a worker thread and copies the book title, reviewer id,
 * review id, heading and body text into fields of the ViewReviewActivity. It then trims the
 * document down to a small HTML fragment. On the UI thread, showReview either shows an error with
 * a retry view, or loads the fragment into the activity's WebView, records whether the reviewer is
 * the logged-in user and rebuilds the menu. The parsing depends on the page layout: the first "p >
 * a" link must be the reviewer's profile and the second must be the book.
 */
package cn.wq.mydoubanbooks;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import java.io.IOException;
import java.util.Iterator;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

class ReviewLoadTask extends AsyncTask {

    /**
     * Set on the worker thread in fetchReview and read in showReview after that method returns.
     */
    private String reviewerId;
    final ViewReviewActivity activity;

    ReviewLoadTask(ViewReviewActivity activity)
    {
        super();
        this.activity = activity;
    }

    protected String fetchReview(String... urls)
    {
        String url = urls[0];
        String html;
        String profileHref;
        try {
            // The request timeout is 6000 ms; a timeout or any other IOException ends with html
            // set to null.
            Document document = Jsoup.connect(url).timeout(6000).get();
            Elements elements = document.select("p > a");
            activity.bookTitle = elements.get(1).text();
            // the first link points to the reviewer's profile; the id is the path segment after the prefix
            profileHref = elements.first().attr("href");
            reviewerId = profileHref.substring(8, profileHref.indexOf("/", 8));
            // The review id is the part of the request url from offset 32 up to the next slash, so
            // the url passed in must keep that fixed layout.
            activity.reviewId = url.substring(32, url.indexOf("/", 32));
            activity.reviewTitle = document.select("h1").text();
            Elements paragraphs = document.select("h1+p+div>p");
            int count = paragraphs.size();
            // No paragraph or a single one is used as is; otherwise the last paragraph is appended
            // without a trailing newline.
            if(count <= 1)
            {
                activity.reviewContent = paragraphs.text().trim();
            } else
            {
                // join the paragraphs line by line, dropping non-breaking spaces
                StringBuilder builder = new StringBuilder();
                for(int j = 0; j < count - 1; j++)
                {
                    // With three paragraphs a, b and c the result is "a\nb\nc"; unlike the
                    // single-paragraph branch, this path removes non-breaking spaces but does not
                    // trim.
                    builder.append(paragraphs.get(j).text().replaceAll("\u00A0", "")).append("\n");
                }

                activity.reviewContent = builder.append(paragraphs.get(count - 1).text().replaceAll("\u00A0", "")).toString();
            }
            // The heading is renamed to h3 so that the final selector, which starts from h3, finds
            // it; the reviewer and book links become u and i tags in the output.
            document.select("h1").first().tagName("h3");
            Element reviewerLink = elements.first();
            Element bookLink = elements.get(1);
            reviewerLink.tagName("u");
            bookLink.tagName("i");
            // remove paragraphs that only hold non-breaking spaces
            Iterator iterator = document.select("p").iterator();
            do
            {
                if(!iterator.hasNext())
                    break;
                Element paragraph = (Element)iterator.next();
                // matches requires the whole text to be one or more non-breaking spaces, so an
                // empty paragraph, or one containing any other character, is kept.
                if(paragraph.text().matches("[\u00A0]+"))
                    paragraph.remove();
            } while(true);
            // Only the h3, the paragraph directly after it and the div after that paragraph are
            // kept, as outer HTML.
            html = document.select("h3,h3 +p,h3 +p +div").outerHtml();
        }  catch (IOException e) {
            e.printStackTrace();
            html = null ;
        }
        return html;
    }

    protected void showReview(String html)
    {
        super.onPostExecute(html);
        activity.refreshLayout.setRefreshComplete();
        if(html == null)
        {
            Toast.makeText(activity, activity.getString(R.string.network_bad), Toast.LENGTH_LONG).show();
            activity.retryView.setVisibility(View.VISIBLE);
            activity.errorView.setVisibility(View.VISIBLE);
        } else
        {
            activity.webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
            String userId = activity.preferences.getString("userId", null);
            // When no user is logged in, userId is null and equals returns false, so isOwnReview
            // is false.
            activity.isOwnReview = reviewerId.equals(userId);
            // The menu is rebuilt so that items depending on isOwnReview update.
            activity.supportInvalidateOptionsMenu();
        }
    }

    @Override
    protected Object doInBackground(Object... params)
    {
        // Only the first parameter is used, as the review url.
        return fetchReview((String) params[0]);
    }

    @Override
    protected void onPostExecute(Object result)
    {
        showReview((String)result);
    }

    protected void onPreExecute()
    {
        super.onPreExecute();
        // On the UI thread, before the download starts, the indicator is shown and the retry view
        // is hidden.
        activity.refreshLayout.setRefreshing(true);
        activity.retryView.setVisibility(View.GONE);
    }
}
