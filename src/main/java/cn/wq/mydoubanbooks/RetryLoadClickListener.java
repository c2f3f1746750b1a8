package cn.wq.mydoubanbooks;

import android.view.View;

/**
 * Loads the tag's books again from the start.
 */
class RetryLoadClickListener implements View.OnClickListener {
	final TagResultLoadTask activity;

	RetryLoadClickListener(TagResultLoadTask activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.activity.start = 0;
		new TagResultLoadTask(activity.activity).execute();
	}
}
