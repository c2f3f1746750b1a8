package cn.wq.mydoubanbooks;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import cn.wq.mydoubanbooks.adapter.MyAnnotationAdapter;

/**
 * The user's own annotations, private ones too, 20 a page; a long press deletes one.
 */
public class MyAnnotationsActivity extends ContentActivity implements
		SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener,
		AdapterView.OnItemLongClickListener, DialogInterface.OnClickListener {

	SwipeRefreshLayout swipeRefreshLayout;
	MyAnnotationAdapter adapter;
	int currentType;
	int currentTypeCount;
	int deletingPosition;
	int total;
	/** Offset of the page being loaded; a load-more starts after the rows shown */
	int start;
	boolean loadMore;
	MyAnnotationsTask loadTask;
	ListView listView;
	View footerView;
	TextView emptyText;
	TextView totalText;
	SharedPreferences preferences;
	final MyAnnotationsHandler handler = new MyAnnotationsHandler(this);

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_my_annotations);
		setTitle(getResources().getStringArray(R.array.drawerlayout_title)[0]);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);
		swipeRefreshLayout.setOnRefreshListener(this);
		totalText = (TextView) findViewById(R.id.total);
		emptyText = (TextView) findViewById(R.id.emptyMsg);
		listView = (ListView) findViewById(R.id.list);
		// The footer joins once a page leaves more to load.
		footerView = getLayoutInflater().inflate(R.layout.load_more, null);
		adapter = new MyAnnotationAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		listView.setOnItemLongClickListener(this);
		load(false);
	}

	void load(boolean more) {
		loadMore = more;
		start = more ? adapter.getCount() : 0;
		if (loadTask != null) {
			loadTask.cancel(true);
		}
		loadTask = new MyAnnotationsTask(this);
		loadTask.execute();
	}

	void updateCount() {
		totalText.setText(getString(R.string.format_anno_num_total, total));
	}

	@Override
	public void onRefresh() {
		load(false);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (footerView.isShown() && !swipeRefreshLayout.isRefreshing()) {
			load(true);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if (position >= adapter.getCount()) {
			return false;
		}
		deletingPosition = position;
		new AlertDialog.Builder(this).setMessage(R.string.delete_annotation_confirm)
				.setNegativeButton(R.string.cacel, null)
				.setPositiveButton(R.string.delete, this).show();
		return true;
	}

	/** The delete runs off the UI thread and reports to the handler. */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		new Thread(new MyAnnotationDeleteRunnable(this, deletingPosition)).start();
	}
}
