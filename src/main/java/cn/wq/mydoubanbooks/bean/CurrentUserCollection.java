/*
 * Holds one collection record as plain fields with a getter and setter each and no checks; unlike
 * the fuller collection bean it carries no nested book and no tags, only the book's id.
 */
package cn.wq.mydoubanbooks.bean;

public class CurrentUserCollection {

	private String book_id;
	private String comment;
	private String id;
	private String privacy;
	/**
	 * Held by reference as set, and null until set.
	 */
	private CollectionRatingBean rating;
	private String status;
	/**
	 * A raw string; nothing here parses it.
	 */
	private String updated;
	private String user_id;

	public String getBook_id() {
		return book_id;
	}

	public String getComment() {
		return comment;
	}

	public String getId() {
		return id;
	}

	public String getPrivacy() {
		return privacy;
	}

	public CollectionRatingBean getRating() {
		return rating;
	}

	public String getStatus() {
		return status;
	}

	public String getUpdated() {
		return updated;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setBook_id(String book_id) {
		this.book_id = book_id;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setPrivacy(String privacy) {
		this.privacy = privacy;
	}

	public void setRating(CollectionRatingBean rating) {
		this.rating = rating;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setUpdated(String updated) {
		this.updated = updated;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

}
