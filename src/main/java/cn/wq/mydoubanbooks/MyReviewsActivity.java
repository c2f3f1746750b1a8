package cn.wq.mydoubanbooks;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;

/**
 * The user's own reviews, 20 a page; the next page loads when the footer comes into view.
 */
public class MyReviewsActivity extends ContentActivity implements AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener {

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
	private int selectedPosition;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_my_reviews);
		setTitle(getResources().getStringArray(R.array.drawerlayout_title)[1]);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.ptr_layout);
		totalText = (TextView) findViewById(R.id.total);
		emptyText = (TextView) findViewById(R.id.emptyMsg);
		retryButton = (Button) findViewById(R.id.emptyButton);
		footerView = getLayoutInflater().inflate(R.layout.load_more, null);
		listView = (ListView) findViewById(R.id.list);
		listView.setEmptyView(findViewById(R.id.empty));
		adapter = new ReviewsAdapter(this, this);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
		reviewsTask = new MyReviewsTask(this);
		reviewsTask.execute(new Void[0]);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (footerView.isShown() && reviewsTask.getStatus() == AsyncTask.Status.FINISHED) {
			loadMore = true;
			reviewsTask = new MyReviewsTask(this);
			reviewsTask.execute(new Void[0]);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * Opens the review with the URL that ReviewsFragment builds; the book is the review's subject.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position >= adapter.getCount()) {
			return;
		}
		selectedPosition = position;
		ReviewItem review = (ReviewItem) adapter.getItem(position);
		Intent intent = new Intent(this, ViewReviewActivity.class);
		intent.putExtra("url", "http://m.douban.com/book/review/" + review.id + "/?id=" + review.subjectId);
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			adapter.removeItem(selectedPosition);
			startIndex--;
			totalText.setText(getString(R.string.format_review_num_total, --totalCount));
		} else if (resultCode == 1) {
			adapter.updateItem(selectedPosition, data.getStringExtra("title"), data.getStringExtra("summary"));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		reviewsTask.cancel(true);
	}
}
