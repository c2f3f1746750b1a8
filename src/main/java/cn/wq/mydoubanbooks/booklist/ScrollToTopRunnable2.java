/*
 * Runnable that smoothly scrolls the fragment's list back to position 0.
 */
package cn.wq.mydoubanbooks.booklist;

class ScrollToTopRunnable2 implements Runnable {

    final AnnotationFragment outer;

    ScrollToTopRunnable2(AnnotationFragment outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.getListView().smoothScrollToPosition(0);
    }

}
