/*
 * Rebuilds a BookEntry from a Parcel for Android's Parcelable mechanism. createFromParcel hands
 * off to readEntry, and newArray hands off to newEntryArray, so both interface methods produce
 * BookEntry-typed results. readEntry reads the fields in a fixed order, and that order must match
 * the order in which BookEntry wrote them; a mismatch shifts every later value into the wrong
 * field or type.
 */
package cn.wq.mydoubanbooks;

import android.os.Parcel;

import cn.wq.mydoubanbooks.bean.TagBean;

import java.util.ArrayList;

class BookEntryCreator
    implements android.os.Parcelable.Creator
{

    BookEntryCreator()
    {
    }

    public BookEntry[] newEntryArray(int size)
    {
        return new BookEntry[size];
    }

    public Object[] newArray(int size)
    {
        return newEntryArray(size);
    }

    public Object createFromParcel(Parcel parcel)
    {
        return readEntry(parcel);
    }

    public BookEntry readEntry(Parcel parcel)
    {
        // Parcel reads are positional, so this sequence of string, float, int and typed-list reads
        // must not be reordered and must not drop a field.
        BookEntry bookentry = new BookEntry();
        bookentry.image = parcel.readString();
        bookentry.title = parcel.readString();
        bookentry.average = parcel.readFloat();
        bookentry.numRaters = parcel.readInt();
        bookentry.author = parcel.readString();
        bookentry.publisher = parcel.readString();
        bookentry.id = parcel.readString();
        bookentry.pubdate = parcel.readString();
        bookentry.price = parcel.readString();
        bookentry.pages = parcel.readString();
        bookentry.isbn13 = parcel.readString();
        bookentry.summary = parcel.readString();
        bookentry.authorIntro = parcel.readString();
        bookentry.catalog = parcel.readString();
        bookentry.subtitle = parcel.readString();
        bookentry.translator = parcel.readString();
        bookentry.binding = parcel.readString();
        bookentry.status = parcel.readString();
        bookentry.comment = parcel.readString();
        bookentry.updated = parcel.readString();
        // The list is created first because readTypedList fills an existing list, building each
        // element with TagBean.CREATOR.
        bookentry.commonTags = new ArrayList();
        parcel.readTypedList(bookentry.commonTags, TagBean.CREATOR);
        bookentry.originTitle = parcel.readString();
        bookentry.series = parcel.readString();
        bookentry.url = parcel.readString();
        bookentry.myRating = parcel.readInt();
        bookentry.tags = parcel.readString();
        bookentry.privacy = parcel.readInt();
        bookentry.description = parcel.readString();
        return bookentry;
    }
}
