package cn.wq.mydoubanbooks;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Parcel;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

import cn.wq.mydoubanbooks.net.ApiUtils;

/** Steps of the book screens as a user takes them, shared by this tests. */
final class BookSteps {

	/** The intent the last step opened a screen with, to answer its result. */
	static Intent request;

	/** The shelves of a signed-in user, each loaded. */
	static MainActivity shelves() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		for (int i = 0; i < 3; i++) {
			View root = page(main, i).getView();
			Waits.until(() -> root.findViewById(R.id.progressContainer).getVisibility() == View.GONE);
		}
		return main;
	}

	/** The pager's page at the position. */
	static Fragment page(FragmentActivity activity, int position) {
		return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
	}

	static ListView shelfList(MainActivity main, int type) {
		return list(page(main, type).getView());
	}

	static String tab(ViewGroup tabStrip, int position) {
		return ((TextView) tabStrip.getChildAt(position)).getText().toString();
	}

	static Intent query(String query) {
		return new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query);
	}

	/** Starts a search for the query and waits for its first answer. */
	static ActivityController<SearchActivity> search(String query) {
		ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class, query(query)).setup();
		Waits.until(() -> controller.get().findViewById(R.id.progressContainer).getVisibility() == View.GONE);
		return controller;
	}

	static ListView list(View root) {
		return (ListView) root.findViewById(R.id.list);
	}

	/** The list's books, without its footer. */
	static int rows(ListView list) {
		return list.getCount() - list.getFooterViewsCount();
	}

	static String row(ListView list, int position, int id) {
		return text(list.getAdapter().getView(position, null, list), id);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Taps the row and opens the screen it asks for. */
	static <T extends Activity> T open(Activity host, ListView list, int position, Class<T> screen) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return opened(host, screen);
	}

	/** Opens the screen that the host asked for. */
	static <T extends Activity> T opened(Activity host, Class<T> screen) {
		request = shadowOf(host).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(screen, parceled(request)).setup().get();
	}

	/** The intent as the system hands it from one screen to another: written to a parcel and read back. */
	static Intent parceled(Intent intent) {
		if (intent == null) {
			return null;
		}
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		return copy;
	}

	/** Leaves the screen with back and hands its result to the screen that opened it. */
	static void leave(Activity screen, Activity host) {
		Intent opened = request;
		screen.onBackPressed();
		Waits.closed(screen);
		shadowOf(host).receiveResult(opened, shadowOf(screen).getResultCode(), parceled(shadowOf(screen).getResultIntent()));
		Waits.until(() -> true);
	}

	/** Taps the user's part of the book page and returns the dialog it shows. */
	static AlertDialog rateDialog(BookActivity book) {
		book.findViewById(R.id.myComment).performClick();
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Presses the dialog's button and waits for the toast that the service's answer brings. */
	static void press(AlertDialog dialog, int button, int toast) {
		ShadowToast.reset();
		dialog.getButton(button).performClick();
		String expected = RuntimeEnvironment.getApplication().getString(toast);
		Waits.until(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Collects the book privately for the signed-in user straight on the service, as another device would. */
	static void collect(String bookId, String status, String tags) throws Exception {
		String token = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.getString("accessToken", null);
		ApiUtils.sendRequest("https://api.douban.com/v2/book/" + bookId + "/collection?status=" + status
				+ "&comment=&privacy=private&tags=" + URLEncoder.encode(tags, "UTF-8"), "POST", 201, token);
	}
}
