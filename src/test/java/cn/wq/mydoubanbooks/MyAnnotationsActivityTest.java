/*
 * Exercises the list of the user's annotations opened from the drawer, with a BookService started
 * and a test user signed in before each test. Notes writes annotations straight to the service
 * with the stored token, so the screen shows what the test wrote. Some writes happen after the
 * screen has opened and are picked up only by a pull to refresh. Tests cover paging by 20, private
 * markers, regaining an expired token, and deletes by long press that succeed or fail.
 */
package cn.wq.mydoubanbooks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import bookservice.BookService;

@RunWith(RobolectricTestRunner.class)
public class MyAnnotationsActivityTest {
	private BookService service;
	private MyAnnotationsActivity activity;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		service = BookService.start();
		Service.signIn("林小书");
	}

	@After
	public void tearDown() {
		service.stop();
	}

	/** Opens the screen from the drawer's entry, as a tap on it does. */
	private void open() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView drawer = (ListView) main.findViewById(R.id.drawer_list);
		drawer.performItemClick(drawer.getChildAt(1), 1, 1);
		Intent intent = shadowOf(main).getNextStartedActivity();
		activity = Robolectric.buildActivity(MyAnnotationsActivity.class, intent).setup().get();
		list = activity.listView;
		// The total is filled once the first page has loaded, so non-empty text marks the end of
		// loading.
		Waits.until(() -> activity.totalText.length() > 0);
	}

	private String total() {
		return activity.totalText.getText().toString();
	}

	private void delete(int position) {
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, position);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void theDrawerOpensMineWithPrivateOnesMarkedAndTheFooterLoadsTheNext20() throws Exception {
		// Book ids come from i % 7 + 1, so i=7 gives 2000001. Only i=21 is private, and that note
		// is expected as the first row.
		for (int i = 1; i <= 21; i++) Notes.write("200000" + (i % 7 + 1), i, "第" + i + "页的笔记，写满十五个字以上的内容。", i == 21);
		open();
		assertEquals("共21条笔记", total());
		assertEquals(20, activity.adapter.getCount());
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.privacy).getVisibility());
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.privacy).getVisibility());

		// Row 20 lies past the 20 loaded rows, so selecting it reaches the footer and loads the
		// 21st. The footer then goes, since nothing remains.
		list.setSelection(20);
		Waits.until(() -> activity.adapter.getCount() == 21);
		assertEquals(0, list.getFooterViewsCount());
	}

	/** A finger pulls the list down. */
	private void pull() {
		View swipe = activity.swipeRefreshLayout;
		Touch.drag(activity.listView, 600);
		// The drag sets the layout refreshing; its spinner's animation, which then calls the
		// listener, does not run under Robolectric, so the listener it holds is called here.
		assertTrue(activity.swipeRefreshLayout.isRefreshing());
		((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
	}

	@Test
	public void aPullRegainsAnExpiredTokenReloadsAndALongPressDeletes() throws Exception {
		Notes.write("2000001", 1, "第一页的笔记，写满十五个字以上的内容。", false);
		open();
		// Written after the screen loaded, so only a pull shows it.
		Notes.write("2000003", 2, "第二页的笔记，写满十五个字以上的内容。", true);
		service.expireAccessTokens();
		pull();
		// The first pull meets the expired token: a token is regained and the empty text tells of
		// the expiry. Only the second pull reloads both notes.
		Waits.until(() -> "已重新获取授权".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("授权已过期", activity.emptyText.getText().toString());
		pull();
		Waits.until(() -> total().equals("共2条笔记"));

		delete(1);
		Waits.until(() -> activity.adapter.getCount() == 1);
		assertEquals("共1条笔记", total());
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertTrue(Notes.call("GET", "https://api.douban.com/v2/book/user/linxiaoshu/annotations").contains("\"total\":1"));
	}

	@Test
	public void aFailedDeleteKeepsTheRow() throws Exception {
		String id = Notes.write("2000001", 1, "第一页的笔记，写满十五个字以上的内容。", false);
		open();
		// The three deletes fail in turn: by the expired token, by a note already removed on the
		// service (shown in a dialog), and by the service being down. The row and the total stay
		// each time.
		service.expireAccessTokens();
		delete(0);
		Waits.until(() -> "已重新获取授权".equals(ShadowToast.getTextOfLatestToast()));

		Notes.call("DELETE", "https://api.douban.com/v2/book/annotation/" + id);
		delete(0);
		Waits.until(() -> String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())
				.contains("annotation_not_found"));

		service.stop();
		delete(0);
		Waits.until(() -> "网络出了问题".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, activity.adapter.getCount());
		assertEquals("共1条笔记", total());
	}
}
