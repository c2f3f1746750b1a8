/*
 * Creates the book and tag tables that BookDao reads and writes, in book.db at schema version 1;
 * an upgrade drops both tables and builds them again, so raising DB_VERSION discards every cached
 * book and tag.
 */
package cn.wq.mydoubanbooks.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BookDbHelper extends SQLiteOpenHelper {
	private final static String DB_NAME = "book.db";// 数据库名
	private final static int DB_VERSION = 1;

	public BookDbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	// 第一次创建时被调用
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Column names here must stay in step with bookColumns in BookDao, which reads them by
		// name and writes them by position.
		String createBookSql = "CREATE TABLE IF NOT EXISTS book(_id INTEGER PRIMARY KEY AUTOINCREMENT,picUrl TEXT,title TEXT,rating REAL,raters INTEGER,description TEXT,comment TEXT,id TEXT,author TEXT,translator TEXT,publisher TEXT,pubdate TEXT,pages TEXT,summary TEXT,price TEXT,origin_title TEXT,ISBN13 TEXT,status TEXT,myRating INTEGER,subtitle TEXT,myTags TEXT,catalog TEXT,updated TEXT,author_intro TEXT,privacy INTEGER)";
		db.execSQL(createBookSql);
		String createTagSql = "CREATE TABLE IF NOT EXISTS tag(_id INTEGER PRIMARY KEY AUTOINCREMENT,book_id INTEGER,count INTEGER,title TEXT,FOREIGN KEY(book_id) REFERENCES tag(_id))";
		db.execSQL(createTagSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS book");
		db.execSQL("DROP TABLE IF EXISTS tag");
		onCreate(db);
	}

}
