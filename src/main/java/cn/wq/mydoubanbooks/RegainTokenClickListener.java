package cn.wq.mydoubanbooks;

import android.view.View;

/**
 * The click does nothing. The button shows "regain" but has no action.
 */
class RegainTokenClickListener implements View.OnClickListener {
	final TagResultLoadTask activity;

	RegainTokenClickListener(TagResultLoadTask activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
	}
}
