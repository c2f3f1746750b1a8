package cn.wq.mydoubanbooks;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.wq.mydoubanbooks.bean.TagBean;
import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * The user's own tags with their counts, 40 a page; a tap opens the books under the tag.
 */
public class MyTagsActivity extends ContentActivity implements OnRefreshListener,
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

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

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_tag_list);
		setTitle(R.string.my_tags);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		footerView = getLayoutInflater().inflate(R.layout.load_more, null);
		emptyText = (TextView) findViewById(R.id.emptyMsg);
		retryButton = (Button) findViewById(R.id.emptyButton);
		totalText = (TextView) findViewById(R.id.total);
		listView = (ListView) findViewById(R.id.list);
		listView.setEmptyView(findViewById(R.id.empty));
		adapter = new TagsAdapter(this, this);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.ptr_layout);
		// Only the empty view, which holds the retry button, asks the checker.
		ActionBarPullToRefresh.from(this).theseChildrenArePullable(R.id.list, R.id.empty)
				.listener(this).useViewDelegate(LinearLayout.class, new TagsRefreshChecker(this))
				.setup(refreshLayout);
		onRefreshStarted(null);
	}

	@Override
	public void onRefreshStarted(View view) {
		startIndex = 0;
		loadMore = false;
		tagsTask = new MyTagsTask(this);
		tagsTask.execute(new Void[0]);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// The next page, once the footer comes into view and no load is running.
		if (footerView.isShown() && !refreshLayout.isRefreshing()) {
			loadMore = true;
			tagsTask = new MyTagsTask(this);
			tagsTask.execute(new Void[0]);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position < adapter.getCount()) {
			Intent intent = new Intent(this, TagResultActivity.class);
			intent.putExtra("tag", ((TagBean) adapter.getItem(position)).getTitle());
			startActivity(intent);
		}
	}
}
