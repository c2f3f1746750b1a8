/*
 * Carries one annotation record as plain fields, each read and written through its own getter and
 * setter with no checks, conversion or copying; the author user and the book are other bean
 * objects held by reference as set, and their ids are kept as separate strings beside them.
 */
package cn.wq.mydoubanbooks.bean;

public class AnnotationBean {
	private String author_id;
	private UserBean author_user;
	private BookBean book;
	private String book_id;
	private String chapter;
	private String content;
	private String id;
	/**
	 * Like privacy, stays 0 until set; no range is checked on either.
	 */
	private int page_no;
	private int privacy;
	private String summary;
	/**
	 * Kept as the raw string it was set to; nothing here parses it.
	 */
	private String time;

	public String getAuthor_id() {
		return author_id;
	}

	public UserBean getAuthor_user() {
		return author_user;
	}

	public BookBean getBook() {
		return book;
	}

	public String getBook_id() {
		return book_id;
	}

	public String getChapter() {
		return chapter;
	}

	public String getContent() {
		return content;
	}

	public String getId() {
		return id;
	}

	public int getPage_no() {
		return page_no;
	}

	public int getPrivacy() {
		return privacy;
	}

	public String getSummary() {
		return summary;
	}

	public String getTime() {
		return time;
	}

	public void setAuthor_id(String author_id) {
		this.author_id = author_id;
	}

	public void setAuthor_user(UserBean author_user) {
		this.author_user = author_user;
	}

	public void setBook(BookBean book) {
		this.book = book;
	}

	public void setBook_id(String book_id) {
		this.book_id = book_id;
	}

	public void setChapter(String chapter) {
		this.chapter = chapter;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setPage_no(int page_no) {
		this.page_no = page_no;
	}

	public void setPrivacy(int privacy) {
		this.privacy = privacy;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
