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

/**
 * Loads a review page on a background thread, fills the review fields of the activity and hands
 * back trimmed HTML for the web view.
 */
class ReviewLoadTask extends AsyncTask {

    private String reviewerId;
    final ViewReviewActivity activity;

    ReviewLoadTask(ViewReviewActivity viewreviewactivity)
    {
        super();
        activity = viewreviewactivity;
    }

    /**
     * Returns null when the page cannot be fetched, which the UI step treats as a network failure.
     */
    protected String fetchReview(String... urls)
    {
        String s = urls[0];
        String s1;
        String s2;
        try {
            // A six second timeout keeps a slow connection from holding the task indefinitely.
            Document document = Jsoup.connect(s).timeout(6000).get();
            Elements elements = document.select("p > a");
            // Needs at least two matching links; the second one holds the book title.
            activity.bookTitle = ((Element)elements.get(1)).text();
            // the first link points to the reviewer's profile; the id is the path segment after the prefix
            s2 = elements.first().attr("href");
            // The id runs from index 8 up to the next slash, so the href must have a slash after
            // index 8 or substring throws.
            reviewerId = s2.substring(8, s2.indexOf("/", 8));
            // The review id is read from a fixed offset of 32 in the requested url, ending at the
            // next slash.
            activity.reviewId = s.substring(32, s.indexOf("/", 32));
            activity.reviewTitle = document.select("h1").text();
            Elements paragraphs = document.select("h1+p+div>p");
            int i = paragraphs.size();
            // No paragraph or a single one is used as is; otherwise the last paragraph is appended
            // without a trailing newline.
            if(i <= 1)
            {
                activity.reviewContent = paragraphs.text().trim();
            } else
            {
                // join the paragraphs line by line, dropping non-breaking spaces
                StringBuilder builder = new StringBuilder();
                for(int j = 0; j < i - 1; j++)
                {
                    String s3 = ((Element)paragraphs.get(j)).text();
                    builder.append(s3.replaceAll((new StringBuilder()).append('\240').toString(), "")).append("\n");
                }

                String s4 = builder.append(((Element)paragraphs.get(i - 1)).text().replaceAll((new StringBuilder()).append('\240').toString(), "")).toString();
                activity.reviewContent = s4;
            }
            // Retagging the header and the two links changes how they render and lets the selector
            // below find the header as h3.
            document.select("h1").first().tagName("h3");
            Element element = elements.first();
            Element element1 = elements.get(1);
            element.tagName("u");
            element1.tagName("i");
            // remove paragraphs that only hold non-breaking spaces
            Iterator iterator = document.select("p").iterator();
            do
            {
                if(!iterator.hasNext())
                    break;
                Element element2 = (Element)iterator.next();
                if(element2.text().matches("[\u00A0]+"))
                    element2.remove();
            } while(true);
            // Keeps only the header, the paragraph after it and the div after that.
            s1 = document.select("h3,h3 +p,h3 +p +div").outerHtml();
        }  catch (IOException ioexception) {
            ioexception.printStackTrace();
            s1 = null ;
        }
        return s1;
    }

    /**
     * Runs on the UI thread; a null result shows the retry and error views instead of the page.
     */
    protected void showReview(String s)
    {
        super.onPostExecute(s);
        activity.refreshLayout.setRefreshComplete();
        if(s == null)
        {
            Toast.makeText(activity, activity.getString(R.string.network_bad), 1).show();
            activity.retryView.setVisibility(0);
            activity.errorView.setVisibility(0);
        } else
        {
            activity.webView.loadDataWithBaseURL(null, s, "text/html", "UTF-8", null);
            String s1 = activity.preferences.getString("userId", null);
            // Compared against the stored user id to mark the review as the user's own; reviewerId
            // is set only on a successful fetch.
            activity.isOwnReview = reviewerId.equals(s1);
            activity.supportInvalidateOptionsMenu();
        }
    }

    @Override
    protected Object doInBackground(Object... aobj)
    {
        return fetchReview((String) aobj[0]);
    }

    @Override
    protected void onPostExecute(Object obj)
    {
        showReview((String)obj);
    }

    protected void onPreExecute()
    {
        super.onPreExecute();
        activity.refreshLayout.setRefreshing(true);
        activity.retryView.setVisibility(View.GONE);
    }
}
