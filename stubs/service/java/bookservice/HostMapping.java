// Part of a local stand-in of the book service, for the app's start and its tests: not the real service.
// HostMapping sends http and https requests for the service's hosts (douban.com and *.douban.com)
// to the stand-in on 127.0.0.1; other hosts go to the JDK's own handlers unchanged.
package bookservice;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.Locale;

public final class HostMapping {
    /** Set once the factory is in place; a system property, so every class loader sees it. */
    static final String INSTALLED = "bookservice.hostmapping.installed";
    static final String PORT = "bookservice.port";

    private HostMapping() {}

    /**
     * Installs the URLStreamHandlerFactory once per JVM. The JVM needs
     * --add-exports java.base/sun.net.www.protocol.http=ALL-UNNAMED (and the same for https).
     */
    public static void install() {
        synchronized (System.getProperties()) {
            if (System.getProperty(INSTALLED) != null) return;
            URLStreamHandler http = jdkHandler("http"), https = jdkHandler("https");
            URL.setURLStreamHandlerFactory(protocol -> "http".equals(protocol) ? new Mapped(80, http, http)
                    : "https".equals(protocol) ? new Mapped(443, https, http) : null);
            System.setProperty(INSTALLED, "true");
        }
    }

    private static URLStreamHandler jdkHandler(String protocol) {
        try {
            return (URLStreamHandler) Class.forName("sun.net.www.protocol." + protocol + ".Handler")
                    .getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new IllegalStateException("needs --add-exports java.base/sun.net.www.protocol."
                    + protocol + "=ALL-UNNAMED", e);
        }
    }

    static boolean isServiceHost(String host) {
        String h = host == null ? "" : host.toLowerCase(Locale.ROOT);
        return h.equals("douban.com") || h.endsWith(".douban.com");
    }

    /** The handler for one protocol: maps the service's hosts, hands the rest to the JDK. */
    private static final class Mapped extends URLStreamHandler {
        private final int defaultPort;
        private final URLStreamHandler own;   // the JDK's handler for this protocol
        private final URLStreamHandler plain; // the JDK's http handler, for the stand-in

        Mapped(int defaultPort, URLStreamHandler own, URLStreamHandler plain) {
            this.defaultPort = defaultPort;
            this.own = own;
            this.plain = plain;
        }

        @Override
        protected URLConnection openConnection(URL u) throws IOException {
            return target(u).openConnection();
        }

        @Override
        protected URLConnection openConnection(URL u, Proxy p) throws IOException {
            return isServiceHost(u.getHost()) ? target(u).openConnection() : target(u).openConnection(p);
        }

        private URL target(URL u) throws IOException {
            if (!isServiceHost(u.getHost())) return new URL(null, u.toExternalForm(), own);
            String port = System.getProperty(PORT);
            if (port == null) throw new IOException("the book service stand-in is not running");
            return new URL("http", "127.0.0.1", Integer.parseInt(port), u.getFile(), plain);
        }

        @Override
        protected int getDefaultPort() {
            return defaultPort;
        }

        /** No name look-ups for URL.equals/hashCode: hosts compare by name. */
        @Override
        protected InetAddress getHostAddress(URL u) {
            return null;
        }
    }
}
