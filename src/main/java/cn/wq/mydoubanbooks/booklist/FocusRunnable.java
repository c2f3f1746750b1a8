/*
 * Posted through a Handler by ListBaseFragment.ensureList, it reports the list view itself as an
 * available focusable view.
 */
package cn.wq.mydoubanbooks.booklist;

class FocusRunnable implements Runnable {

    /* package */final ListBaseFragment fragment;

    /**
     * @param fragment 所属外部类对象
     */
    /* package */FocusRunnable(ListBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.listView.focusableViewAvailable(fragment.listView);
    }
}
