package cn.wq.mydoubanbooks;

import android.os.Parcel;
import android.os.Parcelable;

import cn.wq.mydoubanbooks.bean.TagBean;

import java.util.ArrayList;

/**
 * One book as the lists, the database and the book screen hold it, with the user's collection of
 * it. writeToParcel writes in the order BookEntryCreator reads.
 */
public class BookEntry implements Parcelable {

	public static final Parcelable.Creator CREATOR = new BookEntryCreator();

	public String image;
	public String title;
	/** The book's mean score */
	public float average;
	public int numRaters;
	/** publisher/pubdate/price */
	public String description;
	public String comment;
	public String id;
	public String author;
	public String translator;
	public String publisher;
	public String pubdate;
	public String pages;
	public String summary;
	public String price;
	public String originTitle;
	public String isbn13;
	/** wish, reading, read, or null */
	public String status;
	/** The user's own stars */
	public int myRating;
	public String subtitle;
	public String catalog;
	public String updated;
	public String authorIntro;
	/** 1 = private */
	public int privacy;
	/** The user's own tags joined by spaces */
	public String tags;
	/** The book's common tags */
	public ArrayList<TagBean> commonTags = new ArrayList<TagBean>();
	public String binding;
	public String series;
	public String url;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(image);
		parcel.writeString(title);
		parcel.writeFloat(average);
		parcel.writeInt(numRaters);
		parcel.writeString(author);
		parcel.writeString(publisher);
		parcel.writeString(id);
		parcel.writeString(pubdate);
		parcel.writeString(price);
		parcel.writeString(pages);
		parcel.writeString(isbn13);
		parcel.writeString(summary);
		parcel.writeString(authorIntro);
		parcel.writeString(catalog);
		parcel.writeString(subtitle);
		parcel.writeString(translator);
		parcel.writeString(binding);
		parcel.writeString(status);
		parcel.writeString(comment);
		parcel.writeString(updated);
		parcel.writeTypedList(commonTags);
		parcel.writeString(originTitle);
		parcel.writeString(series);
		parcel.writeString(url);
		parcel.writeInt(myRating);
		parcel.writeString(tags);
		parcel.writeInt(privacy);
		parcel.writeString(description);
	}
}
