package cn.wq.mydoubanbooks.bean;

import java.util.List;

/**
 * One page of search results; total counts all hits.
 */
public class SearchBean {
	private int total;
	private List<BookBean> books;

	public int getTotal() {
		return total;
	}

	public List<BookBean> getBooks() {
		return books;
	}

}
