package cn.wq.mydoubanbooks;

import android.view.View;

/**
 * The click does nothing. The button shows "retry" but has no action.
 */
class RetryLoadClickListener implements View.OnClickListener {
	final TagResultLoadTask activity;

	RetryLoadClickListener(TagResultLoadTask activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
	}
}
