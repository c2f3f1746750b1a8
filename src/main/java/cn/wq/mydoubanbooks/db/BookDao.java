/*
 * Stores books and their common tags in the local SQLite cache and reads them back. Each book is
 * one row in the book table keyed by its string id, with its tags as rows in the tag table
 * carrying that same id; the insert, delete and read paths handle both tables, while update
 * touches only the book row. save sends an id that findById does not see to a full insert, and a
 * known id to a partial update.
 */
package cn.wq.mydoubanbooks.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.text.TextUtils;

import cn.wq.mydoubanbooks.BookEntry;
import cn.wq.mydoubanbooks.bean.TagBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Single shared access point to the book cache; each public method opens the database itself and
 * most close it before returning, one at a time, as the shelves save from worker threads.
 */
public class BookDao {
	private BookDbHelper dbHelper;
	/**
	 * fillValues writes by position into this array and readEntry reads by these names, so order
	 * and spelling must match the book table; index 0, _id, is never written, so SQLite assigns
	 * it.
	 */
	private String[] bookColumns = new String[] { "_id", "picUrl", "title", "rating", "raters", "description",
			"comment", "id", "author", "translator", "publisher", "pubdate", "pages", "summary", "price",
			"origin_title", "ISBN13", "status", "myRating", "subtitle", "myTags", "catalog", "updated", "author_intro",
			"privacy" };
	private String[] tagColumns = new String[] { "_id", "book_id", "count", "title" };

	private static BookDao instance;

	/**
	 * Created on the first call and shared after that; a context passed on later calls is ignored.
	 * Synchronized so two first calls cannot build two instances.
	 */
	public static synchronized BookDao getInstance(Context context) {
		if (instance == null) {
			instance = new BookDao(context);
		}
		return instance;
	}

	private BookDao(Context context) {
		dbHelper = new BookDbHelper(context);
	}

	/**
	 * Maps fields to columns by index, e.g. index 20 is myTags and takes book.tags, the user's own
	 * tag string; commonTags go to the tag table instead.
	 */
	private void fillValues(ContentValues values, BookEntry book) {
		values.put(bookColumns[1], book.image);
		values.put(bookColumns[2], book.title);
		values.put(bookColumns[3], book.average);
		values.put(bookColumns[4], book.numRaters);
		values.put(bookColumns[5], book.description);
		values.put(bookColumns[6], book.comment);
		values.put(bookColumns[7], book.id);
		values.put(bookColumns[8], book.author);
		values.put(bookColumns[9], book.translator);
		values.put(bookColumns[10], book.publisher);
		values.put(bookColumns[11], book.pubdate);
		values.put(bookColumns[12], book.pages);
		values.put(bookColumns[13], book.summary);
		values.put(bookColumns[14], book.price);
		values.put(bookColumns[15], book.originTitle);
		values.put(bookColumns[16], book.isbn13);
		values.put(bookColumns[17], book.status);
		values.put(bookColumns[18], book.myRating);
		values.put(bookColumns[19], book.subtitle);
		values.put(bookColumns[20], book.tags);
		values.put(bookColumns[21], book.catalog);
		values.put(bookColumns[22], book.updated);
		values.put(bookColumns[23], book.authorIntro);
		values.put(bookColumns[24], book.privacy);
	}

	private void insertEntry(BookEntry book, SQLiteDatabase db) {
		ContentValues values = new ContentValues();
		fillValues(values, book);
		// Each tag row carries the book's own id as book_id, which readEntry and deleteByBookId match.
		long id = db.insert("book", null, values);
		// book.commonTags must be non-null here, or this loop throws.
		for (TagBean tag : book.commonTags) {
			ContentValues tagValues = new ContentValues();
			tagValues.put("book_id", book.id);
			tagValues.put("title", tag.getTitle());
			tagValues.put("count", tag.getCount());
			db.insert("tag", null, tagValues);
		}
	}

	/**
	 * Rewrites only eight user-side columns of the row whose id matches; other book details and
	 * the tag rows keep what was first inserted, and no row is added when the id is absent.
	 */
	private void updateEntry(BookEntry book, SQLiteDatabase db) {
		ContentValues values = new ContentValues();
		values.put("rating", book.average);
		values.put("raters", book.numRaters);
		values.put("comment", book.comment);
		values.put("status", book.status);
		values.put("myRating", book.myRating);
		values.put("updated", book.updated);
		values.put("privacy", book.privacy);
		values.put("myTags", book.tags);
		db.update("book", values, "id=?", new String[] { book.id });
	}

	/**
	 * The cursor must already be on a row; book columns come from it, and tags come from a second
	 * query on tag by the book's id, one such query per book read.
	 */
	private BookEntry readEntry(Cursor cursor, SQLiteDatabase db) {
		BookEntry book = new BookEntry();
		book.image = cursor.getString(cursor.getColumnIndex("picUrl"));
		book.title = cursor.getString(cursor.getColumnIndex("title"));
		book.average = cursor.getFloat(cursor.getColumnIndex("rating"));
		book.numRaters = cursor.getInt(cursor.getColumnIndex("raters"));
		book.description = cursor.getString(cursor.getColumnIndex("description"));
		book.comment = cursor.getString(cursor.getColumnIndex("comment"));
		book.id = cursor.getString(cursor.getColumnIndex("id"));
		book.author = cursor.getString(cursor.getColumnIndex("author"));
		book.translator = cursor.getString(cursor.getColumnIndex("translator"));
		book.publisher = cursor.getString(cursor.getColumnIndex("publisher"));
		book.pubdate = cursor.getString(cursor.getColumnIndex("pubdate"));
		book.pages = cursor.getString(cursor.getColumnIndex("pages"));
		book.summary = cursor.getString(cursor.getColumnIndex("summary"));
		book.price = cursor.getString(cursor.getColumnIndex("price"));
		book.originTitle = cursor.getString(cursor.getColumnIndex("origin_title"));
		book.isbn13 = cursor.getString(cursor.getColumnIndex("ISBN13"));
		book.status = cursor.getString(cursor.getColumnIndex("status"));
		book.myRating = cursor.getInt(cursor.getColumnIndex("myRating"));
		book.subtitle = cursor.getString(cursor.getColumnIndex("subtitle"));
		book.tags = cursor.getString(cursor.getColumnIndex("myTags"));
		book.catalog = cursor.getString(cursor.getColumnIndex("catalog"));
		book.updated = cursor.getString(cursor.getColumnIndex("updated"));
		book.authorIntro = cursor.getString(cursor.getColumnIndex("author_intro"));
		book.privacy = cursor.getInt(cursor.getColumnIndex("privacy"));
		Cursor tagCursor = db.query("tag", tagColumns, "book_id=?", new String[] { book.id }, null, null, null);
		// With no tag rows, book.commonTags is left as it was set when the entry was built.
		if (tagCursor.getCount() > 0) {
			book.commonTags = new ArrayList<TagBean>();
		}
		while (tagCursor.moveToNext()) {
			TagBean tag = new TagBean();
			tag.setCount(tagCursor.getInt(tagCursor.getColumnIndex("count")));
			tag.setTitle(tagCursor.getString(tagCursor.getColumnIndex("title")));
			book.commonTags.add(tag);
		}
		tagCursor.close();
		return book;
	}

	/**
	 * Empties both tables but keeps their schema.
	 */
	public synchronized void clearAll() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.delete("book", null, null);
		db.delete("tag", null, null);
		db.close();
	}

	/**
	 * A null or empty status skips the book without error; no stored row with the same id is
	 * removed first, so use save or saveAll to replace a book.
	 */
	public synchronized void saveEntry(BookEntry entry) {

		if (!TextUtils.isEmpty(entry.status)) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			insertEntry(entry, db);
			db.close();
		}

	}

	/**
	 * Removes the book row and its tag rows by the same id; an unknown id deletes nothing.
	 */
	public synchronized void deleteByBookId(String id) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.delete("book", "id=?", new String[] { id });
		db.delete("tag", "book_id=?", new String[] { id });
		db.close();
	}

	/**
	 * Uses one open database for the whole batch; books with no status are left out, and any
	 * stored copy of them is kept.
	 */
	public synchronized void saveAll(List<BookEntry> books) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		for (BookEntry book : books) {
			if (!TextUtils.isEmpty(book.status)) {
				// A book that an earlier load stored is replaced, not stored twice.
				db.delete("book", "id=?", new String[] { book.id });
				db.delete("tag", "book_id=?", new String[] { book.id });
				insertEntry(book, db);
			}
		}
		// The database is closed here only above API level 10.
		if (Build.VERSION.SDK_INT > 10) {
			db.close();
		}
	}

	/**
	 * Returns books with exactly this status, newest first by SQLite's datetime of updated, each
	 * with its tags; an unmatched status gives an empty list, never null.
	 */
	public synchronized List<BookEntry> getEntriesByStatus(String status) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		List<BookEntry> results = new ArrayList<BookEntry>();
		Cursor cursor = db.query("book", bookColumns, "status=?", new String[] { status }, null, null,
				"datetime(updated) desc");
		while (cursor.moveToNext()) {
			results.add(readEntry(cursor, db));
		}
		cursor.close();
		db.close();
		return results;
	}

	/**
	 * A new id goes through saveEntry, so it is stored only with a status; a known id gets the
	 * partial rewrite of updateEntry. The nested synchronized calls reuse the lock already held.
	 */
	public synchronized void save(BookEntry book) {
		BookEntry found = findById(book.id);
		if (found == null) {
			saveEntry(book);
		} else {
			update(book);
		}
	}

	/**
	 * Returns the first row with this id, tags included, or null when none matches.
	 */
	public synchronized BookEntry findById(String id) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = db.query("book", bookColumns, "id=?", new String[] { id }, null, null, null);
		BookEntry book = null;
		if (cursor.moveToFirst()) {
			book = readEntry(cursor, db);
		}
		cursor.close();
		return book;
	}

	public synchronized void update(BookEntry book) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		updateEntry(book, db);
		db.close();
	}

}
