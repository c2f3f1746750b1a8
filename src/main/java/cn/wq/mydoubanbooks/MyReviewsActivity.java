package cn.wq.mydoubanbooks;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;

/**
 * The user's own reviews.
 */
public class MyReviewsActivity extends ContentActivity {

	ReviewsAdapter adapter;
	int startIndex = 1;
	int totalCount;
	boolean loadMore;
	MyReviewsTask reviewsTask;
	ListView listView;
	View footerView;
	TextView emptyText;
	Button retryButton;
	TextView totalText;
	PullToRefreshLayout refreshLayout;
	SharedPreferences preferences;
}
