/*
 * Handles the retry button of the network-error dialog. It starts a fresh load task and stores it
 * in activity.loadTask, since a finished AsyncTask cannot run again.
 */
package cn.wq.mydoubanbooks;

import android.content.DialogInterface;

class AnnotationRetryListener implements DialogInterface.OnClickListener {

    final AnnotationLoadTask task;

    AnnotationRetryListener(AnnotationLoadTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        task.activity.loadTask = new AnnotationLoadTask(task.activity);
        task.activity.loadTask.execute(new Void[0]);
    }
}
