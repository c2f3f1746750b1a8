package cn.wq.mydoubanbooks.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A book as the service sends it. current_user_collection is only present for a signed-in user
 * who has collected the book.
 */
public class BookBean {
	private String id;
	private String title;
	private String subtitle;
	private String image;
	private List<String> author;
	private List<String> translator;
	private String publisher;
	private String pubdate;
	private String pages;
	private String price;
	private String isbn13;
	private String origin_title;
	private String summary;
	private String catalog;
	private String author_intro;
	private RatingBean rating;
	private ArrayList<TagBean> tags;
	private CurrentUserCollection current_user_collection;

	/**
	 * Joins the names with " / ", for example ["a","b"] becomes "a / b"; null gives null.
	 */
	private static String join(List<String> names) {
		if (names == null) {
			return null;
		}
		StringBuilder builder = new StringBuilder();
		for (String name : names) {
			if (builder.length() > 0) {
				builder.append(" / ");
			}
			builder.append(name);
		}
		return builder.toString();
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getImage() {
		return image;
	}

	public String getAuthorString() {
		return join(author);
	}

	public String getTranslatorString() {
		return join(translator);
	}

	public String getPublisher() {
		return publisher;
	}

	public String getPubdate() {
		return pubdate;
	}

	public String getPages() {
		return pages;
	}

	public String getPrice() {
		return price;
	}

	public String getIsbn13() {
		return isbn13;
	}

	public String getOrigin_title() {
		return origin_title;
	}

	public String getSummary() {
		return summary;
	}

	public String getCatalog() {
		return catalog;
	}

	public String getAuthor_intro() {
		return author_intro;
	}

	public RatingBean getRating() {
		return rating;
	}

	public ArrayList<TagBean> getTags() {
		return tags;
	}

	public CurrentUserCollection getCurrent_user_collection() {
		return current_user_collection;
	}

}
