package cn.wq.mydoubanbooks.booklist;

import android.view.View;

import uk.co.senab.actionbarpulltorefresh.library.viewdelegates.ViewDelegate;

/**
 * Gates pull-to-refresh on the state of the empty-view retry button.
 */
class RefreshableChildCheck implements ViewDelegate {

    final AnnotationFragment outer;

    RefreshableChildCheck(AnnotationFragment outer) {
        this.outer = outer;
    }

    // Pulling is allowed only while the retry button is hidden
    @Override
    public boolean isReadyForPull(View view, float px, float py) {
        return outer.getEmptyButton().getVisibility() == View.GONE;
    }

}
