// Part of a local stand-in of the book service, for the app's start and its tests: not the real service.
// Pages writes the stand-in's non-JSON answers: the sign-in page, the Atom review feeds and the
// review page, in the shapes the app's parsers read (attribute order included).
package bookservice;

import bookservice.BookService.Res;
import bookservice.Store.Review;
import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.time.format.DateTimeFormatter;
import java.util.List;

final class Pages {
    private static final DateTimeFormatter ATOM = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'+08:00'");
    private static final String API = "http://api.douban.com";

    private Pages() {}

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String s(JsonObject o, String k) { return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : ""; }

    static String summary(String content) {
        String t = content.replaceAll("\\s+", " ").trim();
        return t.length() > 100 ? t.substring(0, 100) + "..." : t;
    }

    static Res html(int status, String body) {
        return new Res(status, "text/html; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    static Res authPage(String rawQuery, String error, List<String> names) {
        return html(200, "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>登录</title></head><body>\n"
                + "<h2>登录（本地替身服务）</h2>\n"
                + (error == null ? "" : "<p class=\"error\" style=\"color:#c00\">" + esc(error) + "</p>\n")
                + "<form method=\"post\" action=\"/service/auth2/auth?" + esc(rawQuery) + "\">\n"
                + "<p><label>用户名 <input type=\"text\" name=\"user\"></label></p>\n"
                + "<p><label>密码 <input type=\"password\" name=\"password\"></label></p>\n"
                + "<p><input type=\"submit\" value=\"登录\"></p>\n</form>\n"
                + "<p class=\"hint\">可用的用户：" + esc(String.join("、", names)) + "</p>\n</body></html>\n");
    }

    static Res feed(String title, int startIndex, int total, int perPage, CharSequence entries) {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<feed xmlns=\"http://www.w3.org/2005/Atom\" xmlns:db=\"http://www.douban.com/xmlns/\""
                + " xmlns:gd=\"http://schemas.google.com/g/2005\" xmlns:opensearch=\"http://a9.com/-/spec/opensearchrss/1.0/\">\n"
                + "<title>" + esc(title) + "</title>\n"
                + "<opensearch:startIndex>" + startIndex + "</opensearch:startIndex>\n"
                + "<opensearch:totalResults>" + total + "</opensearch:totalResults>\n"
                + "<opensearch:itemsPerPage>" + perPage + "</opensearch:itemsPerPage>\n"
                + entries + "</feed>\n";
        return new Res(200, "application/atom+xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * One entry, a line an element and no indent: the app reads the feed line by line and joins the
     * lines, so its parsers see the elements back to back.
     */
    static String entry(Review v, JsonObject user, JsonObject book) {
        String uid = s(user, "id");
        StringBuilder sb = new StringBuilder("<entry>\n")
                .append("<id>").append(API).append("/review/").append(v.id).append("</id>\n")
                .append("<title>").append(esc(v.title)).append("</title>\n")
                .append("<author>\n")
                .append("<link href=\"").append(API).append("/people/").append(uid).append("\" rel=\"self\"/>\n")
                .append("<link href=\"").append(esc(s(user, "avatar"))).append("\" rel=\"icon\"/>\n")
                .append("<name>").append(esc(s(user, "name"))).append("</name>\n")
                .append("<uri>").append(API).append("/people/").append(uid).append("</uri>\n")
                .append("</author>\n");
        if (book != null) {
            String bid = s(book, "id");
            sb.append("<db:subject>\n")
                    .append("<id>").append(API).append("/book/subject/").append(bid).append("</id>\n")
                    .append("<title>").append(esc(s(book, "title"))).append("</title>\n")
                    .append("<link href=\"").append(API).append("/book/subject/").append(bid).append("\" rel=\"self\"/>\n")
                    .append("<link href=\"").append(esc(s(book, "image"))).append("\" rel=\"image\"/>\n")
                    .append("</db:subject>\n");
        }
        // The comment, useless and vote counts are always written as 0 here, because nothing here
        // records comments or votes; the real service reports actual counts.
        sb.append("<summary>").append(esc(summary(v.content))).append("</summary>\n")
                .append("<link href=\"http://book.douban.com/review/").append(v.id).append("/\" rel=\"alternate\"/>\n")
                .append("<published>").append(v.published.format(ATOM)).append("</published>\n")
                .append("<updated>").append(v.updated.format(ATOM)).append("</updated>\n")
                .append("<db:comments value=\"0\"/>\n<db:useless value=\"0\"/>\n<db:votes value=\"0\"/>\n");
        if (v.rating > 0) sb.append("<gd:rating min=\"1\" max=\"5\" value=\"").append(v.rating).append("\"/>\n");
        return sb.append("</entry>\n").toString();
    }

    /** The review page: h1 title; a p whose links are the author (/people/{id}/) and the book; a div of paragraphs. */
    static Res reviewPage(Review v, JsonObject user, JsonObject book) {
        StringBuilder paras = new StringBuilder();
        for (String line : v.content.split("\r?\n")) if (!line.isBlank()) paras.append("<p>").append(esc(line)).append("</p>\n");
        return html(200, "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + esc(v.title) + "</title></head><body>\n"
                + "<h1>" + esc(v.title) + "</h1>\n"
                + "<p><a href=\"/people/" + s(user, "id") + "/\">" + esc(s(user, "name")) + "</a> 评论 "
                + "<a href=\"/book/subject/" + s(book, "id") + "/\">" + esc(s(book, "title")) + "</a>"
                + (v.rating > 0 ? " <span class=\"rating\">" + v.rating + "星</span>" : "") + "</p>\n"
                + "<div class=\"content\">\n" + paras + "</div>\n"
                + "<p class=\"time\">" + v.published.format(Store.TIME) + "</p>\n</body></html>\n");
    }
}
