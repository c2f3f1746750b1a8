/*
 * Holds one review as public fields read and written directly, with no accessors or checks.
 */
package cn.wq.mydoubanbooks.bean;

public class ReviewBean {

	public String author_icon;
	public String author_id;
	public String author_name;
	public int comments;
	public String id;
	public String published;
	public int rating;
	public String summary;
	public String title;
	public int useless;
	public int votes;

}
