package cn.wq.mydoubanbooks;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;

/**
 * The user's own tags with their counts.
 */
public class MyTagsActivity extends ContentActivity {

	TagsAdapter adapter;
	int startIndex;
	int totalCount;
	boolean loadMore;
	MyTagsTask tagsTask;
	ListView listView;
	View footerView;
	TextView emptyText;
	Button retryButton;
	TextView totalText;
	PullToRefreshLayout refreshLayout;
	SharedPreferences preferences;
}
