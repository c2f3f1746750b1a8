package cn.wq.mydoubanbooks;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;

import bookservice.BookService;

/** The stand-in with more books than its catalogue holds, for lists that page. */
public final class Catalogue {

	/** Starts the stand-in with its catalogue and as many copies of its first book, ids 2100001 on. */
	public static BookService startWithCopies(int copies) throws Exception {
		JsonObject root = JsonParser.parseString(Files.readString(Path.of("stubs/service/catalogue.json")))
				.getAsJsonObject();
		JsonArray books = root.getAsJsonArray("books");
		for (int i = 1; i <= copies; i++) {
			JsonObject copy = books.get(0).getAsJsonObject().deepCopy();
			copy.addProperty("id", Integer.toString(2100000 + i));
			books.add(copy);
		}
		Path file = Files.createTempFile("catalogue", ".json");
		Files.writeString(file, root.toString());
		System.setProperty("bookservice.catalogue", file.toString());
		try {
			return BookService.start();
		} finally {
			System.clearProperty("bookservice.catalogue");
		}
	}
}
