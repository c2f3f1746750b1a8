/*
 * Allows pull-to-refresh only while the retry button is hidden, so after a network failure a
 * reload comes through the button.
 */
package cn.wq.mydoubanbooks;

import android.view.View;

import uk.co.senab.actionbarpulltorefresh.library.viewdelegates.ViewDelegate;

class TagsRefreshChecker implements ViewDelegate {

    final MyTagsActivity activity;

    TagsRefreshChecker(MyTagsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isReadyForPull(View view, float x, float y) {
        return activity.retryButton.getVisibility() == View.GONE;
    }
}
