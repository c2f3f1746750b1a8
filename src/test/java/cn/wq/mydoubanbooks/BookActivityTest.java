package cn.wq.mydoubanbooks;

import static cn.wq.mydoubanbooks.BookSteps.collect;
import static cn.wq.mydoubanbooks.BookSteps.leave;
import static cn.wq.mydoubanbooks.BookSteps.list;
import static cn.wq.mydoubanbooks.BookSteps.open;
import static cn.wq.mydoubanbooks.BookSteps.press;
import static cn.wq.mydoubanbooks.BookSteps.rateDialog;
import static cn.wq.mydoubanbooks.BookSteps.row;
import static cn.wq.mydoubanbooks.BookSteps.rows;
import static cn.wq.mydoubanbooks.BookSteps.search;
import static cn.wq.mydoubanbooks.BookSteps.shelfList;
import static cn.wq.mydoubanbooks.BookSteps.shelves;
import static cn.wq.mydoubanbooks.BookSteps.tab;
import static cn.wq.mydoubanbooks.BookSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import bookservice.BookService;
import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;

@RunWith(RobolectricTestRunner.class)
public class BookActivityTest {
	private BookService service;

	@Before
	public void setUp() throws Exception {
		service = BookService.start();
		Statics.reset();
	}

	@After
	public void tearDown() {
		service.stop();
	}

	private static int arrow(ImageView handle) {
		return shadowOf(handle.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void bookFromSearchShowsItsPagesAndDetails() {
		SearchActivity search = search("山海").get();
		BookActivity book = open(search, list(search.searchFragment.getView()), 0, BookActivity.class);
		assertEquals("山海之间", book.getTitle().toString());
		assertEquals("笔记", ((TextView) ((android.view.ViewGroup) book.findViewById(R.id.tabs)).getChildAt(1)).getText().toString());
		View intro = book.findViewById(R.id.myComment).getRootView();
		assertEquals("作者：林远舟", text(intro, R.id.author));
		assertEquals("出版社：南海文艺出版社", text(intro, R.id.publisher));
		assertEquals("ISBN：9787500000011", text(intro, R.id.isbn13));
		assertTrue(text(intro, R.id.summary).startsWith("     十年里"));
		assertTrue(text(intro, R.id.common_tags).startsWith("小说("));
		assertEquals(book.getString(R.string.rating_prefix), text(intro, R.id.myStatus));
		assertEquals(View.GONE, intro.findViewById(R.id.comment).getVisibility());

		ImageView handle = (ImageView) intro.findViewById(R.id.summary_handle);
		assertEquals(R.drawable.ic_more_arrow_down, arrow(handle));
		intro.findViewById(R.id.summary).performClick();
		assertEquals(R.drawable.ic_more_arrow_up, arrow(handle));
		intro.findViewById(R.id.summary).performClick();
		assertEquals(R.drawable.ic_more_arrow_down, arrow(handle));
	}

	@Test
	public void collectingFromSearchReachesTheShelfAndTheSearchRow() throws Exception {
		Service.signIn("林小书");
		MainActivity main = shelves();
		SearchActivity search = search("山海").get();
		ListView results = list(search.searchFragment.getView());
		BookActivity book = open(search, results, 0, BookActivity.class);

		AlertDialog dialog = rateDialog(book);
		((RatingBar) dialog.findViewById(R.id.rating_setter)).setRating(4);
		assertEquals(R.id.read, ((RadioGroup) dialog.findViewById(R.id.review_status)).getCheckedRadioButtonId());
		assertEquals("推荐", text(dialog.getWindow().getDecorView(), R.id.rating_description));
		((EditText) dialog.findViewById(R.id.review_body)).setText("灯塔很美");
		((EditText) dialog.findViewById(R.id.review_tags)).setText(" 海洋   灯塔 ");
		((CheckBox) dialog.findViewById(R.id.privacy)).setChecked(true);
		press(dialog, AlertDialog.BUTTON_POSITIVE, R.string.modify_success);
		View intro = book.findViewById(R.id.myComment);
		assertEquals("我的评价：读过", text(intro, R.id.myStatus));
		assertEquals("灯塔很美", text(intro, R.id.comment));
		assertEquals("标签：海洋 灯塔", text(intro, R.id.tags));
		assertEquals(4, ((RatingBar) intro.findViewById(R.id.myRating)).getRating(), 0);

		leave(book, search);
		assertEquals("标签：海洋 灯塔", row(results, 0, R.id.tags));
		assertEquals("南海文艺出版社/2015-3/42.00元", row(results, 0, R.id.description));
		Waits.until(() -> rows(shelfList(main, 2)) == 1);
		assertEquals("读过 1", tab(main.tabStrip, 2));
		assertEquals("灯塔很美", row(shelfList(main, 2), 0, R.id.comment));
	}

	@Test
	public void changesFromTheShelfMoveTheBookBetweenShelves() throws Exception {
		Service.signIn("林小书");
		collect("2000001", "read", "海洋 灯塔");
		shelves(); // an earlier start of the app stored the shelves already
		MainActivity main = shelves();
		BookActivity book = open(main, shelfList(main, 2), 0, BookActivity.class);
		assertEquals("标签：海洋 灯塔", text(book.findViewById(R.id.myComment), R.id.tags));
		assertTrue(text(book.findViewById(R.id.myComment), R.id.updated_time).endsWith("(私人收藏)"));
		AlertDialog dialog = rateDialog(book);
		assertEquals("海洋 灯塔", text(dialog.getWindow().getDecorView(), R.id.review_tags));
		((EditText) dialog.findViewById(R.id.review_body)).setText("再读一遍");
		CheckBox privacy = (CheckBox) dialog.findViewById(R.id.privacy);
		assertTrue(privacy.isChecked());
		privacy.setChecked(false);
		press(dialog, AlertDialog.BUTTON_POSITIVE, R.string.modify_success);
		leave(book, main);
		assertEquals("再读一遍", row(shelfList(main, 2), 0, R.id.comment));
		assertEquals("标签：海洋 灯塔", row(shelfList(main, 2), 0, R.id.tags));

		book = open(main, shelfList(main, 2), 0, BookActivity.class);
		assertTrue(text(book.findViewById(R.id.common_tags).getRootView(), R.id.common_tags).startsWith("小说("));
		assertFalse(text(book.findViewById(R.id.myComment), R.id.updated_time).contains("私人"));
		dialog = rateDialog(book);
		((RadioGroup) dialog.findViewById(R.id.review_status)).check(R.id.wish);
		press(dialog, AlertDialog.BUTTON_POSITIVE, R.string.modify_success);
		leave(book, main);
		assertEquals(0, rows(shelfList(main, 2)));
		assertEquals(1, rows(shelfList(main, 0)));
		assertEquals("想读 1", tab(main.tabStrip, 0));
		assertEquals("读过 0", tab(main.tabStrip, 2));

		book = open(main, shelfList(main, 0), 0, BookActivity.class);
		press(rateDialog(book), AlertDialog.BUTTON_NEUTRAL, R.string.modify_success);
		assertEquals(book.getString(R.string.rating_prefix), text(book.findViewById(R.id.myComment), R.id.myStatus));
		leave(book, main);
		assertEquals(0, rows(shelfList(main, 0)));
		assertEquals("想读 0", tab(main.tabStrip, 0));
	}

	@Test
	public void signedOutTapOnlySaysSo() {
		SearchActivity search = search("山海").get();
		BookActivity book = open(search, list(search.searchFragment.getView()), 0, BookActivity.class);
		ShadowAlertDialog.reset();
		book.findViewById(R.id.myComment).performClick();
		assertEquals(book.getString(R.string.not_login), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void expiredTokenOnSaveIsRegainedAndNothingChanges() throws Exception {
		Service.signIn("林小书");
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		String token = prefs.getString("accessToken", null);
		SearchActivity search = search("山海").get();
		BookActivity book = open(search, list(search.searchFragment.getView()), 0, BookActivity.class);
		service.expireAccessTokens();
		AlertDialog dialog = rateDialog(book);
		((RatingBar) dialog.findViewById(R.id.rating_setter)).setRating(3);
		press(dialog, AlertDialog.BUTTON_POSITIVE, R.string.regain_token_success);
		assertTrue(ShadowToast.showedToast(book.getString(R.string.token_expire)));
		assertNotEquals(token, prefs.getString("accessToken", null));
		assertFalse(((PullToRefreshLayout) book.findViewById(R.id.ptr_layout)).isRefreshing());
		assertEquals(book.getString(R.string.rating_prefix), text(book.findViewById(R.id.myComment), R.id.myStatus));
		book.onBackPressed();
		Waits.closed(book);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(book).getResultCode());
	}

	@Test
	public void serviceErrorOnSaveIsShown() throws Exception {
		Service.signIn("林小书");
		SearchActivity search = search("山海").get();
		BookActivity book = open(search, list(search.searchFragment.getView()), 0, BookActivity.class);
		collect("2000001", "wish", "");
		AlertDialog dialog = rateDialog(book);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Waits.until(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("book_already_collected"));
		assertFalse(((PullToRefreshLayout) book.findViewById(R.id.ptr_layout)).isRefreshing());
	}
}
