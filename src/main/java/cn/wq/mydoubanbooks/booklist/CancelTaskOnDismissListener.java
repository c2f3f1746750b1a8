/*
 * Cancels the annotation content load, with interruption, whenever the dialog it listens to is
 * dismissed, by a button or any other way.
 */
package cn.wq.mydoubanbooks.booklist;

import android.content.DialogInterface;

class CancelTaskOnDismissListener implements DialogInterface.OnDismissListener {

    final AnnotationFragment outer;
    private final AnnotationContentLoadTask task;

    CancelTaskOnDismissListener(AnnotationFragment outer, AnnotationContentLoadTask task) {
        this.outer = outer;
        this.task = task;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        task.cancel(true);
    }

}
