/*
 * Supplies a view pager with three tabs, each a BookListFragment created from a Bundle whose
 * "type" is 0, 1 or 2. Tab titles come from the title string array and may carry a count suffix.
 * Callers push counts in through setTabCount, which asks the activity's tab strip to redraw that
 * one tab.
 */
package cn.wq.mydoubanbooks;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import cn.wq.mydoubanbooks.booklist.BookListFragment;

import java.util.ArrayList;

class MainPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

	private final ArrayList<TabInfo> tabs;
	private String[] titles;
	private int[] counts;
	private final Context context;
	final MainActivity activity;

	public MainPagerAdapter(MainActivity activity,
			android.support.v4.app.FragmentActivity fragmentActivity) {
		super(fragmentActivity.getSupportFragmentManager());

		this.activity = activity;
		tabs = new ArrayList<TabInfo>();
		this.context = fragmentActivity;

		Bundle args = new Bundle();
		args.putInt("type", 0);
		tabs.add(new TabInfo(this, BookListFragment.class, args));

		args = new Bundle();
		args.putInt("type", 1);
		tabs.add(new TabInfo(this, BookListFragment.class, args));

		args = new Bundle();
		args.putInt("type", 2);
		tabs.add(new TabInfo(this, BookListFragment.class, args));

		// Entry i is the title of tab i, so the array needs at least three entries.
		titles = fragmentActivity.getResources().getStringArray(R.array.title);

		// -1 means no count is shown in the tab title
		counts = new int[3];
		for (int i = 0; i < counts.length; i++) {
			counts[i] = -1;
		}
	}

	@Override
	public Fragment getItem(int position) {
		TabInfo info = tabs.get(position);
		return Fragment.instantiate(context, info.fragmentClass.getName(),
				info.args);
	}
	
	/**
	 * The tab strip is refreshed only when the count actually changes, so repeated identical
	 * counts cause no redraw; pos must be 0 to 2.
	 */
	public void setTabCount(int pos, int count) {
		if (counts[pos] != count) {
			counts[pos] = count;
			activity.tabStrip.refreshTab(pos);
		}
	}

	@Override
	public int getCount() {
		// Fixed at three to match the three TabInfo entries and the length of counts.
		return 3;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		super.getPageTitle(position);
		// For example, a count of 5 on tab 1 yields titles[1] + " 5", while a negative count
		// yields the bare title.
		return counts[position] < 0 ? titles[position] : titles[position] + " "
				+ counts[position];
	}
}
