/*
 * Page listener that MyPagerTabStip installs on its ViewPager. It keeps the strip's selected tab
 * and indicator offset in step with the pager, and forwards every event to the strip's optional
 * pageListener.
 */
package cn.wq.mydoubanbooks.views;

import android.support.v4.view.ViewPager;

class PageScrollListener implements ViewPager.OnPageChangeListener {
	final MyPagerTabStip tabStrip;

	PageScrollListener(MyPagerTabStip tabStrip) {
		this.tabStrip = tabStrip;
	}

	/**
	 * Change the primary item. Need to update the selected position
	 */
	@Override
	public void onPageSelected(int position) {
		tabStrip.selectedPosition = position;
		tabStrip.updateTabText();

		if (tabStrip.pageListener != null) {
			tabStrip.pageListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// Adding the page index and the fraction gives the indicator position in tab units; for
		// example, page 2 scrolled 0.25 toward page 3 gives 2.25.
		tabStrip.selectionOffset = position + positionOffset;
		if (tabStrip.pageListener != null) {
			tabStrip.pageListener.onPageScrolled(position, positionOffset,
					positionOffsetPixels);
		}
		tabStrip.invalidate();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (tabStrip.pageListener != null) {
			tabStrip.pageListener.onPageScrollStateChanged(state);
		}
	}
}
