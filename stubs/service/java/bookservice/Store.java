// Part of a local stand-in of the book service, for the app's start and its tests: not the real service.
// Store keeps the stand-in's state in memory (the catalogue read at start, then sign-ins, tokens,
// collections, annotations and reviews made by requests) and computes every answer from it.
// BookService calls it under one lock, so nothing here is synchronized on its own.
package bookservice;

import bookservice.BookService.Fail;
import bookservice.BookService.Req;
import bookservice.BookService.Res;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class Store {
    static final String IMAGE_BASE = "http://img3.douban.com/pics/";
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final List<String> STATUSES = List.of("wish", "reading", "read");

    static final class Coll { String id, bookId, userId, status, comment, privacy, updated; List<String> tags; int rating; long seq; }
    static final class Anno { String id, bookId, userId, chapter, content, time; int page, privacy; long seq; final TreeMap<Integer, byte[]> photos = new TreeMap<>(); }
    static final class Review { String id, bookId, userId, title, content; int rating; LocalDateTime published, updated; long seq; }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    final Map<String, JsonObject> books = new LinkedHashMap<>(), users = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>(), tokens = new HashMap<>(), refreshTokens = new HashMap<>();
    private final Set<String> expired = new HashSet<>();
    private final Map<String, Map<String, Coll>> collections = new HashMap<>(); // user id -> book id -> collection
    private final Map<String, Anno> annotations = new LinkedHashMap<>();
    private final Map<String, Review> reviews = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long seq, ids;

    Store(Path catalogue) throws IOException {
        JsonObject root = JsonParser.parseString(Files.readString(catalogue, StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement u : root.getAsJsonArray("users")) users.put(str(u.getAsJsonObject(), "id"), u.getAsJsonObject());
        for (JsonElement b : root.getAsJsonArray("books")) books.put(str(b.getAsJsonObject(), "id"), b.getAsJsonObject());
    }

    // ---------------------------------------------------------------- helpers

    static LocalDateTime now() { return LocalDateTime.now(ZoneOffset.ofHours(8)).withNano(0); }
    private static String str(JsonObject o, String k) { return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null; }
    private static String nz(String s) { return s == null ? "" : s; }
    private String newId() { return Long.toString(30000000L + ++ids); }
    private String secret() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        return String.format("%032x", new java.math.BigInteger(1, b));
    }

    Res json(int status, JsonElement body) {
        return new Res(status, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    Res error(Fail f, String request) {
        JsonObject o = new JsonObject();
        o.addProperty("msg", f.getMessage());
        o.addProperty("code", f.code);
        o.addProperty("request", request);
        return json(f.status, o);
    }

    static int intParam(Req r, String name, int dflt, int min, int max) {
        String v = r.param(name);
        if (v == null || v.isBlank()) return dflt;
        try {
            int n = Integer.parseInt(v.trim());
            if (n >= min && n <= max) return n;
        } catch (NumberFormatException e) { /* answered below */ }
        throw new Fail(400, 1001, "invalid_parameter: " + name + "=" + v);
    }

    /** The user the request's bearer token stands for; null without a token when none is required. */
    String viewer(Req r, boolean required) {
        String auth = r.header("Authorization");
        String token = auth != null && auth.regionMatches(true, 0, "Bearer ", 0, 7) ? auth.substring(7).trim() : "";
        if (token.isEmpty()) {
            if (required) throw new Fail(400, 103, "access_token_is_missing");
            return null;
        }
        String user = tokens.get(token);
        if (user == null || expired.contains(token)) throw new Fail(400, 106, "access_token_has_expired");
        return user;
    }

    void expireTokens() { expired.addAll(tokens.keySet()); }

    /** A user by id, uid or name; null when unknown. */
    JsonObject findUser(String key) {
        if (key == null) return null;
        String k = key.trim();
        for (JsonObject u : users.values())
            if (k.equals(str(u, "id")) || k.equals(str(u, "uid")) || k.equals(str(u, "name"))) return u;
        return null;
    }

    private JsonObject user(String key) {
        JsonObject u = findUser(key);
        if (u == null) throw new Fail(404, 1000, "user_not_found: " + key);
        return u;
    }

    private JsonObject book(String id) {
        JsonObject b = books.get(id);
        if (b == null) throw new Fail(404, 1000, "book_not_found: " + id);
        return b;
    }

    private static <T> List<T> page(List<T> all, int start, int count) {
        return start >= all.size() ? List.of() : all.subList(start, Math.min(all.size(), start + count));
    }

    private static JsonObject list(String key, List<? extends JsonElement> items, int start, int total) {
        JsonObject o = new JsonObject();
        o.addProperty("start", start);
        o.addProperty("count", items.size());
        o.addProperty("total", total);
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        o.add(key, a);
        return o;
    }

    // ---------------------------------------------------------------- sign-in

    Res authPage(Req r, String error) {
        if (r.param("client_id") == null || r.param("redirect_uri") == null)
            throw new Fail(400, 113, "required_parameter_is_missing: client_id, redirect_uri");
        // Every user's name is listed on the sign-in page as a hint, which the real sign-in page
        // does not do.
        List<String> names = users.values().stream().map(u -> str(u, "name")).collect(Collectors.toList());
        return Pages.authPage(r.rawQuery, error, names);
    }

    Res authSubmit(Req r) {
        String redirect = r.param("redirect_uri");
        if (redirect == null) throw new Fail(400, 113, "required_parameter_is_missing: redirect_uri");
        // The password field is never read here. Any known id, uid or name signs in, whereas the
        // real service checks the password.
        JsonObject u = findUser(r.param("user"));
        if (u == null) return authPage(r, "没有这个用户：" + nz(r.param("user")));
        String code = secret().substring(0, 16);
        codes.put(code, str(u, "id"));
        return Res.redirect(redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code);
    }

    Res token(Req r) {
        String grant = nz(r.param("grant_type")), user;
        if (grant.equals("authorization_code")) {
            user = codes.remove(nz(r.param("code")));
            if (user == null) throw new Fail(400, 119, "invalid_authorization_code");
        } else if (grant.equals("refresh_token")) {
            user = refreshTokens.get(nz(r.param("refresh_token")));
            if (user == null) throw new Fail(400, 119, "invalid_refresh_token");
        } else {
            throw new Fail(400, 114, "unsupported_grant_type: " + grant);
        }
        String access = secret(), refresh = secret();
        tokens.put(access, user);
        refreshTokens.put(refresh, user);
        JsonObject o = new JsonObject();
        o.addProperty("access_token", access);
        o.addProperty("douban_user_id", user);
        o.addProperty("douban_user_name", str(users.get(user), "name"));
        // expires_in is a fixed string, and tokens issued here never lapse with time. Only
        // expireTokens ends them, while the real service's tokens expire after the stated period.
        o.addProperty("expires_in", "3920");
        o.addProperty("refresh_token", refresh);
        return json(200, o);
    }

    Res me(Req r) { return json(200, userJson(viewer(r, true))); }

    private JsonObject userJson(String id) {
        JsonObject u = users.get(id).deepCopy();
        u.addProperty("alt", "http://www.douban.com/people/" + id + "/");
        return u;
    }

    // ---------------------------------------------------------------- books and collections

    private JsonObject bookJson(String id, String viewer) {
        JsonObject b = book(id).deepCopy();
        Coll c = viewer == null ? null : collections.getOrDefault(viewer, Map.of()).get(id);
        if (c != null) b.add("current_user_collection", collJson(c, false));
        return b;
    }

    private JsonObject collJson(Coll c, boolean withBook) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("book_id", c.bookId);
        o.addProperty("user_id", c.userId);
        o.addProperty("status", c.status);
        o.addProperty("comment", c.comment);
        o.addProperty("updated", c.updated);
        o.addProperty("privacy", c.privacy);
        if (c.rating > 0) o.add("rating", rating(c.rating));
        JsonArray tags = new JsonArray();
        c.tags.forEach(tags::add);
        o.add("tags", tags);
        if (withBook) o.add("book", bookJson(c.bookId, null));
        return o;
    }

    private static JsonObject rating(int value) {
        JsonObject o = new JsonObject();
        o.addProperty("max", 5);
        o.addProperty("min", 0);
        o.addProperty("value", value);
        return o;
    }

    Res search(Req r) {
        String viewer = viewer(r, false);
        String q = nz(r.param("q")).trim().toLowerCase(Locale.ROOT), tag = nz(r.param("tag")).trim();
        if (q.isEmpty() && tag.isEmpty()) throw new Fail(400, 1001, "required_parameter_is_missing: q");
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject b : books.values()) {
            List<String> tags = new ArrayList<>();
            if (b.has("tags")) b.getAsJsonArray("tags").forEach(t -> tags.add(str(t.getAsJsonObject(), "title")));
            List<String> words = new ArrayList<>(tags);
            words.add(str(b, "title"));
            if (b.has("author")) b.getAsJsonArray("author").forEach(a -> words.add(a.getAsString()));
            boolean qOk = q.isEmpty() || words.stream().anyMatch(w -> w != null && w.toLowerCase(Locale.ROOT).contains(q));
            if (qOk && (tag.isEmpty() || tags.contains(tag))) hits.add(b);
        }
        int start = intParam(r, "start", 0, 0, Integer.MAX_VALUE), count = intParam(r, "count", 20, 1, 100);
        List<JsonObject> out = page(hits, start, count).stream().map(b -> bookJson(str(b, "id"), viewer)).collect(Collectors.toList());
        return json(200, list("books", out, start, hits.size()));
    }

    /** The user's collections the viewer may see (private ones only for the user), newest first. */
    private List<Coll> visibleCollections(String user, String viewer) {
        return collections.getOrDefault(user, Map.of()).values().stream()
                .filter(c -> user.equals(viewer) || "public".equals(c.privacy))
                .sorted(Comparator.comparingLong((Coll c) -> c.seq).reversed()).collect(Collectors.toList());
    }

    Res collections(Req r, String userKey) {
        String viewer = viewer(r, true), user = str(user(userKey), "id");
        String status = nz(r.param("status")), tag = nz(r.param("tag")).trim();
        if (!status.isEmpty() && !STATUSES.contains(status)) throw new Fail(400, 1001, "invalid_parameter: status=" + status);
        List<Coll> all = visibleCollections(user, viewer).stream()
                .filter(c -> status.isEmpty() || c.status.equals(status))
                .filter(c -> tag.isEmpty() || c.tags.contains(tag)).collect(Collectors.toList());
        int start = intParam(r, "start", 0, 0, Integer.MAX_VALUE), count = intParam(r, "count", 20, 1, 100);
        List<JsonObject> out = page(all, start, count).stream().map(c -> collJson(c, true)).collect(Collectors.toList());
        return json(200, list("collections", out, start, all.size()));
    }

    Res saveCollection(Req r, String bookId, boolean create) {
        String viewer = viewer(r, true);
        book(bookId);
        Map<String, Coll> mine = collections.computeIfAbsent(viewer, k -> new HashMap<>());
        Coll c = mine.get(bookId);
        if (create && c != null) throw new Fail(409, 1002, "book_already_collected: " + bookId);
        if (!create && c == null) throw new Fail(404, 1000, "collection_not_found: " + bookId);
        String status = nz(r.param("status"));
        if (!STATUSES.contains(status)) throw new Fail(400, 1001, "invalid_parameter: status=" + status);
        int rating = intParam(r, "rating", 0, 0, 5);
        if (create) {
            c = new Coll();
            c.id = newId();
            c.bookId = bookId;
            c.userId = viewer;
            mine.put(bookId, c);
        }
        c.status = status;
        c.rating = status.equals("wish") ? 0 : rating;
        c.comment = nz(r.param("comment"));
        c.tags = Arrays.stream(nz(r.param("tags")).split("[\\s\\u3000]+")).filter(t -> !t.isEmpty()).distinct().collect(Collectors.toList());
        c.privacy = "private".equals(r.param("privacy")) ? "private" : "public";
        c.updated = now().format(TIME);
        c.seq = ++seq;
        return json(create ? 201 : 202, collJson(c, true));
    }

    Res deleteCollection(Req r, String bookId) {
        String viewer = viewer(r, true);
        book(bookId);
        if (collections.getOrDefault(viewer, Map.of()).remove(bookId) == null)
            throw new Fail(404, 1000, "collection_not_found: " + bookId);
        return new Res(204, null, null);
    }

    Res userTags(Req r, String userKey) {
        viewer(r, false);
        String user = str(user(userKey), "id");
        Map<String, Integer> counts = new HashMap<>();
        for (Coll c : visibleCollections(user, user)) for (String t : c.tags) counts.merge(t, 1, Integer::sum);
        List<Map.Entry<String, Integer>> all = new ArrayList<>(counts.entrySet());
        all.sort(Map.Entry.<String, Integer>comparingByValue().reversed().thenComparing(Map.Entry.comparingByKey()));
        int start = intParam(r, "start", 0, 0, Integer.MAX_VALUE);
        int size = intParam(r, "total", intParam(r, "count", 20, 1, 100), 1, 100); // the app sends its page size as "total"
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<String, Integer> e : page(all, start, size)) {
            JsonObject t = new JsonObject();
            t.addProperty("title", e.getKey());
            t.addProperty("count", e.getValue());
            out.add(t);
        }
        return json(200, list("tags", out, start, all.size()));
    }

    // ---------------------------------------------------------------- annotations

    private Anno anno(String id) {
        Anno a = annotations.get(id);
        if (a == null) throw new Fail(404, 1000, "annotation_not_found: " + id);
        return a;
    }

    /** The text without the quotation marks and picture marks the app writes into it. */
    private static String plain(String content) {
        return content.replace("<原文开始>", "").replace("</原文结束>", "").replaceAll("<图片\\d+>", "");
    }

    private static String photoUrl(Anno a, int n) { return IMAGE_BASE + "annotation/" + a.id + "/" + n + ".png"; }

    private static String html(Anno a) {
        StringBuilder sb = new StringBuilder();
        for (String line : a.content.split("\r?\n")) {
            if (line.isBlank()) continue;
            String l = Pages.esc(line).replace("&lt;原文开始&gt;", "<blockquote>").replace("&lt;/原文结束&gt;", "</blockquote>");
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("&lt;图片(\\d+)&gt;").matcher(l);
            StringBuilder out = new StringBuilder();
            while (m.find()) {
                int n = Integer.parseInt(m.group(1));
                m.appendReplacement(out, a.photos.containsKey(n) ? "<img src=\"" + photoUrl(a, n) + "\"/>" : m.group());
            }
            m.appendTail(out);
            sb.append("<p>").append(out).append("</p>");
        }
        return sb.toString();
    }

    private JsonObject annoJson(Anno a, String format, String fields) {
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("book_id", a.bookId);
        o.add("book", bookJson(a.bookId, null));
        o.addProperty("author_id", a.userId);
        o.add("author_user", userJson(a.userId));
        o.addProperty("chapter", a.chapter);
        o.addProperty("page_no", a.page);
        o.addProperty("privacy", a.privacy);
        String text = plain(a.content).trim();
        o.addProperty("summary", text.length() > 50 ? text.substring(0, 50) + "..." : text);
        o.addProperty("content", "html".equals(format) ? html(a) : a.content);
        JsonObject photos = new JsonObject();
        a.photos.keySet().forEach(n -> photos.addProperty(n.toString(), photoUrl(a, n)));
        o.add("photos", photos);
        o.addProperty("last_photo", a.photos.isEmpty() ? 0 : a.photos.lastKey());
        // Always 0 here, since no comments on annotations are stored; the real service counts
        // them.
        o.addProperty("comments_count", 0);
        o.addProperty("time", a.time);
        if (fields == null || fields.isBlank()) return o;
        JsonObject some = new JsonObject();
        for (String f : fields.split(",")) if (o.has(f.trim())) some.add(f.trim(), o.get(f.trim()));
        return some;
    }

    private Res annoList(Req r, Predicate<Anno> which, Comparator<Anno> order) {
        List<Anno> all = annotations.values().stream().filter(which).sorted(order).collect(Collectors.toList());
        int start = intParam(r, "start", 0, 0, Integer.MAX_VALUE), count = intParam(r, "count", 20, 1, 100);
        String format = r.param("format"), fields = r.param("fields");
        List<JsonObject> out = page(all, start, count).stream().map(a -> annoJson(a, format, fields)).collect(Collectors.toList());
        return json(200, list("annotations", out, start, all.size()));
    }

    /** A book's public annotations; order rank (longest text first), page (page number) or collect (newest first). */
    Res bookAnnotations(Req r, String bookId) {
        viewer(r, false);
        book(bookId);
        int page = intParam(r, "page", 0, 0, Integer.MAX_VALUE);
        String order = nz(r.param("order"));
        Comparator<Anno> newest = Comparator.comparingLong((Anno a) -> a.seq).reversed();
        Comparator<Anno> sort = order.equals("page") ? Comparator.comparingInt((Anno a) -> a.page).thenComparing(newest)
                : order.equals("collect") ? newest
                : Comparator.comparingInt((Anno a) -> plain(a.content).length()).reversed().thenComparing(newest);
        return annoList(r, a -> a.bookId.equals(bookId) && a.privacy == 2 && (page == 0 || a.page == page), sort);
    }

    Res userAnnotations(Req r, String userKey) {
        String viewer = viewer(r, true), user = str(user(userKey), "id");
        return annoList(r, a -> a.userId.equals(user) && (a.privacy == 2 || user.equals(viewer)),
                Comparator.comparingLong((Anno a) -> a.seq).reversed());
    }

    Res annotation(Req r, String id) {
        Anno a = anno(id);
        String viewer = viewer(r, a.privacy == 1);
        if (a.privacy == 1 && !a.userId.equals(viewer)) throw new Fail(403, 1003, "annotation_is_private: " + id);
        return json(200, annoJson(a, r.param("format"), r.param("fields")));
    }

    Res saveAnnotation(Req r, String bookId, String id) {
        String viewer = viewer(r, true);
        Anno a = id == null ? null : anno(id);
        if (a == null) book(bookId);
        else if (!a.userId.equals(viewer)) throw new Fail(403, 1003, "not_the_author_of_annotation: " + id);
        Map<String, String> f = new HashMap<>(r.params);
        Multipart m = new Multipart(r.header("Content-Type"), r.body);
        f.putAll(m.fields);
        String content = nz(f.get("content")), chapter = nz(f.get("chapter")).trim(), pageText = nz(f.get("page")).trim();
        int page;
        try {
            page = pageText.isEmpty() ? 0 : Integer.parseInt(pageText);
        } catch (NumberFormatException e) {
            throw new Fail(400, 1001, "invalid_parameter: page=" + pageText);
        }
        if (page < 0) throw new Fail(400, 1001, "invalid_parameter: page=" + pageText);
        if (page == 0 && chapter.isEmpty()) throw new Fail(400, 1001, "page_or_chapter_is_required");
        if (plain(content).trim().length() < 15) throw new Fail(400, 1001, "content_too_short: at least 15 characters");
        Map<Integer, byte[]> photos = new HashMap<>();
        for (Map.Entry<String, byte[]> e : m.files.entrySet()) {
            try {
                photos.put(Integer.parseInt(e.getKey().trim()), e.getValue());
            } catch (NumberFormatException x) {
                throw new Fail(400, 1001, "invalid_image_name: " + e.getKey());
            }
        }
        if (a == null) {
            a = new Anno();
            a.id = newId();
            a.bookId = bookId;
            a.userId = viewer;
            a.time = now().format(TIME);
            a.seq = ++seq;
            annotations.put(a.id, a);
        }
        a.page = page;
        a.chapter = chapter;
        a.content = content;
        a.privacy = "private".equals(nz(f.get("privacy")).trim()) ? 1 : 2;
        a.photos.putAll(photos);
        return json(id == null ? 201 : 202, annoJson(a, "text", null));
    }

    Res deleteAnnotation(Req r, String id) {
        String viewer = viewer(r, true);
        Anno a = anno(id);
        if (!a.userId.equals(viewer)) throw new Fail(403, 1003, "not_the_author_of_annotation: " + id);
        annotations.remove(id);
        return new Res(204, null, null);
    }

    Res photo(String id, String n) {
        byte[] png = anno(id).photos.get(Integer.parseInt(n));
        if (png == null) throw new Fail(404, 1000, "image_not_found");
        return new Res(200, "image/png", png);
    }

    // ---------------------------------------------------------------- reviews

    private Review review(String id) {
        Review v = reviews.get(id);
        if (v == null) throw new Fail(404, 1000, "review_not_found: " + id);
        return v;
    }

    private JsonObject reviewJson(Review v) {
        JsonObject o = new JsonObject();
        o.addProperty("id", v.id);
        o.addProperty("title", v.title);
        o.addProperty("content", v.content);
        o.addProperty("summary", Pages.summary(v.content));
        o.addProperty("book_id", v.bookId);
        o.add("author", userJson(v.userId));
        if (v.rating > 0) o.add("rating", rating(v.rating));
        o.addProperty("published", v.published.format(TIME));
        o.addProperty("updated", v.updated.format(TIME));
        // Votes, useless and comments are fixed at 0 here, as none are recorded; the real service
        // returns actual counts.
        o.addProperty("votes", 0);
        o.addProperty("useless", 0);
        o.addProperty("comments", 0);
        o.addProperty("alt", "http://book.douban.com/review/" + v.id + "/");
        return o;
    }

    private static String required(Req r, String name) {
        String v = nz(r.param(name)).trim();
        if (v.isEmpty()) throw new Fail(400, 1001, "required_parameter_is_missing: " + name);
        return v;
    }

    Res createReview(Req r) {
        String viewer = viewer(r, true), bookId = required(r, "book");
        book(bookId);
        Review v = new Review();
        v.title = required(r, "title");
        v.content = required(r, "content");
        Coll c = collections.getOrDefault(viewer, Map.of()).get(bookId);
        v.rating = intParam(r, "rating", c == null ? 0 : c.rating, 0, 5);
        v.id = newId();
        v.bookId = bookId;
        v.userId = viewer;
        v.published = v.updated = now();
        v.seq = ++seq;
        reviews.put(v.id, v);
        return json(201, reviewJson(v));
    }

    Res updateReview(Req r, String id) {
        String viewer = viewer(r, true);
        Review v = review(id);
        if (!v.userId.equals(viewer)) throw new Fail(403, 1003, "not_the_author_of_review: " + id);
        v.title = required(r, "title");
        v.content = required(r, "content");
        v.rating = intParam(r, "rating", v.rating, 0, 5);
        v.updated = now();
        return json(202, reviewJson(v));
    }

    Res deleteReview(Req r, String id) {
        String viewer = viewer(r, true);
        Review v = review(id);
        if (!v.userId.equals(viewer)) throw new Fail(403, 1003, "not_the_author_of_review: " + id);
        reviews.remove(id);
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("msg", "deleted");
        return json(200, o);
    }

    /** Atom feed of a book's reviews, orderby score (rating, then newest) or time (newest first). */
    Res bookReviewsFeed(Req r, String bookId) {
        JsonObject b = book(bookId);
        Comparator<Review> newest = Comparator.comparingLong((Review v) -> v.seq).reversed();
        Comparator<Review> order = "time".equals(r.param("orderby")) ? newest
                : Comparator.comparingInt((Review v) -> v.rating).reversed().thenComparing(newest);
        List<Review> all = reviews.values().stream().filter(v -> v.bookId.equals(bookId)).sorted(order).collect(Collectors.toList());
        return feed(r, str(b, "title") + " 的评论", all, false);
    }

    Res userReviewsFeed(Req r, String userKey) {
        JsonObject u = user(userKey);
        String user = str(u, "id");
        List<Review> all = reviews.values().stream().filter(v -> v.userId.equals(user))
                .sorted(Comparator.comparingLong((Review v) -> v.seq).reversed()).collect(Collectors.toList());
        return feed(r, str(u, "name") + " 的评论", all, true);
    }

    private Res feed(Req r, String title, List<Review> all, boolean withSubject) {
        int startIndex = intParam(r, "start-index", 1, 1, Integer.MAX_VALUE), max = intParam(r, "max-results", 20, 1, 100);
        StringBuilder entries = new StringBuilder();
        for (Review v : page(all, startIndex - 1, max))
            entries.append(Pages.entry(v, users.get(v.userId), withSubject ? books.get(v.bookId) : null));
        return Pages.feed(title, startIndex, all.size(), max, entries);
    }

    Res reviewPage(String id) {
        Review v = review(id);
        return Pages.reviewPage(v, users.get(v.userId), books.get(v.bookId));
    }
}
