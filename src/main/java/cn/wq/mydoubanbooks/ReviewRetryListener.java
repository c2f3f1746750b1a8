/*
 * Retry button for the reviews list. It resets startIndex to 1, cancels the current task and
 * starts a new one stored in activity.reviewsTask.
 */
package cn.wq.mydoubanbooks;

import android.view.View;

class ReviewRetryListener implements View.OnClickListener {

    final MyReviewsTask task;

    ReviewRetryListener(MyReviewsTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View view) {
        task.activity.startIndex = 1;
        task.activity.reviewsTask.cancel(true);
        task.activity.reviewsTask = new MyReviewsTask(task.activity);
        task.activity.reviewsTask.execute(new Void[0]);
    }
}
