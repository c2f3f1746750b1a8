package cn.wq.mydoubanbooks;

import android.content.SharedPreferences;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;

/**
 * Writes a new review of a book, or edits one.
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

	void regainToken() {
		new Thread(new SetReviewRefreshRunnable(this)).start();
	}
}
