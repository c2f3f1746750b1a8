/*
 * Tests the screen listing the user's reviews, with a BookService started and a user signed in
 * before each test. Reviews.write puts reviews on the service before the screen opens. open builds
 * the activity and waits for its first load, and row reads a cell by building the adapter's view
 * for a position. The tests follow paging, a retry after a failure, and the way results from a
 * review's screen change the list.
 */
package cn.wq.mydoubanbooks;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import bookservice.BookService;

/** The user's reviews from the drawer, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MyReviewsActivityTest {
	private BookService service;
	private MyReviewsActivity activity;

	@Before
	public void setUp() throws Exception {
		service = BookService.start();
		Service.signIn("林小书");
	}

	@After
	public void tearDown() {
		service.stop();
	}

	private void open(Intent intent) {
		activity = Robolectric.buildActivity(MyReviewsActivity.class, intent).setup().get();
		// Once the spinner stops, the adapter and the total hold the first load's result.
		Waits.until(() -> !activity.refreshLayout.isRefreshing());
	}

	private String row(int i, int id) {
		return ((TextView) activity.adapter.getView(i, null, activity.listView).findViewById(id)).getText().toString();
	}

	@Test
	public void drawerOpensMyReviewsPageByPage() throws Exception {
		for (int i = 1; i <= 21; i++) {
			// Odd i goes on 2000001 and even i on 2000002, 21 reviews in all. The newest, r21, is
			// expected first.
			Reviews.write(i % 2 == 0 ? "2000002" : "2000001", "r" + i, "text", 0);
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView drawer = (ListView) main.findViewById(R.id.drawer_list);
		drawer.performItemClick(drawer.getChildAt(2), 2, 2);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(MyReviewsActivity.class.getName(), intent.getComponent().getClassName());
		open(intent);
		assertEquals("我的评论", activity.getTitle().toString());
		assertEquals(20, activity.adapter.getCount());
		assertEquals("共21篇评论", activity.totalText.getText().toString());
		assertEquals("1.山海之间", row(0, R.id.book_title));
		assertEquals("r21", row(0, R.id.title));
		// Selecting row 20 reaches the footer, which loads the last review and then goes, since
		// all 21 are shown.
		activity.listView.setSelection(20);
		Waits.until(() -> activity.adapter.getCount() == 21);
		assertEquals(0, activity.listView.getFooterViewsCount());
	}

	@Test
	public void retriesAfterANetworkFailure() throws Exception {
		service.stop();
		open(new Intent(RuntimeEnvironment.getApplication(), MyReviewsActivity.class));
		assertEquals(activity.getString(R.string.network_problem), activity.emptyText.getText().toString());
		assertEquals(View.VISIBLE, activity.retryButton.getVisibility());
		// A fresh service is started before the retry. With no reviews, the list shows the
		// have-none text and a total of 0.
		service = BookService.start();
		activity.retryButton.performClick();
		Waits.until(() -> activity.retryButton.getVisibility() == View.GONE);
		assertEquals(activity.getString(R.string.have_none), activity.emptyText.getText().toString());
		assertEquals("共0篇评论", activity.totalText.getText().toString());
	}

	@Test
	public void opensAReviewAndFollowsItsResult() throws Exception {
		Reviews.write("2000001", "first", "text", 0);
		Reviews.write("2000002", "second", "text", 0);
		open(new Intent(RuntimeEnvironment.getApplication(), MyReviewsActivity.class));
		activity.listView.performItemClick(activity.listView.getChildAt(0), 0, 0);
		Intent view = shadowOf(activity).getNextStartedActivityForResult().intent;
		// The newer review, on 2000002, is row 0.
		assertEquals("http://m.douban.com/book/review/30000002/?id=2000002", view.getStringExtra("url"));
		// A result code of 1 carries an edited title that replaces the row's title in place.
		// RESULT_OK with no data removes the row and lowers the total.
		shadowOf(activity).receiveResult(view, 1, new Intent().putExtra("title", "new").putExtra("summary", "s"));
		assertEquals("new", row(0, R.id.title));

		activity.listView.performItemClick(activity.listView.getChildAt(1), 1, 1);
		view = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(view, Activity.RESULT_OK, null);
		assertEquals(1, activity.adapter.getCount());
		assertEquals("共1篇评论", activity.totalText.getText().toString());
	}
}
