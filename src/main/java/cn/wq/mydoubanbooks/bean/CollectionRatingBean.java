package cn.wq.mydoubanbooks.bean;

/**
 * The user's own rating of a collected book, in stars.
 */
public class CollectionRatingBean {
	private int value;

	public int getValue() {
		return value;
	}

}
