/*
 * Tests the tag result screen against a local BookService with 15 extra books. The cases cover
 * paging a tag's books through the list footer, returning an edited book into its row, recovering
 * from an unreachable port and regaining an expired token. Each test starts the service and signs
 * in during setUp and stops the service in tearDown. The helpers collect, text and usePort come
 * from MyTagsActivityTest, and Waits.until keeps the main looper running until the asynchronous
 * loads have finished.
 */
package cn.wq.mydoubanbooks;

import static cn.wq.mydoubanbooks.MyTagsActivityTest.collect;
import static cn.wq.mydoubanbooks.MyTagsActivityTest.text;
import static cn.wq.mydoubanbooks.MyTagsActivityTest.usePort;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


import bookservice.BookService;

@RunWith(RobolectricTestRunner.class)
public class TagResultActivityTest {
	private BookService service;

	/** The stand-in's catalogue with 15 more books (2100001..2100015), enough for two pages. */
	@Before
	public void setUp() throws Exception {
		service = Catalogue.startWithCopies(15);
		Service.signIn("林小书");
	}

	@After
	public void tearDown() {
		service.stop();
	}

	private static TagResultActivity open(String tag) {
		// Only the tag extra is given, and setup() runs the activity through create, start and
		// resume, so its first load begins at once.
		return Robolectric.buildActivity(TagResultActivity.class, new Intent().putExtra("tag", tag)).setup().get();
	}

	@Test
	public void tagFromMyTagsShowsItsBooksAndTotalTheNextPageAtTheFooter() throws Exception {
		// One book under a second tag makes the tag list show two rows.
		collect("2000007", "园林");
		for (int i = 1; i <= 21; i++) {
			// i from 1 to 6 gives 2000001..2000006 and i from 7 to 21 gives 2100001..2100015, so
			// 21 books carry the tag, one more than a page of 20.
			collect(Integer.toString(i <= 6 ? 2000000 + i : 2100000 + i - 6), "小说");
		}
		MyTagsActivity tags = Robolectric.buildActivity(MyTagsActivity.class).setup().get();
		Waits.until(() -> tags.listView.getChildCount() == 2);
		// Row 0 is the 小说 tag, as the title assertion below shows; the started intent is then fed
		// to a new TagResultActivity by hand.
		tags.listView.performItemClick(tags.listView.getChildAt(0), 0, 0);
		TagResultActivity activity = Robolectric.buildActivity(TagResultActivity.class,
				shadowOf(tags).getNextStartedActivity()).setup().get();

		// Waiting for refreshing to end as well makes sure the footer text has been set, not just
		// the first rows.
		Waits.until(() -> activity.listView.getChildCount() > 0 && !activity.refreshLayout.isRefreshing());
		assertEquals("小说", activity.getTitle().toString());
		// The footer shows the server's total of 21, while the adapter holds only the first page
		// of 20.
		assertEquals("共21本书", activity.footerText.getText().toString());
		assertEquals(20, activity.adapter.getCount());
		// Titles are numbered from 1. Book 2000001 turns up only at index 20, so the server's
		// order does not follow the ids.
		assertEquals("1.山海之间:一个灯塔看守人的十年", text(activity.listView.getChildAt(0), R.id.title));
		assertEquals("标签：小说", text(activity.listView.getChildAt(0), R.id.tags));

		// This brings the footer row at position 20 into view, and the wait below expects that to
		// load the second page, bringing the count to 21.
		activity.listView.setSelection(20);
		Waits.until(() -> activity.adapter.getCount() == 21 && !activity.refreshLayout.isRefreshing());
		// With all 21 books loaded the footer is removed, so no further page is requested.
		assertEquals(0, activity.listView.getFooterViewsCount());
		assertEquals("2000001", ((BookEntry) activity.adapter.getItem(20)).id);
	}

	@Test
	public void openedBookComesBackIntoItsRow() throws Exception {
		collect("2000003", "园林");
		TagResultActivity activity = open("园林");
		Waits.until(() -> activity.listView.getChildCount() == 1);
		activity.listView.performItemClick(activity.listView.getChildAt(0), 0, 0);
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(BookActivity.class.getName(), opened.getComponent().getClassName());
		// The fromTag extra marks the book as opened from this list.
		assertTrue(opened.getBooleanExtra("fromTag", false));

		// The changed book comes back through a parcel, as from another activity.
		Parcel parcel = Parcel.obtain();
		((BookEntry) opened.getParcelableExtra("book")).writeToParcel(parcel, 0);
		// Writing leaves the parcel's position at its end, so it is rewound before the book is
		// read back.
		parcel.setDataPosition(0);
		BookEntry book = (BookEntry) BookEntry.CREATOR.createFromParcel(parcel);
		assertEquals("2000003", book.id);
		book.comment = "园子写得好";
		// before and after carry the same value, 2, so only the comment on the book changes, and
		// the row has to pick it up when the result is handled.
		shadowOf(activity).receiveResult(opened, Activity.RESULT_OK,
				new Intent().putExtra("before", 2).putExtra("after", 2).putExtra("book", book));
		Waits.until(() -> text(activity.listView.getChildAt(0), R.id.comment).equals("园子写得好"));
	}

	@Test
	public void retryAfterNetworkFailureThenPullReloads() throws Exception {
		collect("2000001", "小说");
		// The real port is kept so that it can be restored after the failure.
		String port = System.getProperty("bookservice.port");
		// Nothing is expected to listen on port 1, so the load fails as a network error.
		usePort("1");
		TagResultActivity activity = open("小说");
		Waits.until(() -> activity.retryButton.getVisibility() == View.VISIBLE);
		assertEquals("网络出了问题", activity.messageText.getText().toString());
		assertEquals("重试", activity.retryButton.getText().toString());
		// A pull on the empty view while the error is showing must not start a refresh.
		Touch.drag(activity.findViewById(R.id.empty), 200);
		assertFalse(activity.refreshLayout.isRefreshing());

		usePort(port);
		// After the real port is restored, the retry button reloads the list.
		activity.retryButton.performClick();
		Waits.until(() -> activity.listView.getChildCount() == 1 && !activity.refreshLayout.isRefreshing());
		assertEquals("共1本书", activity.footerText.getText().toString());
		// The second book is tagged on the server after the list has loaded, so only the pull
		// below can raise the total to 2.
		collect("2000002", "小说");
		Touch.drag(activity.listView, 200);
		Waits.until(() -> activity.footerText.getText().toString().equals("共2本书"));
		assertEquals(2, activity.adapter.getCount());
	}

	@Test
	public void regainAsksForANewTokenThenLoadsAgain() throws Exception {
		collect("2000001", "小说");
		// With the access tokens expired, the first load ends in the expired-authorization message
		// instead of a list.
		service.expireAccessTokens();
		TagResultActivity activity = open("小说");
		Waits.until(() -> activity.retryButton.getVisibility() == View.VISIBLE);
		assertEquals("授权已过期", activity.messageText.getText().toString());
		assertEquals("重新获取", activity.retryButton.getText().toString());

		// A refused refresh token sends the reader to sign in again.
		String refreshToken = activity.preferences.getString("refreshToken", null);
		// commit() writes synchronously, so the click below reads the refused token.
		activity.preferences.edit().putString("refreshToken", "refused").commit();
		activity.retryButton.performClick();
		// The token request runs off the main thread, so the test waits until an activity start
		// has been queued before taking it.
		Waits.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent login = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), login.getComponent().getClassName());
		// The relogin extra asks MainActivity to sign the reader in again.
		assertTrue(login.getBooleanExtra("relogin", false));

		// With the real refresh token back, the second click regains the authorization, shows the
		// toast and then loads the book.
		activity.preferences.edit().putString("refreshToken", refreshToken).commit();
		activity.retryButton.performClick();
		Waits.until(() -> activity.listView.getChildCount() == 1 && !activity.refreshLayout.isRefreshing());
		assertEquals("已重新获取授权", ShadowToast.getTextOfLatestToast());
		assertEquals("共1本书", activity.footerText.getText().toString());
	}
}
