package cn.wq.mydoubanbooks;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import cn.wq.mydoubanbooks.bean.TagBean;
import cn.wq.mydoubanbooks.booklist.TagCountListener;
import cn.wq.mydoubanbooks.booklist.TagListFragment;
import cn.wq.mydoubanbooks.views.MyPagerTabStip;

/**
 * Chooses tags for a collection among the book's common tags and the user's own tags.
 */
public class ChooseTagsActivity extends ContentActivity implements TagCountListener {

	ArrayList<TagBean> commonTags;
	String selectedTags;
	MyPagerTabStip tabStrip;
	private TagsPagerAdapter pagerAdapter;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.pager_tabs);
		commonTags = getIntent().getParcelableArrayListExtra("commonTags");
		selectedTags = getIntent().getStringExtra("selectedTags");

		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pagerAdapter = new TagsPagerAdapter(this, this);
		pager.setAdapter(pagerAdapter);
		tabStrip = (MyPagerTabStip) findViewById(R.id.tabs);
		tabStrip.setViewPager(pager);
	}

	@Override
	public void onCountsChanged(int position, int count) {
		pagerAdapter.setSelectedCount(position, count);
	}

	/**
	 * Leaving the screen (back or swipe) hands the checked tags to the dialog's tags field; the
	 * list is copied before the pages clear it.
	 */
	@Override
	public void finish() {
		setResult(RESULT_OK, new Intent().putStringArrayListExtra("selectedTags",
				new ArrayList<String>(TagListFragment.selectedTags)));
		super.finish();
	}
}
