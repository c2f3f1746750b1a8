/*
 * Fetches one page of the user's reviews as an XML feed, parses it into ReviewItem objects and
 * shows them in the activity's list. fetchReviews builds the URL from the stored user id and
 * activity.startIndex and hands the body to parseFeed. parseFeed records the total and start index
 * on the activity and passes each entry to parseEntry, which passes the nested subject to
 * parseSubject. showReviews then replaces or appends the list, manages the load-more footer and
 * advances startIndex. Failure travels as a null list plus errorCode.
 */
package cn.wq.mydoubanbooks;

import android.util.Xml;
import android.view.View;

import cn.wq.mydoubanbooks.exception.ApiException;
import cn.wq.mydoubanbooks.exception.AuthException;
import cn.wq.mydoubanbooks.net.HttpAsyncTask;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class MyReviewsTask extends HttpAsyncTask {

    /**
     * Written by fetchReviews in the background and read by showReviews: 1 for auth, 2 for
     * network, 3 for an API error.
     */
    private int errorCode;
    final MyReviewsActivity activity;

    MyReviewsTask(MyReviewsActivity activity) {
        this.activity = activity;
    }

    /**
     * Called with the parser on an entry START_TAG; it reads child elements and stops on the
     * entry's own end tag, so sibling entries are not consumed.
     */
    private ReviewItem parseEntry(XmlPullParser xmlParser)
            throws IOException, XmlPullParserException {
        // Depth of the entry tag itself. An END_TAG back at this depth closes the entry, while
        // deeper end tags belong to its children.
        int depth = xmlParser.getDepth();
        ReviewItem review = new ReviewItem(activity);
        while (true) {
            int type = xmlParser.next();
            if (type == XmlPullParser.END_DOCUMENT
                    || (type == XmlPullParser.END_TAG && xmlParser.getDepth() == depth)) {
                break;
            }
            if (xmlParser.getEventType() == XmlPullParser.START_TAG) {
                String tagName = xmlParser.getName();
                if ("title".equals(tagName)) {
                    review.title = xmlParser.nextText();
                } else if ("id".equals(tagName)) {
                    String url = xmlParser.nextText();
                    // Keeps only the last path segment, e.g. a/b/123 gives 123. With no slash,
                    // lastIndexOf returns -1 and the whole string is kept.
                    review.id = url.substring(url.lastIndexOf("/") + 1);
                } else if ("summary".equals(tagName)) {
                    review.summary = xmlParser.nextText();
                } else if ("published".equals(tagName)) {
                    // Replaces the first T and keeps 16 characters, so YYYY-MM-DDThh:mm:ss becomes
                    // YYYY-MM-DD hh:mm.
                    String published = xmlParser.nextText().replaceFirst("T", " ");
                    review.published = published.substring(0, 16);
                } else if ("gd:rating".equals(tagName)) {
                    review.rating = Integer.valueOf(xmlParser.getAttributeValue(2));
                } else if ("db:subject".equals(tagName)) {
                    parseSubject(xmlParser, review);
                }
            }
        }
        return review;
    }

    private List<ReviewItem> parseFeed(String xml) {
        try {
            List<ReviewItem> reviews = new ArrayList<ReviewItem>();
            XmlPullParser xmlParser = Xml.newPullParser();
            // With namespace processing off, prefixed names such as opensearch:totalResults and
            // gd:rating match as plain strings.
            xmlParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            xmlParser.setInput(new StringReader(xml));
            xmlParser.nextTag();
            while (true) {
                int type = xmlParser.next();
                if (type == XmlPullParser.END_DOCUMENT) {
                    break;
                }
                if (xmlParser.getEventType() == XmlPullParser.START_TAG) {
                    String tagName = xmlParser.getName();
                    if ("opensearch:totalResults".equals(tagName)) {
                        // The feed's start index overwrites activity.startIndex, and showReviews
                        // later adds the page size to it. For example, start 21 with 20 items
                        // gives 41 for the next page.
                        activity.totalCount = Integer.valueOf(xmlParser.nextText());
                    } else if ("opensearch:startIndex".equals(tagName)) {
                        activity.startIndex = Integer.valueOf(xmlParser.nextText());
                    } else if ("entry".equals(tagName)) {
                        reviews.add(parseEntry(xmlParser));
                    }
                }
            }
            return reviews;
        } catch (final XmlPullParserException e) {
            e.printStackTrace();
        } catch (final IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same walk as parseEntry, but inside db:subject, so the id and title here do not overwrite
     * the review's own fields.
     */
    private void parseSubject(XmlPullParser xmlParser, ReviewItem review)
            throws IOException, XmlPullParserException {
        // Depth of db:subject, so the loop stops at its own end tag and control returns to
        // parseEntry inside the entry.
        int depth = xmlParser.getDepth();
        while (true) {
            int type = xmlParser.next();
            if (type == XmlPullParser.END_DOCUMENT
                    || (type == XmlPullParser.END_TAG && xmlParser.getDepth() == depth)) {
                break;
            }
            if (xmlParser.getEventType() == XmlPullParser.START_TAG) {
                String tagName = xmlParser.getName();
                if ("id".equals(tagName)) {
                    String url = xmlParser.nextText();
                    review.subjectId = url.substring(url.lastIndexOf("/") + 1);
                } else if ("title".equals(tagName)) {
                    review.subjectTitle = xmlParser.nextText();
                } else if ("link".equals(tagName)
                        && xmlParser.getAttributeValue(1).equals("image")) {
                    // Only a link whose attribute at index 1 equals image is used, and its
                    // attribute at index 0 becomes the cover URL.
                    review.imageUrl = xmlParser.getAttributeValue(0);
                }
            }
        }
    }

    protected List<ReviewItem> fetchReviews(Void... params) {
        List<ReviewItem> reviews = null;
        String xmlString = null;
        StringBuilder url = new StringBuilder();
        // The page size of 20 here matches the size checks in showReviews. No access token is sent
        // for this feed.
        url.append("http://api.douban.com/people/").append(activity.preferences.getString("userId", null))
                .append("/reviews?max-results=20&start-index=").append(activity.startIndex);
        try {
            xmlString = request(url.toString(), "GET", 200, null);
        } catch (AuthException e) {
            e.printStackTrace();
            errorCode = 1;
        } catch (IOException e) {
            e.printStackTrace();
            errorCode = 2;
        } catch (ApiException e) {
            e.printStackTrace();
            errorCode = 3;
        }
        if (xmlString != null) {
            reviews = parseFeed(xmlString);
        }
        return reviews;
    }

    protected void showReviews(List<ReviewItem> reviews) {
        super.onPostExecute(reviews);
        activity.refreshLayout.setRefreshComplete();
        if (reviews == null) {
            // Only network and API errors set a message, and a network error also wires the retry
            // button. Every failure clears the list and the total.
            switch (errorCode) {
                case 2:
                    activity.emptyText.setText(R.string.network_problem);
                    activity.retryButton.setText(R.string.retry);
                    activity.retryButton.setVisibility(View.VISIBLE);
                    activity.retryButton.setOnClickListener(new ReviewRetryListener(this));
                    break;
                case 3:
                    activity.emptyText.setText(getErrorBody());
                    break;
            }
            activity.adapter.setItems(null);
            activity.totalText.setText(null);
        } else {
            // Items are appended only for a load-more on a non-empty list. Otherwise the page
            // replaces what is shown, as on a first load or a refresh.
            if (activity.adapter.getCount() != 0 && activity.loadMore) {
                activity.adapter.addItems(reviews);
            } else {
                activity.adapter.setItems(reviews);
            }
            // A page shorter than 20 means no further pages, so the footer is removed. A full page
            // re-adds the footer if it was removed earlier.
            if (reviews.size() < 20) {
                activity.listView.removeFooterView(activity.footerView);
            } else if (activity.listView.getFooterViewsCount() == 0) {
                activity.listView.addFooterView(activity.footerView);
            }
            if (activity.adapter.getCount() == 0) {
                activity.emptyText.setText(R.string.have_none);
                activity.retryButton.setVisibility(View.GONE);
            }
            activity.totalText.setText(activity.getString(R.string.format_review_num_total,
                    activity.totalCount));
            activity.startIndex += reviews.size();
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        return fetchReviews((Void[]) params);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onPostExecute(Object result) {
        showReviews((List<ReviewItem>) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.refreshLayout.setRefreshing(true);
    }
}
