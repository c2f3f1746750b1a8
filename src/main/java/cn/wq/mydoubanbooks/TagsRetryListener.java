/*
 * Retry button for the tags list. It resets startIndex to 0, cancels the current task and starts a
 * fresh one stored in activity.tagsTask.
 */
package cn.wq.mydoubanbooks;

import android.view.View;

class TagsRetryListener implements View.OnClickListener {

    final MyTagsTask task;

    TagsRetryListener(MyTagsTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View view) {
        task.activity.startIndex = 0;
        task.activity.tagsTask.cancel(true);
        task.activity.tagsTask = new MyTagsTask(task.activity);
        task.activity.tagsTask.execute(new Void[0]);
    }
}
