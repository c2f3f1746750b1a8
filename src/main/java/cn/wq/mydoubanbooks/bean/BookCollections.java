package cn.wq.mydoubanbooks.bean;

import java.util.List;

/**
 * One page of the user's collections; total counts all of them.
 */
public class BookCollections {
	private int total;
	private List<CollectionsBean> collections;

	public int getTotal() {
		return total;
	}

	public List<CollectionsBean> getCollections() {
		return collections;
	}

}
