/*
 * Exercises SetAnnotationActivity, the note form opened from a book's notes tab, with a
 * BookService started and a test user signed in before each test. openBook waits until the
 * AnnotationFragment shows its total. form() takes the next activity the book page started for a
 * result and builds the form from that intent. submitted() taps submit, waits for the form to
 * close and passes its result back so the notes tab updates. Notes.call reads stored notes back to
 * check what reached the service.
 */
package cn.wq.mydoubanbooks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

import bookservice.BookService;
import cn.wq.mydoubanbooks.booklist.AnnotationFragment;

@RunWith(RobolectricTestRunner.class)
public class SetAnnotationActivityTest {
	/**
	 * The quoted passage is wrapped in the markers that the length check discounts.
	 */
	private static final String QUOTE = "<原文开始>十年里他守着一座灯塔</原文结束>";
	private BookService service;
	private BookActivity book;
	private View page;
	/**
	 * Set by form() and read by submitted(), so a form must come from form() before submitted()
	 * can pass its result back.
	 */
	private ShadowActivity.IntentForResult request;

	@Before
	public void setUp() throws Exception {
		service = BookService.start();
		Service.signIn("林小书");
	}

	@After
	public void tearDown() {
		service.stop();
	}

	private String total() {
		return ((TextView) page.findViewById(R.id.total)).getText().toString();
	}

	private void openBook() {
		book = Notes.openBook("2000001", "山海之间");
		for (Fragment f : book.getSupportFragmentManager().getFragments()) {
			// If more than one AnnotationFragment is present, the last one found is kept. If none
			// is present, page stays null and total() fails.
			if (f instanceof AnnotationFragment) page = f.getView();
		}
		// The total text is empty until the first load ends, so a non-empty value means the tab
		// has loaded.
		Waits.until(() -> total().length() > 0);
	}

	/** The screen the book's page started for its result. */
	private SetAnnotationActivity form() {
		// peek leaves the recorded start in place; get then takes it, so a later form() sees only
		// later starts.
		Waits.until(() -> shadowOf(book).peekNextStartedActivityForResult() != null);
		request = shadowOf(book).getNextStartedActivityForResult();
		return Robolectric.buildActivity(SetAnnotationActivity.class, request.intent).setup().get();
	}

	private void fill(SetAnnotationActivity form, String pageNo, String chapter, String content) {
		form.pageEdit.setText(pageNo);
		form.chapterEdit.setText(chapter);
		form.contentEdit.setText(content);
	}

	/** Submits, waits for the screen to close and hands its result back to the book's page. */
	private void submitted(SetAnnotationActivity form) {
		shadowOf(form).clickMenuItem(R.id.submit);
		Waits.closed(form);
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		// Hands back the form's own result intent with RESULT_OK, as the framework would after the
		// form finishes.
		shadowOf(book).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(form).getResultIntent());
	}

	@Test
	public void writingFromTheBookPageSendsTheTextAndAPickedImage() throws Exception {
		openBook();
		page.findViewById(R.id.add_annotation).performClick();
		SetAnnotationActivity form = form();
		assertEquals("山海之间", form.getTitle().toString());
		fill(form, "12", "第二章 雾季", QUOTE + "\n雾季里的第一封来信。");

		File png = File.createTempFile("lighthouse", ".png");
		Files.write(png.toPath(), new byte[] { (byte) 0x89, 'P', 'N', 'G' });
		shadowOf(form).clickMenuItem(R.id.add_image);
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(png)));
		assertTrue(form.contentEdit.getText().toString().startsWith("<图片1>"));

		submitted(form);
		assertEquals("共1条笔记", total());
		String stored = Notes.call("GET", "https://api.douban.com/v2/book/2000001/annotations");
		assertTrue(stored, stored.contains("\"page_no\":12") && stored.contains("\"chapter\":\"第二章 雾季\"")
				&& stored.contains("\"1\":\"http://img3.douban.com/pics/annotation/") && stored.contains("\"privacy\":2"));
	}

	@Test
	public void checksShowOnTheFieldsAndTheServiceErrorInADialog() throws Exception {
		openBook();
		page.findViewById(R.id.add_annotation).performClick();
		SetAnnotationActivity form = form();
		fill(form, "", "", "这一段笔记足够长了，超过十五个字。");
		shadowOf(form).clickMenuItem(R.id.submit);
		Waits.until(() -> form.chapterEdit.getError() != null);
		assertEquals("请填写页码或章节", form.chapterEdit.getError().toString());

		// 27 characters, only 14 once the original-text marks are discounted
		fill(form, "5", "", QUOTE + "一二三四");
		shadowOf(form).clickMenuItem(R.id.submit);
		Waits.until(() -> form.contentEdit.getError() != null);
		assertEquals("笔记太短了", form.contentEdit.getError().toString());

		fill(form, "0", "", "这一段笔记足够长了，超过十五个字。");
		shadowOf(form).clickMenuItem(R.id.submit);
		Waits.until(() -> String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())
				.contains("page_or_chapter_is_required"));
		assertFalse(form.isFinishing());
	}

	@Test
	public void theAuthorEditsTheFullTextAndMakesItPrivate() throws Exception {
		Notes.write("2000001", 3, "第三页：" + "潮汐".repeat(40), false);
		openBook();
		ListView list = (ListView) page.findViewById(R.id.list);
		list.performItemClick(list.getChildAt(0), 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		SetAnnotationActivity form = form();
		assertEquals("3", form.pageEdit.getText().toString());
		Waits.until(() -> form.contentEdit.isEnabled());
		assertEquals("第三页：" + "潮汐".repeat(40), form.contentEdit.getText().toString());

		form.privacyCheckBox.setChecked(true);
		submitted(form);
		assertEquals(0, list.getAdapter().getCount() - list.getFooterViewsCount());
		assertEquals("共0条笔记", total());
		assertTrue(Notes.call("GET", "https://api.douban.com/v2/book/user/linxiaoshu/annotations").contains("\"privacy\":1"));
	}

	@Test
	public void anExpiredTokenIsRegainedAndTheLoadAndSubmitRunAgain() throws Exception {
		String id = Notes.write("2000001", 3, "第三页：这一条笔记写满了十五个字以上。", false);
		service.expireAccessTokens();
		Intent edit = new Intent(book = Notes.openBook("2000001", "山海之间"), SetAnnotationActivity.class)
				.putExtra("type", 1).putExtra("id", id).putExtra("num", 3);
		SetAnnotationActivity form = Robolectric.buildActivity(SetAnnotationActivity.class, edit).setup().get();
		Waits.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog regain = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("授权已过期", shadowOf(regain).getMessage().toString());
		regain.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Waits.until(() -> form.contentEdit.isEnabled());

		service.expireAccessTokens();
		form.contentEdit.append("改过了。");
		shadowOf(form).clickMenuItem(R.id.submit);
		Waits.closed(form);
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		assertTrue(Notes.call("GET", "https://api.douban.com/v2/book/annotation/" + id).contains("改过了。"));
	}
}
