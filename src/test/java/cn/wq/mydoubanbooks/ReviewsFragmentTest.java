/*
 * Drives the reviews tab of BookActivity under Robolectric, with a BookService started before each
 * test and stopped after it. Each test signs in and seeds reviews through Reviews.write, then
 * calls open(). open() builds the activity on book 2000001, switches the pager to its third page
 * and waits for the reviews fragment's progress view to hide. The checks read the total line,
 * freshly built adapter rows and toasts. They cover paging, the page-jump dialog, sorting,
 * pull-to-refresh and the retry button, the hiding bottom bar, and the result handed back by a
 * review's detail screen.
 */
package cn.wq.mydoubanbooks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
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
import cn.wq.mydoubanbooks.booklist.ReviewsFragment;

/** The reviews page of a book against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ReviewsFragmentTest {
	/**
	 * pullReloadsButNotWhileRetryShows replaces this with a newly started service, so tearDown
	 * stops whichever instance is current.
	 */
	private BookService service;
	private BookActivity activity;
	/**
	 * page, total and list are only set by open(), so row, click and clickForToast must not run
	 * before it.
	 */
	private View page;
	private TextView total;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		service = BookService.start();
	}

	@After
	public void tearDown() {
		service.stop();
	}

	/** Opens book 2000001 on its reviews page and waits for the first load to end. */
	static BookActivity openBook() {
		// Static so SetReviewActivityTest can open the same page. It returns as soon as setup()
		// ends, before any load has finished, so callers go through reviewsPage before reading the
		// page.
		BookEntry book = new BookEntry();
		book.id = "2000001";
		book.title = "山海之间";
		book.summary = "s";
		book.catalog = "c";
		book.authorIntro = "a";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookActivity.class).putExtra("book", book);
		// setup() takes the activity through create, start and resume. The pager then jumps to
		// index 2 with no smooth scroll, so the reviews fragment is attached without animation
		// frames.
		BookActivity activity = Robolectric.buildActivity(BookActivity.class, intent).setup().get();
		((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2, false);
		return activity;
	}

	/**
	 * Finds the fragment by type, not by pager index, then blocks until its progressContainer is
	 * GONE. A page that was never added ends the test with an AssertionError.
	 */
	static View reviewsPage(BookActivity activity) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (f instanceof ReviewsFragment) {
				View view = f.getView();
				Waits.until(() -> view.findViewById(R.id.progressContainer).getVisibility() == View.GONE);
				return view;
			}
		}
		throw new AssertionError("no reviews page");
	}

	private void open() {
		activity = openBook();
		page = reviewsPage(activity);
		total = (TextView) page.findViewById(R.id.total);
		list = (ListView) page.findViewById(R.id.list);
	}

	/**
	 * Builds a new row view from the adapter instead of reading a laid-out child, so positions off
	 * screen can be read too. Titles come back numbered by overall position, e.g. "1.r25".
	 */
	private String row(int i) {
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.title)).getText().toString();
	}

	/**
	 * The page change finishes asynchronously, so this waits on the exact total text, e.g.
	 * "共25篇评论，第2/2页", rather than on the list.
	 */
	private void click(int id, String expectedTotal) {
		page.findViewById(id).performClick();
		Waits.until(() -> total.getText().toString().equals(expectedTotal));
	}

	/**
	 * The toast record is reset first so the latest toast can only come from this click. The
	 * assertion is made at once, with no wait, so an edge toast must appear synchronously.
	 */
	private void clickForToast(int id, int toast) {
		ShadowToast.reset();
		page.findViewById(id).performClick();
		assertEquals(activity.getString(toast), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pagesOfTwentyWithTheirLineAndEdgeToasts() throws Exception {
		Service.signIn("林小书");
		for (int i = 1; i <= 25; i++) {
			Reviews.write("2000001", "r" + i, "text " + i, 0);
		}
		open();
		assertEquals("共25篇评论，第1/2页", total.getText().toString());
		assertEquals(20, list.getAdapter().getCount());
		assertEquals("1.r25", row(0));
		clickForToast(R.id.page_previous, R.string.already_first_page);
		click(R.id.page_next, "共25篇评论，第2/2页");
		assertEquals(5, list.getAdapter().getCount());
		assertEquals("21.r5", row(0));
		clickForToast(R.id.page_next, R.string.already_last_page);
		click(R.id.page_previous, "共25篇评论，第1/2页");
	}

	@Test
	public void jumpTakesOnlyAnExistingPage() throws Exception {
		Service.signIn("林小书");
		for (int i = 1; i <= 21; i++) {
			Reviews.write("2000001", "r" + i, "text", 0);
		}
		open();
		page.findViewById(R.id.page_skip).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText input = (EditText) shadowOf(dialog).getView();
		// 21 reviews make 2 pages. "3" is past the end and "0" is below it. "002" is refused even
		// though it parses to 2, so leading zeros count against the input. Each assert message
		// names the input it checks.
		for (String wrong : new String[] { "3", "0", "002" }) {
			input.setText(wrong);
			assertEquals(wrong, activity.getString(R.string.page_not_exists), input.getError());
		}
		// Pressing positive while the input is invalid still closes the dialog, and the page stays
		// on 1/2.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Waits.until(() -> !dialog.isShowing());
		assertEquals("共21篇评论，第1/2页", total.getText().toString());

		page.findViewById(R.id.page_skip).performClick();
		AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
		input = (EditText) shadowOf(second).getView();
		input.setText("2");
		assertNull(input.getError());
		// The keyboard's done action submits the jump the same way the positive button would.
		input.onEditorAction(EditorInfo.IME_ACTION_DONE);
		Waits.until(() -> total.getText().toString().equals("共21篇评论，第2/2页"));
		assertEquals("21.r1", row(0));
	}

	@Test
	public void sortsByScoreThenByTime() throws Exception {
		Service.signIn("林小书");
		Reviews.write("2000001", "best", "text", 5);
		Reviews.write("2000001", "newest", "text", 0);
		open();
		assertEquals("1.best", row(0));
		assertEquals("text", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.summary)).getText().toString());
		page.findViewById(R.id.reviews_sort).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Waits.until(() -> row(0).equals("1.newest"));
	}

	@Test
	public void pullReloadsButNotWhileRetryShows() throws Exception {
		Service.signIn("林小书");
		open();
		assertEquals(activity.getString(R.string.have_none),
				((TextView) page.findViewById(R.id.emptyMsg)).getText().toString());
		Reviews.write("2000001", "later", "text", 0);
		Touch.drag(page.findViewById(R.id.empty), 300);
		Waits.until(() -> list.getAdapter().getCount() == 1);
		assertEquals("共1篇评论，第1/1页", total.getText().toString());

		service.stop();
		Touch.drag(list, 300);
		View retry = page.findViewById(R.id.emptyButton);
		Waits.until(() -> retry.getVisibility() == View.VISIBLE);
		assertEquals(activity.getString(R.string.network_bad),
				((TextView) page.findViewById(R.id.emptyMsg)).getText().toString());
		service = BookService.start();
		Touch.drag(page.findViewById(R.id.empty), 300);
		Waits.until(() -> page.findViewById(R.id.progressContainer).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, retry.getVisibility());
		retry.performClick();
		Waits.until(() -> retry.getVisibility() == View.GONE);
		assertEquals("共0篇评论，第0/0页", total.getText().toString());
	}

	@Test
	public void barHidesWhileScrollingDownAndReturns() throws Exception {
		Service.signIn("林小书");
		for (int i = 1; i <= 20; i++) {
			Reviews.write("2000001", "r" + i, "text", 0);
		}
		open();
		View bar = page.findViewById(R.id.bottom_buttons);
		Touch.drag(list, -400);
		Waits.until(() -> bar.getVisibility() == View.GONE);
		Touch.drag(list, 200);
		Waits.until(() -> bar.getVisibility() == View.VISIBLE);
	}

	@Test
	public void aReviewsResultUpdatesItsRowOrReloads() throws Exception {
		Service.signIn("林小书");
		String first = Reviews.write("2000001", "old", "text", 0);
		open();
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent view = shadowOf(activity).getNextStartedActivityForResult().intent;
		String id = new org.json.JSONObject(first).getString("id");
		assertEquals("http://m.douban.com/book/review/" + id + "/?id=2000001", view.getStringExtra("url"));
		shadowOf(activity).receiveResult(view, 1, new Intent().putExtra("title", "new").putExtra("summary", "s"));
		assertEquals("1.new", row(0));

		Reviews.write("2000001", "other", "text", 0);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		view = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(view, android.app.Activity.RESULT_OK, null);
		Waits.until(() -> total.getText().toString().equals("共2篇评论，第1/1页"));
	}
}
