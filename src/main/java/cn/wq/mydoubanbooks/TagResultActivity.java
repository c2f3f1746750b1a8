package cn.wq.mydoubanbooks;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.wq.mydoubanbooks.adapter.BookAdapter;
import cn.wq.mydoubanbooks.net.ApiUtils;
import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * The user's books that carry one tag (extra "tag"), 20 a page; a tap opens the book, and the book
 * that comes back replaces its row.
 */
public class TagResultActivity extends ContentActivity implements OnRefreshListener,
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener, Handler.Callback {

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
	private int selectedPosition;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_tag_list);
		tag = getIntent().getStringExtra("tag");
		setTitle(tag);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		footerView = getLayoutInflater().inflate(R.layout.load_more, null);
		messageText = (TextView) findViewById(R.id.emptyMsg);
		retryButton = (Button) findViewById(R.id.emptyButton);
		footerText = (TextView) findViewById(R.id.total);
		listView = (ListView) findViewById(R.id.list);
		listView.setEmptyView(findViewById(R.id.empty));
		adapter = new BookAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.ptr_layout);
		// Only the empty view, which holds the retry button, asks the filter.
		ActionBarPullToRefresh.from(this).theseChildrenArePullable(R.id.list, R.id.empty)
				.listener(this).useViewDelegate(LinearLayout.class, new TagResultPullFilter(this))
				.setup(refreshLayout);
		onRefreshStarted(null);
	}

	void updateTotal(int total) {
		footerText.setText(getString(R.string.format_tag_books_total, total));
	}

	@Override
	public void onRefreshStarted(View view) {
		start = 0;
		loadMore = false;
		new TagResultLoadTask(this).execute();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// The next page, once the footer comes into view and no load is running.
		if (footerView.isShown() && !refreshLayout.isRefreshing()) {
			loadMore = true;
			new TagResultLoadTask(this).execute();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position < adapter.getCount()) {
			selectedPosition = position;
			Intent intent = new Intent(this, BookActivity.class);
			intent.putExtra("book", (BookEntry) adapter.getItem(position));
			intent.putExtra("fromTag", true);
			startActivityForResult(intent, 1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			adapter.replaceBook(selectedPosition, (BookEntry) data.getParcelableExtra("book"));
		}
	}

	/**
	 * Asks for a new token (RegainTokenClickListener); the answer comes to handleMessage.
	 */
	void reauthorize() {
		ApiUtils.refreshTokenAsync(this, new Handler(getMainLooper(), this));
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 5:
			ApiUtils.redirectToLogin(this);
			break;
		case 1:
			Toast.makeText(this, R.string.network_problem, Toast.LENGTH_LONG).show();
			break;
		case 3:
			Toast.makeText(this, R.string.regain_token_success, Toast.LENGTH_LONG).show();
			onRefreshStarted(null);
			break;
		}
		return true;
	}
}
