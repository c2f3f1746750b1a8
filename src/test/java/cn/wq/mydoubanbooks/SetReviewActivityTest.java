/*
 * Tests SetReviewActivity with a BookService started and stopped around each test. submit() builds
 * the form from an intent, fills title and content and taps submit. edit() builds an edit intent
 * carrying a review id and the prior title and content. Results are read from toasts, the form's
 * result intent and the reviews page reached through ReviewsFragmentTest.
 */
package cn.wq.mydoubanbooks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import bookservice.BookService;

/** Writing a review from the book's page and editing one, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SetReviewActivityTest {
	private BookService service;

	@Before
	public void setUp() throws Exception {
		service = BookService.start();
	}

	@After
	public void tearDown() {
		service.stop();
	}

	/**
	 * Returns right after the click without waiting. Callers wait themselves with Waits.closed or
	 * for a dialog or toast.
	 */
	private static SetReviewActivity submit(Intent intent, String title, String content) {
		SetReviewActivity form = Robolectric.buildActivity(SetReviewActivity.class, intent).setup().get();
		form.titleEdit.setText(title);
		form.contentEdit.setText(content);
		shadowOf(form).clickMenuItem(R.id.submit_review);
		return form;
	}

	/**
	 * The tests pass 30000001 after writing a single review, and the edits succeed, so that id
	 * names the review just written.
	 */
	private static Intent edit(String id) {
		return new Intent(RuntimeEnvironment.getApplication(), SetReviewActivity.class).putExtra("reviewId", id)
				.putExtra("title", "灯塔").putExtra("content", "正文");
	}

	@Test
	public void writesAReviewFromTheBooksPage() throws Exception {
		BookActivity book = ReviewsFragmentTest.openBook();
		View page = ReviewsFragmentTest.reviewsPage(book);
		page.findViewById(R.id.add_review).performClick();
		assertEquals(book.getString(R.string.not_login), ShadowToast.getTextOfLatestToast());
		Service.signIn("林小书");
		page.findViewById(R.id.add_review).performClick();
		Intent intent = shadowOf(book).getNextStartedActivity();
		assertEquals("2000001", intent.getStringExtra("bookId"));
		SetReviewActivity form = submit(intent, "灯塔下", "一篇新的评论");
		Waits.closed(form);
		assertEquals(form.getString(R.string.submit_success), ShadowToast.getTextOfLatestToast());

		Touch.drag(page.findViewById(R.id.empty), 300);
		ListView list = (ListView) page.findViewById(R.id.list);
		Waits.until(() -> list.getAdapter().getCount() == 1);
		assertEquals("1.灯塔下", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.title))
				.getText().toString());
	}

	@Test
	public void anEditReturnsTitleAndSummaryShortOrCut() throws Exception {
		Service.signIn("林小书");
		Reviews.write("2000001", "灯塔", "正文", 0);
		SetReviewActivity form = submit(edit("30000001"), "新标题", "短评");
		Waits.closed(form);
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		assertEquals("新标题", shadowOf(form).getResultIntent().getStringExtra("title"));
		assertEquals("短评", shadowOf(form).getResultIntent().getStringExtra("summary"));

		String longText = "长".repeat(80);
		form = submit(edit("30000001"), "新标题", longText);
		Waits.closed(form);
		assertEquals("长".repeat(70) + "...", shadowOf(form).getResultIntent().getStringExtra("summary"));
	}

	@Test
	public void anExpiredTokenIsRegainedAndTheReviewSentOrLoginAskedFor() throws Exception {
		Service.signIn("林小书");
		Reviews.write("2000001", "灯塔", "正文", 0);
		service.expireAccessTokens();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		String refreshToken = prefs.getString("refreshToken", null);
		prefs.edit().putString("refreshToken", "refused").commit();
		SetReviewActivity form = submit(edit("30000001"), "新标题", "新的正文");
		Waits.until(() -> shadowOf(form).peekNextStartedActivity() != null);
		Intent login = shadowOf(form).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(login.getBooleanExtra("relogin", false));

		prefs.edit().putString("refreshToken", refreshToken).commit();
		shadowOf(form).clickMenuItem(R.id.submit_review);
		Waits.closed(form);
		assertEquals(form.getString(R.string.submit_success), ShadowToast.getTextOfLatestToast());
		assertEquals("新标题", shadowOf(form).getResultIntent().getStringExtra("title"));
	}

	@Test
	public void failuresKeepTheForm() throws Exception {
		Service.signIn("林小书");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetReviewActivity.class).putExtra("bookId", "2000001");
		SetReviewActivity form = submit(intent, "灯塔", "");
		Waits.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

		service.stop();
		shadowOf(form).clickMenuItem(R.id.submit_review);
		Waits.until(() -> form.getString(R.string.network_problem).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(form.isFinishing());
		assertFalse(form.refreshLayout.isRefreshing());
	}
}
