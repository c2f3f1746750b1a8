/*
 * Starts a fresh load of the activity's review URL and keeps the new task in the activity's
 * loadTask field.
 */
package cn.wq.mydoubanbooks;

import android.view.View;

class ReviewActionClickListener implements View.OnClickListener {
	final ViewReviewActivity activity;

	ReviewActionClickListener(ViewReviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.loadTask = new ReviewLoadTask(activity);
		activity.loadTask.execute(activity.reviewUrl);
	}
}
