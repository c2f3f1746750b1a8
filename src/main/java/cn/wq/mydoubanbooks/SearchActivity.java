package cn.wq.mydoubanbooks;

import cn.wq.mydoubanbooks.booklist.BookListFragment;

/**
 * Lists the books matching a search query.
 */
public class SearchActivity extends ContentActivity {

	BookListFragment searchFragment;
	String query;
	private final SearchHandler handler = new SearchHandler(this);

	public void reauthorize() {
		cn.wq.mydoubanbooks.net.ApiUtils.refreshTokenAsync(this, handler);
	}
}
