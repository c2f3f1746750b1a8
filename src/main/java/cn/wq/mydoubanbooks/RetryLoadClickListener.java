package cn.wq.mydoubanbooks;

import android.view.View;

/**
 * Loads the tag's books again from the start.
 */
class RetryLoadClickListener implements View.OnClickListener {
	final TagResultLoadTask task;

	RetryLoadClickListener(TagResultLoadTask task) {
		this.task = task;
	}

	@Override
	public void onClick(View v) {
		task.activity.start = 0;
		new TagResultLoadTask(task.activity).execute();
	}
}
