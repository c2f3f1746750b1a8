package cn.wq.mydoubanbooks;

import java.lang.reflect.Field;

import cn.wq.mydoubanbooks.db.BookDao;

/** The app's statics outlive a test in Robolectric's JVM, while each test is a new start of the app. */
public final class Statics {

	/** Drops BookDao's instance, which holds the database of a finished test. */
	public static void reset() throws ReflectiveOperationException {
		Field instance = BookDao.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// A null target object sets the static field, so the next test cannot reuse the old
		// database.
		instance.set(null, null);
	}
}
