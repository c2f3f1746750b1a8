package cn.wq.mydoubanbooks;

import java.util.ArrayList;
import cn.wq.mydoubanbooks.bean.TagBean;
import cn.wq.mydoubanbooks.booklist.TagCountListener;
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
	public void onCountsChanged(int position, int count) {
		pagerAdapter.setSelectedCount(position, count);
	}
}
