/*
 * Runnable that smoothly scrolls the fragment's list back to its first row, position 0.
 */
package cn.wq.mydoubanbooks.booklist;

class ScrollToTopDelayedRunnable implements Runnable {

    final AnnotationFragment outer;

    ScrollToTopDelayedRunnable(AnnotationFragment outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.getListView().smoothScrollToPosition(0);
    }

}
