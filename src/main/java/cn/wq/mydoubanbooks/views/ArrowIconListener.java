/*
 * Default ExpandListener for MyExpandableTextView: it swaps the handle's arrow image, pointing
 * down after collapsing and up after expanding, using the owning view's resources.
 */
package cn.wq.mydoubanbooks.views;

import android.view.View;
import android.widget.ImageView;

import cn.wq.mydoubanbooks.R;

class ArrowIconListener implements ExpandListener {
	final MyExpandableTextView expandableView;

	ArrowIconListener(MyExpandableTextView expandableView) {
		this.expandableView = expandableView;
	}

	/**
	 * Assumes the handle is an ImageView; any other handle type throws a ClassCastException here.
	 */
	@Override
	public void onCollapse(View handle, View content) {
		((ImageView) handle).setImageDrawable(expandableView.getResources()
				.getDrawable(R.drawable.ic_more_arrow_down));
	}

	@Override
	public void onExpand(View handle, View content) {
		((ImageView) handle).setImageDrawable(expandableView.getResources()
				.getDrawable(R.drawable.ic_more_arrow_up));
	}
}
