/*
 * Scrolls the fragment's list smoothly back to its first row; LoadReviewsTask posts it before each
 * load.
 */
package cn.wq.mydoubanbooks.booklist;

class ScrollToTopRunnable implements Runnable {

	final LoadReviewsTask task;

	ScrollToTopRunnable(LoadReviewsTask loadReviewsTask) {
		task = loadReviewsTask;
	}

	@Override
	public void run() {
		task.fragment.getListView().smoothScrollToPosition(0);
	}
}
