// A local stand-in of the remote book service, for the app's start and its tests: not the real service.
// A small HTTP server on 127.0.0.1 (com.sun.net.httpserver) that answers the requests the app sends to
// the api, www, m and img hosts (HostMapping sends them here), dispatching by path alone: the hosts'
// paths do not collide. State lives in a Store, fresh per instance, seeded from stubs/service/catalogue.json.
package bookservice;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BiFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BookService {
    /** A failed request: its HTTP status, the service's error code and message. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status, code;

        Fail(int status, int code, String msg) {
            super(msg);
            this.status = status;
            this.code = code;
        }
    }

    /** A request: method, decoded path, raw query, and the query and form parameters decoded as UTF-8. */
    static final class Req {
        final String method, path, rawQuery;
        final Headers headers;
        final byte[] body;
        final Map<String, String> params = new LinkedHashMap<>();

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            URI uri = ex.getRequestURI();
            path = uri.getPath();
            rawQuery = uri.getRawQuery() == null ? "" : uri.getRawQuery();
            headers = ex.getRequestHeaders();
            body = ex.getRequestBody().readAllBytes();
            form(rawQuery);
            String type = header("Content-Type");
            if (type != null && type.toLowerCase(Locale.ROOT).startsWith("application/x-www-form-urlencoded"))
                form(new String(body, StandardCharsets.UTF_8));
        }

        private void form(String text) {
            for (String pair : text.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                try {
                    params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                } catch (IllegalArgumentException e) {
                    throw new Fail(400, 1001, "malformed_parameter: " + pair);
                }
            }
        }

        String param(String name) { return params.get(name); }

        String header(String name) { return headers.getFirst(name); }
    }

    /** An answer: status, content type and body (null for none), and a Location for redirects. */
    static final class Res {
        final int status;
        final String type;
        final byte[] body;
        String location;

        Res(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Res redirect(String location) {
            Res r = new Res(302, null, null);
            r.location = location;
            return r;
        }
    }

    private record Route(String method, Pattern path, BiFunction<Req, String[], Res> action) {}

    private final Store store;
    private final HttpServer server;
    private final ExecutorService pool;
    private final List<Route> routes = new ArrayList<>();

    private BookService(Store store) throws IOException {
        this.store = store;
        Store s = store;
        // sign-in (www host)
        on("GET", "/service/auth2/auth", (r, g) -> s.authPage(r, null));
        on("POST", "/service/auth2/auth", (r, g) -> s.authSubmit(r));
        on("POST", "/service/auth2/token", (r, g) -> s.token(r));
        // JSON API (api host, /v2)
        on("GET", "/v2/user/~me", (r, g) -> s.me(r));
        on("GET", "/v2/book/search", (r, g) -> s.search(r));
        on("GET", "/v2/book/user/([^/]+)/collections", (r, g) -> s.collections(r, g[0]));
        on("GET", "/v2/book/user/([^/]+)/tags", (r, g) -> s.userTags(r, g[0]));
        on("GET", "/v2/book/user/([^/]+)/annotations", (r, g) -> s.userAnnotations(r, g[0]));
        on("POST", "/v2/book/(\\d+)/collection", (r, g) -> s.saveCollection(r, g[0], true));
        on("PUT", "/v2/book/(\\d+)/collection", (r, g) -> s.saveCollection(r, g[0], false));
        on("DELETE", "/v2/book/(\\d+)/collection", (r, g) -> s.deleteCollection(r, g[0]));
        on("GET", "/v2/book/(\\d+)/annotations", (r, g) -> s.bookAnnotations(r, g[0]));
        on("POST", "/v2/book/(\\d+)/annotations", (r, g) -> s.saveAnnotation(r, g[0], null));
        on("GET", "/v2/book/annotation/(\\d+)", (r, g) -> s.annotation(r, g[0]));
        on("PUT", "/v2/book/annotation/(\\d+)", (r, g) -> s.saveAnnotation(r, null, g[0]));
        on("DELETE", "/v2/book/annotation/(\\d+)", (r, g) -> s.deleteAnnotation(r, g[0]));
        on("POST", "/v2/book/reviews", (r, g) -> s.createReview(r));
        on("PUT", "/v2/book/review/(\\d+)", (r, g) -> s.updateReview(r, g[0]));
        on("DELETE", "/v2/book/review/(\\d+)", (r, g) -> s.deleteReview(r, g[0]));
        // Atom feeds (api host, over http)
        on("GET", "/book/subject/(\\d+)/reviews", (r, g) -> s.bookReviewsFeed(r, g[0]));
        on("GET", "/people/([^/]+)/reviews", (r, g) -> s.userReviewsFeed(r, g[0]));
        // review page (m host) and pictures (img hosts)
        on("GET", "/book/review/(\\d+)/?", (r, g) -> s.reviewPage(g[0]));
        on("GET", "/pics/annotation/(\\d+)/(\\d+)\\.png", (r, g) -> s.photo(g[0], g[1]));
        on("GET", "/pics/([A-Za-z0-9_-]+)\\.png", (r, g) -> new Res(200, "image/png",
                Png.solid(g[0], g[0].startsWith("user") ? 48 : 60, g[0].startsWith("user") ? 48 : 84)));

        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 50);
        pool = Executors.newCachedThreadPool(task -> {
            Thread t = new Thread(task, "bookservice");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Loads stubs/service/catalogue.json (relative to the working directory, the project root), binds
     * 127.0.0.1 on a free port, sets the system property "bookservice.port" to it, installs the host
     * mapping, and returns the running service. State is in memory, fresh per instance.
     */
    public static BookService start() throws IOException {
        Path catalogue = Path.of(System.getProperty("bookservice.catalogue", "stubs/service/catalogue.json"));
        BookService service = new BookService(new Store(catalogue));
        System.setProperty(HostMapping.PORT, Integer.toString(service.port()));
        HostMapping.install();
        return service;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Stops listening: later requests fail with "connection refused". */
    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** Every access token issued so far now answers 400 with code 106 (access_token_has_expired). */
    public void expireAccessTokens() {
        synchronized (store) {
            store.expireTokens();
        }
    }

    private void on(String method, String regex, BiFunction<Req, String[], Res> action) {
        routes.add(new Route(method, Pattern.compile(regex), action));
    }

    private Res route(Req r) {
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher m = route.path.matcher(r.path);
            if (!m.matches()) continue;
            pathKnown = true;
            if (!route.method.equals(r.method)) continue;
            String[] groups = new String[m.groupCount()];
            for (int i = 0; i < groups.length; i++) groups[i] = m.group(i + 1);
            synchronized (store) {
                return route.action.apply(r, groups);
            }
        }
        throw pathKnown ? new Fail(405, 1004, "method_not_allowed") : new Fail(404, 1000, "uri_not_found");
    }

    private void handle(HttpExchange ex) {
        try {
            String request = ex.getRequestMethod() + " " + ex.getRequestURI().getPath();
            Res res;
            try {
                res = route(new Req(ex));
            } catch (Fail f) {
                synchronized (store) {
                    res = store.error(f, request);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                synchronized (store) {
                    res = store.error(new Fail(500, 1005, "internal_error: " + e), request);
                }
            }
            if (res.type != null) ex.getResponseHeaders().set("Content-Type", res.type);
            if (res.location != null) ex.getResponseHeaders().set("Location", res.location);
            boolean empty = res.body == null || res.body.length == 0 || res.status == 204 || ex.getRequestMethod().equals("HEAD");
            ex.sendResponseHeaders(res.status, empty ? -1 : res.body.length);
            if (!empty) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(res.body);
                }
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            ex.close();
        }
    }
}
