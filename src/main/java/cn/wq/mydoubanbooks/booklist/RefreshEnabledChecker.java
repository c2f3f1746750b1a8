/*
 * Serves as the pull-to-refresh view delegate, allowing a pull only while the empty-view button is
 * hidden. BookLoadTask hides it for server errors and empty results, and shows it for login, retry
 * and reauthorize prompts.
 */
package cn.wq.mydoubanbooks.booklist;

import android.view.View;

class RefreshEnabledChecker implements uk.co.senab.actionbarpulltorefresh.library.viewdelegates.ViewDelegate {

    /**
     * 外部类对象
     */
    /* package */final BookListFragment fragment;

    /**
     * @param fragment 所属外部类对象
     */
    /* package */RefreshEnabledChecker(BookListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 根据当前列表内容动态判断能否下拉刷新，有 EmptyButton 的不允许
     * 
     * @return true 为允许刷新
     */
    @Override
    public boolean isReadyForPull(View view, float x, float y) {
        return fragment.getEmptyButton().getVisibility() == View.GONE;
    }

}
