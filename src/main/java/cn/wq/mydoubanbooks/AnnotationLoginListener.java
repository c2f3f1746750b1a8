/*
 * Handles the regain button of the expired-token dialog by calling regainToken(false) on the
 * task's activity.
 */
package cn.wq.mydoubanbooks;

import android.content.DialogInterface;

class AnnotationLoginListener implements DialogInterface.OnClickListener {

    final AnnotationLoadTask task;

    AnnotationLoginListener(AnnotationLoadTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        task.activity.regainToken(false);
    }
}
