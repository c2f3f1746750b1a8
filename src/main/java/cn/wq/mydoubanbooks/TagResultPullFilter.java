/*
 * Allows pull-to-refresh only while the retry button is GONE, so a visible or invisible retry
 * button blocks pulling.
 */
package cn.wq.mydoubanbooks;

import android.view.View;

import uk.co.senab.actionbarpulltorefresh.library.viewdelegates.ViewDelegate;

class TagResultPullFilter implements ViewDelegate {
	final TagResultActivity activity;

	TagResultPullFilter(TagResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean isReadyForPull(View view, float xP, float yP) {
		// 重新加载按钮显示时不可下拉刷新
		return activity.retryButton.getVisibility() == View.GONE;
	}
}
