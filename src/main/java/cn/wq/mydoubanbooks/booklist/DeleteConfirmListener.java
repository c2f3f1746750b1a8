/*
 * Confirms a delete: onClick shows the fragment's refresh indicator, then starts a new thread
 * running DeleteAnnotationRunnable for the chosen annotation, whose handler message reports the
 * outcome.
 */
package cn.wq.mydoubanbooks.booklist;

import android.content.DialogInterface;

import cn.wq.mydoubanbooks.bean.AnnotationBean;

class DeleteConfirmListener implements DialogInterface.OnClickListener {

    final AnnotationFragment outer;
    private final AnnotationBean annotation;

    DeleteConfirmListener(AnnotationFragment outer, AnnotationBean annotation) {
        this.outer = outer;
        this.annotation = annotation;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        outer.pullToRefreshLayout.setRefreshing(true);
        new Thread(new DeleteAnnotationRunnable(this, annotation)).start();
    }

}
