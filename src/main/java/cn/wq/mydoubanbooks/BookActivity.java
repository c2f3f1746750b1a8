package cn.wq.mydoubanbooks;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import cn.wq.mydoubanbooks.views.MyPagerTabStip;

/**
 * A book's intro, annotations and reviews, each a page under a tab strip.
 */
public class BookActivity extends ContentActivity {

	BookEntry book;
	boolean isSearch;
	boolean fromTag;
	private Refreshable refreshable;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.pager_tabs);
		Intent intent = getIntent();
		book = intent.getParcelableExtra("book");
		isSearch = intent.getBooleanExtra("isSearch", false);
		fromTag = intent.getBooleanExtra("fromTag", false);
		setTitle(book.title);

		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setOffscreenPageLimit(2);
		pager.setAdapter(new BookPagerAdapter(this, this));
		((MyPagerTabStip) findViewById(R.id.tabs)).setViewPager(pager);
	}

	public void setRefreshable(Refreshable refreshable) {
		this.refreshable = refreshable;
	}

	/**
	 * The registered page builds the result and the shelf broadcasts before the screen closes,
	 * whether back slid it out or a swipe did.
	 */
	@Override
	public void finish() {
		if (refreshable != null) {
			refreshable.refresh();
		}
		super.finish();
	}
}
