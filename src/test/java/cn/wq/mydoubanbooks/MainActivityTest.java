/*
 * Covers the main screen: its three shelf tabs, the drawer's entries, signing in through the login
 * result, the search action, the about screen and a swipe back on a secondary screen.
 * Statics.reset runs before each test so no signed-in state carries over. Only the sign-in test
 * starts a BookService, and it stops the service in a finally block because no teardown does.
 * Without a user, the shelves and drawer entries show prompts instead of data, and several tests
 * rely on that.
 */
package cn.wq.mydoubanbooks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import java.util.List;

import bookservice.BookService;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() throws ReflectiveOperationException {
		Statics.reset();
	}

	@Test
	public void launcherShowsThreeShelvesThatAskToSignIn() {
		Context context = RuntimeEnvironment.getApplication();
		// The launch intent is passed in so the activity starts as it would from the home screen.
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();

		String[] titles = context.getResources().getStringArray(R.array.title);
		for (int i = 0; i < 3; i++) {
			assertEquals(titles[i], ((TextView) activity.tabStrip.getChildAt(i)).getText().toString());
		}
		// One fragment is expected per shelf. Each shows the not-signed-in message once its load
		// has settled, hence the wait on the button first.
		List<Fragment> shelves = activity.getSupportFragmentManager().getFragments();
		assertEquals(3, shelves.size());
		for (Fragment shelf : shelves) {
			View view = shelf.getView();
			Waits.until(() -> view.findViewById(R.id.emptyButton).getVisibility() == View.VISIBLE);
			assertEquals(context.getString(R.string.not_login),
					((TextView) view.findViewById(R.id.emptyMsg)).getText().toString());
			assertEquals(context.getString(R.string.click_to_login),
					((Button) view.findViewById(R.id.emptyButton)).getText().toString());
		}
	}

	/**
	 * Clicks a drawer row by position with no view. Returns the next started activity, or null
	 * when the click only showed a toast.
	 */
	private static Intent clickDrawerItem(MainActivity activity, int position) {
		ListView drawer = (ListView) activity.findViewById(R.id.drawer_list);
		drawer.performItemClick(null, position, position);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void notSignedInTheDrawerAndTheShelvesAskToSignIn() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Rows 1 to 3 need a user, so each starts nothing and shows the not-login toast. The toast
		// is reset first so each check sees its own toast. Row 0 starts LoginActivity for a
		// result.
		for (int position = 1; position <= 3; position++) {
			ShadowToast.reset();
			assertEquals(null, clickDrawerItem(activity, position));
			assertEquals(activity.getString(R.string.not_login), ShadowToast.getTextOfLatestToast());
		}
		((ListView) activity.findViewById(R.id.drawer_list)).getChildAt(0).performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());

		View shelf = activity.getSupportFragmentManager().getFragments().get(1).getView();
		Waits.until(() -> shelf.findViewById(R.id.emptyButton).getVisibility() == View.VISIBLE);
		shelf.findViewById(R.id.emptyButton).performClick();
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		// The shelf's button asks for login with request code 1.
		assertEquals(1, started.requestCode);
		assertEquals(LoginActivity.class.getName(), started.intent.getComponent().getClassName());
	}

	@Test
	public void afterSigningInTheShelvesLoadAndTheDrawerShowsTheUser() throws Exception {
		BookService service = BookService.start();
		try {
			MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			((ListView) activity.findViewById(R.id.drawer_list)).getChildAt(0).performClick();
			Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
			// The user is signed in before the result is delivered, so the shelves can load once
			// RESULT_OK arrives. The third tab reading "读过 0" shows the loads have finished.
			Service.signIn("周末读者");
			shadowOf(activity).receiveResult(login, Activity.RESULT_OK, new Intent().putExtra("userName", "周末读者"));
			Waits.until(() -> ((TextView) activity.tabStrip.getChildAt(2)).getText().toString().equals("读过 0"));

			activity.drawerLayout.openDrawer(activity.drawerView, false);
			Waits.until(() -> activity.userNameView.getVisibility() == View.VISIBLE);
			assertEquals("周末读者", activity.userNameView.getText().toString());
			assertEquals("2012-11-02", activity.createdView.getText().toString());
			// A non-zero height shows the view has been laid out in the open drawer.
			Waits.until(() -> activity.createdView.getHeight() > 0);
		} finally {
			service.stop();
		}
	}

	@Test
	public void theSearchItemOpensSearchWithTheQuery() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The search item is set only once the options menu exists, so the test waits for it.
		Waits.until(() -> activity.searchItem != null);
		MenuItemCompat.expandActionView(activity.searchItem);
		((SearchView) MenuItemCompat.getActionView(activity.searchItem)).setQuery("山海", true);
		Intent search = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEARCH, search.getAction());
		assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("山海", search.getStringExtra(SearchManager.QUERY));
	}

	@Test
	public void aboutShowsTheVersionTurnsAdsOffAndOpensDonate() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent about = clickDrawerItem(main, 4);
		AboutActivity activity = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
		assertEquals("版本 1.0", ((TextView) activity.findViewById(R.id.version)).getText().toString());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		View icon = activity.findViewById(R.id.icon);
		// After six taps the toast says one more is needed. The seventh tap hides ads and stores
		// admob as false.
		for (int tap = 1; tap <= 6; tap++) {
			icon.performClick();
		}
		assertEquals("再点1次关闭广告", ShadowToast.getTextOfLatestToast());
		icon.performClick();
		assertEquals(activity.getString(R.string.ad_hided), ShadowToast.getTextOfLatestToast());
		assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("admob", true));

		activity.findViewById(R.id.group).performClick();
		// The group entry starts a VIEW intent. Donate starts DonateActivity, which finishes on
		// its close button.
		assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
		activity.findViewById(R.id.donate).performClick();
		Intent donate = shadowOf(activity).getNextStartedActivity();
		DonateActivity donateActivity = Robolectric.buildActivity(DonateActivity.class, donate).setup().get();
		donateActivity.findViewById(R.id.close).performClick();
		assertTrue(donateActivity.isFinishing());
	}

	@Test
	public void aSwipeFromTheLeftEdgeSlidesASecondaryScreenOut() {
		AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
		View decor = activity.getWindow().getDecorView();
		long now = SystemClock.uptimeMillis();
		// A drag that starts 5 pixels from the left edge, moves 245 pixels right over 150 ms and
		// is released closes the screen.
		decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 200, 0));
		decor.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 150, 200, 0));
		decor.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 250, 200, 0));
		decor.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, 250, 200, 0));
		Waits.closed(activity);
	}
}
