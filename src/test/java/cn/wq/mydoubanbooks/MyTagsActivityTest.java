/*
 * Tests the screen listing the user's tags, with a BookService started and a user signed in before
 * each test. collect posts a read collection with tags through the app's own ApiUtils, using the
 * stored token. usePort sets the bookservice.port system property: port 1 makes requests fail, and
 * the saved value is put back afterwards. Cases cover paging 40 tags at a time with counts and
 * totals, an expired token, pull and retry after a network failure, and opening a tag's books.
 */
package cn.wq.mydoubanbooks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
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

import java.net.URLEncoder;

import bookservice.BookService;
import cn.wq.mydoubanbooks.net.ApiUtils;

@RunWith(RobolectricTestRunner.class)
public class MyTagsActivityTest {
	private BookService service;

	@Before
	public void setUp() throws Exception {
		service = BookService.start();
		Service.signIn("林小书");
	}

	@After
	public void tearDown() {
		service.stop();
	}

	/** Collects the book with these tags, as SaveCollectionTask does. */
	static void collect(String bookId, String tags) throws Exception {
		// Expects status 201. The tags are space-separated and URL-encoded, and the rating is 4.
		ApiUtils.sendRequest("https://api.douban.com/v2/book/" + bookId + "/collection?comment=&status=read&tags="
				+ URLEncoder.encode(tags, "UTF-8") + "&rating=4", "POST", 201,
				PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
						.getString("accessToken", null));
	}


	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static void usePort(String port) {
		System.setProperty("bookservice.port", port);
	}

	@Test
	public void drawerOpensTheTagsWithCountsAndTotal40APage() throws Exception {
		StringBuilder many = new StringBuilder("小说");
		// One book gets 小说 plus t01 to t44, the other gets 小说 and 海洋. That makes 46 distinct tags,
		// and 小说, with a count of 2, is expected first.
		for (int i = 1; i <= 44; i++) {
			many.append(String.format(" t%02d", i));
		}
		collect("2000001", many.toString());
		collect("2000002", "小说 海洋");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView drawerList = (ListView) main.findViewById(R.id.drawer_list);
		drawerList.performItemClick(null, 3, 3);
		MyTagsActivity activity = Robolectric.buildActivity(MyTagsActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();

		Waits.until(() -> activity.listView.getChildCount() > 0);
		assertEquals("1.小说", text(activity.listView.getChildAt(0), R.id.name));
		assertEquals("2", text(activity.listView.getChildAt(0), R.id.count));
		assertEquals("共46个标签", activity.totalText.getText().toString());
		assertEquals(40, activity.adapter.getCount());
		assertEquals(1, activity.listView.getFooterViewsCount());

		// Row 40 is the footer, which loads the other 6 tags. 海洋 is then expected last, as number
		// 46.
		activity.listView.setSelection(40);
		Waits.until(() -> activity.adapter.getCount() == 46 && !activity.refreshLayout.isRefreshing());
		assertEquals(0, activity.listView.getFooterViewsCount());
		activity.listView.setSelection(45);
		Waits.until(() -> text(activity.listView.getChildAt(activity.listView.getChildCount() - 1), R.id.name)
				.equals("46.海洋"));
	}

	@Test
	public void anExpiredTokenIsSaid() {
		// With tokens expired before opening, the first load ends with the token-expire text.
		service.expireAccessTokens();
		MyTagsActivity activity = Robolectric.buildActivity(MyTagsActivity.class).setup().get();
		Waits.until(() -> !activity.refreshLayout.isRefreshing());
		assertEquals(activity.getString(R.string.token_expire), activity.emptyText.getText().toString());
	}

	@Test
	public void pullReloadsUnlessRetryIsShownAndRetryLoadsAgain() throws Exception {
		MyTagsActivity activity = Robolectric.buildActivity(MyTagsActivity.class).setup().get();
		Waits.until(() -> activity.emptyText.getText().toString().equals("这里什么也没有"));
		collect("2000003", "园林");
		// The list is empty here, so the pull is made on the empty view.
		Touch.drag(activity.findViewById(R.id.empty), 200);
		Waits.until(() -> activity.listView.getChildCount() == 1 && !activity.refreshLayout.isRefreshing());
		assertEquals("1.园林", text(activity.listView.getChildAt(0), R.id.name));

		String port = System.getProperty("bookservice.port");
		usePort("1");
		Touch.drag(activity.listView, 200);
		Waits.until(() -> activity.retryButton.getVisibility() == View.VISIBLE);
		assertEquals("网络出了问题", activity.emptyText.getText().toString());
		assertEquals("重试", activity.retryButton.getText().toString());
		// A failed load clears the total.
		assertEquals("", activity.totalText.getText().toString());
		// While the retry button shows, a pull does not start refreshing.
		Touch.drag(activity.findViewById(R.id.empty), 200);
		assertFalse(activity.refreshLayout.isRefreshing());

		usePort(port);
		activity.retryButton.performClick();
		Waits.until(() -> activity.listView.getChildCount() == 1 && !activity.refreshLayout.isRefreshing());
		assertEquals("共1个标签", activity.totalText.getText().toString());
		activity.listView.performItemClick(activity.listView.getChildAt(0), 0, 0);
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(TagResultActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("园林", opened.getStringExtra("tag"));
	}
}
