/*
 * Checks the three shelves of MainActivity for a signed-in user. Before each test, setUp resets
 * Statics, starts the catalogue with 25 copies, signs in, marks 22 books as wish and one as
 * reading through ApiUtils with the stored token, so tabs read 22, 1 and 0. Shelves are taken from
 * the fragment manager by index, 0 to 2 in tab order. The tests cover paging, a shared refresh,
 * token regain, the relogin path and network retry.
 */
package cn.wq.mydoubanbooks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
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
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import bookservice.BookService;
import cn.wq.mydoubanbooks.net.ApiUtils;

/** The three shelves of a signed-in user, their counts, paging, refresh and token regain. */
@RunWith(RobolectricTestRunner.class)
public class ShelvesTest {
	private BookService service;
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		Statics.reset();
		service = Catalogue.startWithCopies(25);
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		Service.signIn("林小书");
		// Book ids run from 2100001 to 2100022.
		for (int i = 1; i <= 22; i++) {
			collect(Integer.toString(2100000 + i), "wish");
		}
		collect("2000002", "reading");
	}

	@After
	public void tearDown() {
		service.stop();
	}

	/**
	 * Sends a POST with empty comment and tags and expects status 201.
	 */
	private void collect(String bookId, String status) throws Exception {
		ApiUtils.sendRequest("https://api.douban.com/v2/book/" + bookId + "/collection?status=" + status
				+ "&comment=&tags=", "POST", 201, prefs.getString("accessToken", null));
	}

	private MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Depends on getFragments listing the shelf fragments in tab order.
	 */
	private static View shelf(MainActivity activity, int type) {
		List<Fragment> shelves = activity.getSupportFragmentManager().getFragments();
		return shelves.get(type).getView();
	}

	private static ListView list(MainActivity activity, int type) {
		return (ListView) shelf(activity, type).findViewById(R.id.list);
	}

	private static String tab(MainActivity activity, int type) {
		return ((TextView) activity.tabStrip.getChildAt(type)).getText().toString();
	}

	@Test
	public void shelvesLoadWithTheirCountsAndTheNextPageAtTheFooter() {
		MainActivity activity = start();
		Waits.until(() -> tab(activity, 0).equals("想读 22") && tab(activity, 1).equals("在读 1"));
		assertEquals("读过 0", tab(activity, 2));
		ListView wish = list(activity, 0);
		assertEquals(20, wish.getAdapter().getCount() - wish.getFooterViewsCount());
		wish.performItemClick(null, 20, 20);
		assertNull(shadowOf(activity).getNextStartedActivity());

		wish.setSelection(wish.getAdapter().getCount() - 1);
		Waits.until(() -> wish.getAdapter().getCount() == 22);
		assertEquals(0, wish.getFooterViewsCount());

		Fragment shelf = activity.getSupportFragmentManager().getFragments().get(0);
		activity.getSupportFragmentManager().beginTransaction().detach(shelf).commitNow();
		activity.getSupportFragmentManager().beginTransaction().attach(shelf).commitNow();
		Waits.until(() -> shelf.getView().findViewById(R.id.progressContainer).getVisibility() == View.GONE);
		ListView again = (ListView) shelf.getView().findViewById(R.id.list);
		assertEquals(20, again.getAdapter().getCount() - again.getFooterViewsCount());
	}

	@Test
	public void pullingOneShelfReloadsEveryShelf() throws Exception {
		MainActivity activity = start();
		Waits.until(() -> tab(activity, 1).equals("在读 1"));
		collect("2000003", "read");
		Touch.drag(list(activity, 0), 250);
		Waits.until(() -> tab(activity, 2).equals("读过 1"));
		assertEquals(1, list(activity, 2).getAdapter().getCount() - list(activity, 2).getFooterViewsCount());
	}

	/**
	 * The empty button's text tells regain from retry, so tests wait on the string resource they
	 * expect.
	 */
	private static void waitForButton(MainActivity activity, int text) {
		Waits.until(() -> ((TextView) shelf(activity, 0).findViewById(R.id.emptyButton)).getText().toString()
				.equals(activity.getString(text)));
	}

	@Test
	public void anExpiredTokenIsRegainedAndTheShelvesReload() {
		service.expireAccessTokens();
		MainActivity activity = start();
		waitForButton(activity, R.string.regain);
		assertEquals(activity.getString(R.string.token_expire),
				((TextView) shelf(activity, 0).findViewById(R.id.emptyMsg)).getText().toString());
		shelf(activity, 0).findViewById(R.id.emptyButton).performClick();
		Waits.until(() -> tab(activity, 0).equals("想读 22"));
		assertEquals(activity.getString(R.string.regain_token_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aRefusedRefreshTokenAsksToSignInAgain() {
		service.expireAccessTokens();
		prefs.edit().putString("refreshToken", "refused").commit();
		MainActivity activity = start();
		waitForButton(activity, R.string.regain);
		shelf(activity, 0).findViewById(R.id.emptyButton).performClick();
		Waits.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent relogin = shadowOf(activity).getNextStartedActivity();
		assertTrue(relogin.getBooleanExtra("relogin", false));

		MainActivity again = Robolectric.buildActivity(MainActivity.class, relogin).setup().get();
		Intent login = shadowOf(again).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
	}

	@Test
	public void aNetworkFailureOffersRetry() {
		service.stop();
		MainActivity activity = start();
		waitForButton(activity, R.string.retry);
		assertEquals(activity.getString(R.string.network_problem),
				((TextView) shelf(activity, 0).findViewById(R.id.emptyMsg)).getText().toString());
		shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
		shelf(activity, 0).findViewById(R.id.emptyButton).performClick();
		assertEquals("cn.wq.mydoubanbooks.allRefresh",
				shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
	}
}
