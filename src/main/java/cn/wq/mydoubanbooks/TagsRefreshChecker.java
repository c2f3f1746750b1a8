package cn.wq.mydoubanbooks;

import android.view.View;

import uk.co.senab.actionbarpulltorefresh.a.c.e;

/**
 * Pull-to-refresh is allowed only while the retry button is hidden.
 */
class TagsRefreshChecker implements e {

    final MyTagsActivity activity;

    TagsRefreshChecker(MyTagsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean a(View view, float x, float y) {
        return activity.retryButton.getVisibility() == View.GONE;
    }
}
