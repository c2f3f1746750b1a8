/*
 * Tests the review viewer against a local BookService. The cases show another reader's review
 * without the edit and delete items, retry after the service was down, edit a review through
 * SetReviewActivity and then delete it, and check how delete handles an expired token, a stopped
 * service and a server error. open() builds the activity for a fixed review URL and waits out the
 * first load. offersEditAndDelete fills a RoboMenu to see which items the activity adds, and
 * delete() picks the delete item and confirms its dialog.
 */
package cn.wq.mydoubanbooks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import bookservice.BookService;

/** Reading a review, and editing or deleting one's own, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ViewReviewActivityTest {
	/**
	 * The reviewId assertion expects the one review written in a test to get id 30000001, the id
	 * in this path; the id query is book 2000001, the book that Reviews.write targets.
	 */
	private static final String URL = "http://m.douban.com/book/review/30000001/?id=2000001";
	private BookService service;
	private ViewReviewActivity activity;

	@Before
	public void setUp() throws Exception {
		service = BookService.start();
	}

	@After
	public void tearDown() {
		service.stop();
	}

	private void open() {
		activity = Robolectric.buildActivity(ViewReviewActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ViewReviewActivity.class).putExtra("url", URL))
				.setup().get();
		// Refreshing ends whether the load succeeds or fails, so open() returns in both cases.
		Waits.until(() -> !activity.refreshLayout.isRefreshing());
	}

	private boolean offersEditAndDelete() {
		RoboMenu menu = new RoboMenu(activity);
		// A fresh menu is filled directly, so the items reflect the review that has loaded so far.
		activity.onCreateOptionsMenu(menu);
		return menu.findItem(R.id.edit_review) != null && menu.findItem(R.id.delete_review) != null;
	}

	private void delete() {
		shadowOf(activity).clickMenuItem(R.id.delete_review);
		// Deleting asks for confirmation, and the positive button confirms it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	private void waitToast(int text) {
		// Toasts arrive after background work, so the resolved string is compared on each pass of
		// the looper.
		Waits.until(() -> activity.getString(text).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void showsSomeoneElsesReviewWithoutEditOrDelete() throws Exception {
		Service.signIn("林小书");
		Reviews.write("2000001", "灯塔", "第一段\n第二段", 0);
		// The review is written by one user and read by another, so the viewer is not its author.
		Service.signIn("周末读者");
		open();
		assertEquals("山海之间", activity.bookTitle);
		assertEquals("灯塔", activity.reviewTitle);
		assertEquals("第一段\n第二段", activity.reviewContent);
		assertEquals("30000001", activity.reviewId);
		// The review is shown as HTML passed to loadDataWithBaseURL, with the title as an h3 and
		// the book title in italics.
		String html = shadowOf(activity.webView).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.startsWith("<h3>灯塔</h3>") && html.contains("山海之间</i>") && html.contains("第二段"));
		assertFalse(offersEditAndDelete());
	}

	@Test
	public void retriesAfterANetworkFailure() throws Exception {
		// With the service stopped before opening, the first load fails with a toast and the retry
		// view.
		service.stop();
		open();
		assertEquals(activity.getString(R.string.network_bad), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, activity.retryView.getVisibility());
		// The test signs in and writes the review again on the new service instance before
		// retrying.
		service = BookService.start();
		Service.signIn("林小书");
		Reviews.write("2000001", "灯塔", "正文", 0);
		activity.retryView.performClick();
		// The retry view hides as soon as it is clicked, before the reload finishes.
		assertEquals(View.GONE, activity.retryView.getVisibility());
		Waits.until(() -> !activity.refreshLayout.isRefreshing());
		assertEquals("灯塔", activity.reviewTitle);
		assertTrue(offersEditAndDelete());
	}

	@Test
	public void ownReviewIsEditedThenDeleted() throws Exception {
		Service.signIn("林小书");
		Reviews.write("2000001", "灯塔", "正文", 0);
		open();
		assertTrue(offersEditAndDelete());
		shadowOf(activity).clickMenuItem(R.id.edit_review);
		// The form is built from the intent that the viewer started for a result. Robolectric does
		// not deliver results between activities, so the form's result is fed back by hand below.
		Intent edit = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(SetReviewActivity.class.getName(), edit.getComponent().getClassName());
		SetReviewActivity form = Robolectric.buildActivity(SetReviewActivity.class, edit).setup().get();
		assertEquals("正文", form.contentEdit.getText().toString());
		form.titleEdit.setText("新标题");
		shadowOf(form).clickMenuItem(R.id.submit_review);
		Waits.closed(form);
		shadowOf(activity).receiveResult(edit, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		// After receiving the edit, the viewer sets its own result to code 1, carrying the new
		// title.
		assertEquals(1, shadowOf(activity).getResultCode());
		assertEquals("新标题", shadowOf(activity).getResultIntent().getStringExtra("title"));
		Waits.until(() -> !activity.refreshLayout.isRefreshing());
		assertEquals("新标题", activity.reviewTitle);

		delete();
		// Waits.closed draws frames while it waits, so the closing animation runs.
		Waits.closed(activity);
		assertEquals(activity.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		open();
		// Reopening the same URL shows only the retry view, since the review no longer loads.
		assertEquals(View.VISIBLE, activity.retryView.getVisibility());
	}

	@Test
	public void deleteRegainsAnExpiredTokenAndReportsFailures() throws Exception {
		Service.signIn("林小书");
		Reviews.write("2000001", "灯塔", "正文", 0);
		open();
		// The tokens expire after the review has loaded, so only the delete meets the expired
		// token.
		service.expireAccessTokens();
		delete();
		// Here the delete only regains the token: the activity stays open and refreshing has
		// ended.
		waitToast(R.string.regain_token_success);
		assertFalse(activity.isFinishing());
		assertFalse(activity.refreshLayout.isRefreshing());

		service.stop();
		delete();
		// With the service stopped, the delete ends in the no-network toast and the activity stays
		// open.
		waitToast(R.string.no_network);
		assertFalse(activity.isFinishing());

		// No review is written on this new instance, and the test expects the delete to end in a
		// dialog titled Error.
		service = BookService.start();
		Service.signIn("林小书");
		delete();
		Waits.until(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& "Error".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		assertFalse(activity.isFinishing());
	}
}
