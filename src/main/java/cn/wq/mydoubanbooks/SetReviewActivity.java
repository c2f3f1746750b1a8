package cn.wq.mydoubanbooks;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;

/**
 * Writes a new review of a book (extra bookId), or edits one (extras reviewId, title, content).
 */
public class SetReviewActivity extends ContentActivity {

	String bookId;
	String reviewId;
	EditText titleEdit;
	EditText contentEdit;
	PullToRefreshLayout refreshLayout;
	InputMethodManager inputMethodManager;
	SharedPreferences preferences;
	final SetReviewHandler handler = new SetReviewHandler(this);
	SubmitReviewTask submitTask;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_set_review);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.ptr_layout);
		titleEdit = (EditText) findViewById(R.id.review_title);
		contentEdit = (EditText) findViewById(R.id.review_content);
		Intent intent = getIntent();
		bookId = intent.getStringExtra("bookId");
		reviewId = intent.getStringExtra("reviewId");
		titleEdit.setText(intent.getStringExtra("title"));
		contentEdit.setText(intent.getStringExtra("content"));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.set_review, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.submit_review) {
			submitTask = new SubmitReviewTask(this);
			submitTask.execute();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	void regainToken() {
		new Thread(new SetReviewRefreshRunnable(this)).start();
	}
}
