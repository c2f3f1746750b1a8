/*
 * Tests the notes page inside BookActivity for book 2000002 against a local BookService. It covers
 * the total, the three sort orders and the jump-to-page dialog, paging through the footer with a
 * failure and a retry, pulling to reload, and the bottom bar hiding on scroll. It also covers
 * reading and sharing a note, and deleting one along with the failure cases. open() finds the
 * AnnotationFragment among the activity's fragments, openRow clicks a row and waits for its detail
 * to load, and pages() lists the adapter's page numbers in order so that sort orders can be
 * compared.
 */
package cn.wq.mydoubanbooks.booklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import bookservice.BookService;
import cn.wq.mydoubanbooks.BookActivity;
import cn.wq.mydoubanbooks.Notes;
import cn.wq.mydoubanbooks.R;
import cn.wq.mydoubanbooks.Service;
import cn.wq.mydoubanbooks.Touch;
import cn.wq.mydoubanbooks.Waits;
import cn.wq.mydoubanbooks.bean.AnnotationBean;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AnnotationFragmentTest {
	private BookService service;
	private BookActivity activity;
	private AnnotationFragment page;

	@Before
	public void setUp() throws Exception {
		service = BookService.start();
		Service.signIn("zhoumo");
	}

	@After
	public void tearDown() {
		service.stop();
	}

	private void open() {
		activity = Notes.openBook("2000002", "书名");
		// BookActivity holds several fragments, and the notes page is picked out by its class.
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (f instanceof AnnotationFragment) page = (AnnotationFragment) f;
		}
		// The total text stays empty until the first load has finished.
		Waits.until(() -> page.totalText.length() > 0);
	}

	private String pages() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < page.adapter.getCount(); i++) {
			sb.append(((AnnotationBean) page.adapter.getItem(i)).getPage_no()).append(' ');
		}
		// trim removes the trailing space, so pages 30, 20 and 10 give "30 20 10".
		return sb.toString().trim();
	}

	@Test
	public void listShowsTheTotalSortsAndJumpsToAPage() throws Exception {
		Notes.write("2000002", 30, "第三十页：这是最长的一条笔记，字数最多，排在热度第一。", false);
		Notes.write("2000002", 10, "第十页：这一条笔记是最短的一条了。", false);
		Notes.write("2000002", 20, "第二十页：中等长度的一条笔记，字数居中。", false);
		open();
		assertEquals("共3条笔记", page.totalText.getText().toString());
		// The default order follows note length here: the page-30 note is the longest, then page
		// 20, then page 10.
		assertEquals("30 20 10", pages());

		page.getView().findViewById(R.id.sort).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// Sort item 1 orders by page, ascending.
		Waits.until(() -> pages().equals("10 20 30"));
		page.getView().findViewById(R.id.sort).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		// Sort item 2 gives 20 10 30, the reverse of the order in which the notes were written
		// (30, 10, 20).
		Waits.until(() -> pages().equals("20 10 30"));

		page.getView().findViewById(R.id.skip).performClick();
		AlertDialog jump = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(jump).getView()).setText("10");
		jump.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Waits.until(() -> pages().equals("10"));
		// After the jump only the page-10 note is listed, and the total names the page.
		assertEquals("第10页，共1条笔记", page.totalText.getText().toString());
	}

	/** Waits while frames are drawn, as the screen would, so view animations run. */
	private void drawnUntil(BooleanSupplier condition) {
		View decor = activity.getWindow().getDecorView();
		// The canvas matches the decor view's size, so every frame draws the whole window.
		Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
		Waits.until(() -> {
			decor.draw(canvas);
			return condition.getAsBoolean();
		});
	}


	@Test
	public void footerLoadsTheNext20PullReloadsAndTheBarHidesScrollingDown() throws Exception {
		// There are 21 notes, on pages 1 to 21, so the first page of 20 leaves one for the footer.
		for (int i = 1; i <= 21; i++) Notes.write("2000002", i, "第" + i + "页的笔记，写满十五个字以上的内容。", false);
		open();
		ListView list = page.getListView();
		View bar = page.getView().findViewById(R.id.bottom_buttons);
		assertEquals(20, page.adapter.getCount());

		// Two upward drags in the layout's own coordinates, from 300 to 100, scroll the list down;
		// the bar hides only once drawn frames have run its animation.
		Touch.drag(page.pullToRefreshLayout, 50, 300, 100);
		Touch.drag(page.pullToRefreshLayout, 50, 300, 100);
		drawnUntil(() -> bar.getVisibility() == View.GONE);
		// A downward drag brings the bar back, and neither drag loads more notes.
		Touch.drag(page.pullToRefreshLayout, 50, 100, 200);
		drawnUntil(() -> bar.getVisibility() == View.VISIBLE);
		assertEquals(20, page.adapter.getCount());
		// Clicking the footer row at position 20 must not open a note's detail dialog.
		list.performItemClick(page.loadMoreView, 20, 20);
		assertNull(page.detailDialog);

		String port = System.getProperty("bookservice.port");
		// Nothing is expected to listen on port 1, so the footer load fails and the count stays at
		// 20.
		System.setProperty("bookservice.port", "1");
		list.setSelection(20);
		TextView message = (TextView) page.getView().findViewById(R.id.emptyMsg);
		Waits.until(() -> message.getText().toString().equals(page.getString(R.string.network_problem)));
		assertEquals(20, page.adapter.getCount());
		System.setProperty("bookservice.port", port);
		list.setSelection(19);
		// Moving the selection off the footer and back brings it into view again, which retries
		// the load once the real port is restored.
		list.setSelection(20);
		Waits.until(() -> page.adapter.getCount() == 21);
		assertEquals("新加载了1条", ShadowToast.getTextOfLatestToast());
		// With all 21 notes loaded, the footer is removed and a toast reports the one new note.
		assertEquals(0, list.getFooterViewsCount());

		Notes.write("2000002", 22, "第22页的笔记，写满十五个字以上的内容。", false);
		list.setSelection(0);
		Waits.until(() -> list.getFirstVisiblePosition() == 0);
		// At the top of the list, a downward drag from 100 to 300 reloads from the start. The new
		// 22nd note raises the total, while the list goes back to 20 rows with the footer.
		Touch.drag(page.pullToRefreshLayout, 50, 100, 300);
		Waits.until(() -> page.totalText.getText().toString().equals("共22条笔记"));
		assertEquals(20, page.adapter.getCount());
		assertEquals(1, list.getFooterViewsCount());
	}

	private AlertDialog openRow(int position) {
		ListView list = page.getListView();
		list.performItemClick(list.getChildAt(position), position, position);
		// The progress bar hides once the note's detail has loaded into the dialog.
		Waits.until(() -> page.progressBar.getVisibility() == View.GONE);
		return (AlertDialog) page.detailDialog;
	}

	@Test
	public void aReaderSeesTheContentAndSharesIt() throws Exception {
		// Text between the 原文开始 and 原文结束 markers is expected to become a blockquote, and the rest
		// a paragraph.
		String id = Notes.write("2000002", 7, "<原文开始>灯塔的光一夜未熄</原文结束>\n他在日记里写下这句话，一直记到天亮。", false);
		// Signing in as another user after writing makes the reader someone other than the author.
		Service.signIn("林小书");
		open();
		AlertDialog dialog = openRow(0);
		String html = shadowOf(page.webView).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("<blockquote>灯塔的光一夜未熄</blockquote>") && html.contains("<p>他在日记里"));
		assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
		// The neutral button, which the delete tests below use, and the positive button are both
		// hidden from a reader who is not the author.
		assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());

		dialog.findViewById(R.id.share).performClick();
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// The shared text joins the title given to openBook with the note's page URL, built from
		// its id.
		assertEquals("《书名》的笔记：http://m.douban.com/book/annotation/" + id + "/", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void theAuthorDeletesOneAndTheListFollows() throws Exception {
		String id = Notes.write("2000002", 1, "第一页的笔记，写满十五个字以上的内容。", false);
		Notes.write("2000002", 2, "第二页的笔记，写满十五个字以上的内容，长一些。", false);
		open();
		// Under the default order the longer page-2 note is row 0, so row 1 is the page-1 note
		// whose id is checked below.
		openRow(1).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		Waits.until(() -> page.adapter.getCount() == 1);
		assertEquals("共1条笔记", page.totalText.getText().toString());
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertTrue(Notes.call("GET", "https://api.douban.com/v2/book/annotation/" + id).contains("annotation_not_found"));
	}

	@Test
	public void aFailedDeleteKeepsTheRow() throws Exception {
		// Here the page-1 note is the longer one, so it is row 0.
		String id = Notes.write("2000002", 1, "第一页的笔记，写满十五个字以上的内容，最长的一条。", false);
		Notes.write("2000002", 2, "第二页的笔记，写满十五个字以上的内容。", false);
		open();
		service.expireAccessTokens();
		openRow(1).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		// With an expired token, the delete only regains authorization and removes nothing.
		Waits.until(() -> "已重新获取授权".equals(ShadowToast.getTextOfLatestToast()));

		AlertDialog dialog = openRow(0);
		// The note is deleted directly through the API first, so the app's own delete gets
		// annotation_not_found, shown in a new dialog.
		Notes.call("DELETE", "https://api.douban.com/v2/book/annotation/" + id);
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		Waits.until(() -> ShadowAlertDialog.getLatestAlertDialog() != page.detailDialog);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("annotation_not_found"));

		dialog = openRow(1);
		service.stop();
		// With the service stopped, the delete ends in the no-network toast, and both rows and the
		// total stay unchanged.
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		Waits.until(() -> "没有网络连接".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, page.adapter.getCount());
		assertEquals("共2条笔记", page.totalText.getText().toString());
	}
}
