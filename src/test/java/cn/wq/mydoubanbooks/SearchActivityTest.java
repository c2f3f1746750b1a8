/*
 * Runs searches through SearchActivity against a BookService that each test starts and tearDown
 * stops. BookSteps builds the search launch and reads the rows, while suggestions() queries
 * MySearchSuggestionProvider through the ContentResolver to see which queries were stored.
 */
package cn.wq.mydoubanbooks;

import static cn.wq.mydoubanbooks.BookSteps.list;
import static cn.wq.mydoubanbooks.BookSteps.query;
import static cn.wq.mydoubanbooks.BookSteps.row;
import static cn.wq.mydoubanbooks.BookSteps.rows;
import static cn.wq.mydoubanbooks.BookSteps.search;
import static cn.wq.mydoubanbooks.BookSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import bookservice.BookService;
import cn.wq.mydoubanbooks.provider.MySearchSuggestionProvider;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
	/**
	 * Each test assigns this itself, because the two tests start the service in different ways;
	 * tearDown relies on that assignment.
	 */
	private BookService service;

	@After
	public void tearDown() {
		service.stop();
	}

	/**
	 * Projects only the "query" column and closes the cursor before returning, giving one string
	 * per row in cursor order.
	 */
	private static List<String> suggestions(SearchActivity activity) {
		Cursor cursor = activity.getContentResolver().query(Uri.parse("content://"
				+ MySearchSuggestionProvider.AUTHORITY + "/suggestions"), new String[] { "query" }, null, null, null);
		List<String> queries = new ArrayList<String>();
		while (cursor.moveToNext()) {
			queries.add(cursor.getString(0));
		}
		cursor.close();
		return queries;
	}

	@Test
	public void searchListsMatchesPagesOnAndKeepsTheQuery() throws Exception {
		// The first page shows 20 rows plus a loading footer. Selecting position 20 fetches the
		// next page, which adds 6 rows for 26 in all. It also toasts that count and removes the
		// footer, since nothing more remains.
		service = Catalogue.startWithCopies(23);
		ActivityController<SearchActivity> controller = search("小说");
		SearchActivity activity = controller.get();
		ListView list = list(activity.searchFragment.getView());
		assertEquals("小说", activity.getTitle().toString());
		assertEquals(20, rows(list));
		assertEquals(1, list.getFooterViewsCount());
		assertEquals("1.山海之间:一个灯塔看守人的十年", row(list, 0, R.id.title));

		list.setSelection(20);
		Waits.until(() -> rows(list) == 26);
		assertEquals(activity.getString(R.string.format_load_num, 6), ShadowToast.getTextOfLatestToast());
		assertEquals(0, list.getFooterViewsCount());

		// newIntent hands a second query to the same activity, which replaces the list. Both
		// queries then show up in the suggestions.
		controller.newIntent(query("编程"));
		Waits.until(() -> rows(list) == 2);
		assertEquals("1.程序员的木工课", row(list, 0, R.id.title));
		Waits.until(() -> suggestions(activity).size() == 2);
		assertTrue(suggestions(activity).containsAll(List.of("小说", "编程")));
	}

	@Test
	public void regainedTokenRunsTheQueryAgain() throws Exception {
		service = BookService.start();
		Service.signIn("林小书");
		service.expireAccessTokens();
		SearchActivity activity = search("推理").get();
		View root = activity.searchFragment.getView();
		assertEquals(activity.getString(R.string.token_expire), text(root, R.id.emptyMsg));
		assertEquals(activity.getString(R.string.regain), text(root, R.id.emptyButton));

		root.findViewById(R.id.emptyButton).performClick();
		Waits.until(() -> rows(list(root)) == 1);
		assertEquals(activity.getString(R.string.regain_token_success), ShadowToast.getTextOfLatestToast());
		assertEquals("1.雨夜的算法", row(list(root), 0, R.id.title));
	}
}
