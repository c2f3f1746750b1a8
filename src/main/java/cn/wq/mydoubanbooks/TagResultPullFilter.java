package cn.wq.mydoubanbooks;

import android.view.View;

import uk.co.senab.actionbarpulltorefresh.a.c.e;

/**
 * Pull-to-refresh is allowed only when the retry button is hidden.
 */
class TagResultPullFilter implements e {
	final TagResultActivity activity;

	TagResultPullFilter(TagResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean a(View view, float xP, float yP) {
		// 重新加载按钮显示时不可下拉刷新
		return activity.retryButton.getVisibility() == View.GONE;
	}
}
