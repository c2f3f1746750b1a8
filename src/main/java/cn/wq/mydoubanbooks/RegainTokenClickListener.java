package cn.wq.mydoubanbooks;

import android.view.View;

/**
 * Asks for a new token; the tag's books load again once it comes.
 */
class RegainTokenClickListener implements View.OnClickListener {
	final TagResultLoadTask task;

	RegainTokenClickListener(TagResultLoadTask task) {
		this.task = task;
	}

	@Override
	public void onClick(View v) {
		task.activity.reauthorize();
	}
}
