/*
 * Holds one collection entry for a book through plain getters and setters, except that the tags
 * live in a list the bean owns and can be joined into one display string; that list stays null
 * until setTags first runs.
 */
package cn.wq.mydoubanbooks.bean;

import java.util.ArrayList;
import java.util.List;

public class CollectionsBean {
	private BookBean book;
	private String book_id;
	private String comment;
	private String id;
	private String privacy;
	private CollectionRatingBean rating;
	private String status;
	private List<String> tags;
	private String updated;
	private String user_id;

	public BookBean getBook() {
		return book;
	}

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

	public List<String> getTags() {
		return tags;
	}

	/**
	 * Joins with single spaces, e.g. [novel, history, sf] gives "novel history sf"; an empty or
	 * never-set list gives null, not an empty string.
	 */
	public String getTagsToString() {
		String tagsString = null;
		if (tags != null) {
			StringBuilder strBuilder = new StringBuilder("");
			int len = tags.size();
			if (len == 0) {
				return null;
			} else if (len == 1) {
				strBuilder.append(tags.get(0));
			} else {
				for (int i = 0; i < len - 1; i++) {
					strBuilder.append(tags.get(i)).append(" ");
				}
				strBuilder.append(tags.get(len - 1));
			}
			tagsString = strBuilder.toString();
		}
		return tagsString;
	}

	public String getUpdated() {
		return updated;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setBook(BookBean book) {
		this.book = book;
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

	/**
	 * Copies the elements into the bean's own list, reused across calls, so a list earlier
	 * returned by getTags sees the new contents; a null argument throws in addAll.
	 */
	public void setTags(List<String> tags) {
		if (this.tags == null) {
			this.tags = new ArrayList<String>();
		}
		this.tags.clear();
		this.tags.addAll(tags);
	}

	public void setUpdated(String updated) {
		this.updated = updated;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

}
