package cn.wq.mydoubanbooks;

/**
 * A book's intro, annotations and reviews.
 */
public class BookActivity extends ContentActivity {

	BookEntry book;
	boolean isSearch;
	boolean fromTag;
	private Refreshable refreshable;

	public void setRefreshable(Refreshable refreshable) {
		this.refreshable = refreshable;
	}
}
