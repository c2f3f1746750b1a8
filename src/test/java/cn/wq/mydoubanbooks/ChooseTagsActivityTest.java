/*
 * Drives the tag chooser reached from a book's rating dialog, against a BookService started before
 * each test and stopped after it. Statics.reset also runs before each test, so state from an
 * earlier test does not carry over. Books are collected with tags through BookSteps, and the
 * chooser's two pages are read as lists of rows. The tests check that the tab counts, the
 * pre-checked tags and the tags written back into the dialog agree.
 */
package cn.wq.mydoubanbooks;

import static cn.wq.mydoubanbooks.BookSteps.collect;
import static cn.wq.mydoubanbooks.BookSteps.leave;
import static cn.wq.mydoubanbooks.BookSteps.list;
import static cn.wq.mydoubanbooks.BookSteps.open;
import static cn.wq.mydoubanbooks.BookSteps.opened;
import static cn.wq.mydoubanbooks.BookSteps.page;
import static cn.wq.mydoubanbooks.BookSteps.rateDialog;
import static cn.wq.mydoubanbooks.BookSteps.shelfList;
import static cn.wq.mydoubanbooks.BookSteps.shelves;
import static cn.wq.mydoubanbooks.BookSteps.tab;
import static cn.wq.mydoubanbooks.BookSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

import bookservice.BookService;

@RunWith(RobolectricTestRunner.class)
public class ChooseTagsActivityTest {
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

	/**
	 * Rows read as a number, a dot and the tag (for example "1.海洋"), so the match is on the suffix
	 * after the dot. Footer rows are left out so the cast holds. Throws AssertionError naming the
	 * tag when no row matches.
	 */
	private static CheckedTextView tag(ListView list, String title) {
		for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			CheckedTextView row = (CheckedTextView) list.getAdapter().getView(i, null, list);
			if (row.getText().toString().endsWith("." + title)) {
				return row;
			}
		}
		throw new AssertionError(title);
	}

	/**
	 * Strips the leading number and dot, so "2.灯塔" gives "灯塔". The result is a set, so list order
	 * does not affect the comparison.
	 */
	private static Set<String> checked(ListView list) {
		Set<String> titles = new HashSet<String>();
		for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			CheckedTextView row = (CheckedTextView) list.getAdapter().getView(i, null, list);
			if (row.isChecked()) {
				titles.add(row.getText().toString().replaceFirst("^\\d+\\.", ""));
			}
		}
		return titles;
	}


	@Test
	public void chosenTagsGoBackIntoTheDialog() throws Exception {
		Service.signIn("林小书");
		collect("2000001", "read", "海洋 灯塔");
		collect("2000002", "wish", "推理");
		MainActivity main = shelves();
		BookActivity book = open(main, shelfList(main, 2), 0, BookActivity.class);
		AlertDialog dialog = rateDialog(book);
		dialog.findViewById(R.id.choose_tags).performClick();
		ChooseTagsActivity chooser = opened(book, ChooseTagsActivity.class);
		ListView common = list(page(chooser, 0).getView());
		ListView mine = list(page(chooser, 1).getView());
		// My tags load asynchronously. The three come from the two collected books: 海洋, 灯塔 and 推理.
		Waits.until(() -> "我的标签 3".equals(tab(chooser.tabStrip, 1)));
		assertEquals("常用标签 3", tab(chooser.tabStrip, 0));
		assertEquals(Set.of("海洋", "灯塔"), checked(mine));

		tag(mine, "推理").performClick();
		tag(common, "小说").performClick();
		// This book is collected after the chooser has loaded. The drag on the second page
		// refreshes it, so the count rises from 3 to 4 and brings in 园林.
		collect("2000003", "read", "园林");
		Touch.drag(((ViewGroup) page(chooser, 1).getView()).getChildAt(0), 100, 20, 300);
		Waits.until(() -> "我的标签 4".equals(tab(chooser.tabStrip, 1)));

		leave(chooser, book);
		// The book's own tags come first, then the chosen ones in click order across both pages.
		assertEquals("海洋 灯塔 推理 小说", text(dialog.getWindow().getDecorView(), R.id.review_tags));
	}

	@Test
	public void aFailedLoadOfMyTagsSaysSo() {
		// Stopping the service before the chooser is built makes the load fail. The wait on the
		// progress container makes sure the failure has been handled before the message is read.
		service.stop();
		ChooseTagsActivity chooser = Robolectric.buildActivity(ChooseTagsActivity.class).setup().get();
		View mine = page(chooser, 1).getView();
		Waits.until(() -> mine.findViewById(R.id.progressContainer).getVisibility() == View.GONE);
		assertTrue(mine.findViewById(R.id.emptyMsg).isShown());
		assertEquals(chooser.getString(R.string.network_problem) + "\n"
				+ chooser.getString(R.string.pull_to_refresh_pull_label), text(mine, R.id.emptyMsg));
	}
}
