/*
 * Click handler for one tab that switches the strip's ViewPager to that tab's page; the selection
 * update then comes back through PageScrollListener.
 */
package cn.wq.mydoubanbooks.views;

import android.view.View;

class TabClickListener implements View.OnClickListener {
	final MyPagerTabStip tabStrip;
	private final int tabIndex;

	TabClickListener(MyPagerTabStip tabStrip, int tabIndex) {
		this.tabStrip = tabStrip;
		this.tabIndex = tabIndex;
	}

	@Override
	public void onClick(View v) {
		tabStrip.viewPager.setCurrentItem(tabIndex);
	}
}
