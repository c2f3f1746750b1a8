package cn.wq.mydoubanbooks;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import cn.wq.mydoubanbooks.adapter.BookAdapter;
import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;

/**
 * The user's books that carry one tag.
 */
public class TagResultActivity extends ContentActivity {

	String tag;
	int start;
	int total;
	boolean loadMore;
	BookAdapter adapter;
	ListView listView;
	View footerView;
	TextView footerText;
	TextView messageText;
	Button retryButton;
	PullToRefreshLayout refreshLayout;
	SharedPreferences preferences;

	void updateTotal(int total) {
	}
}
