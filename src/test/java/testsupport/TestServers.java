package testsupport;

import com.sun.net.httpserver.HttpServer;

import stubserver.ReplacementServer;

/**
 * Starts the replacement server (stubs/server) once per JVM on a free port and points every
 * base-URL system property of the app at it. Call {@link #start()} in @Before/@BeforeClass,
 * before the app's classes that read the properties are loaded.
 */
public final class TestServers {

    private static HttpServer server;
    private static String base;

    private TestServers() {
    }

    /** Starts the server if needed; returns {@code http://127.0.0.1:<port>/}. */
    public static synchronized String start() {
        if (server == null) {
            server = ReplacementServer.start(0);
            int port = server.getAddress().getPort();
            base = "http://127.0.0.1:" + port + "/";
            System.setProperty("utpl.api.url", base + "RestApi/api/");
            System.setProperty("utpl.geocode.url", base + "maps/api/geocode/json?address=");
            System.setProperty("utpl.video.url", base + "youtube/v3/");
            System.setProperty("situ.api.url", "http://127.0.0.1:" + port);
            System.setProperty("situ.address.url", base);
            System.setProperty("situ.mapbox.url", base);
        }
        return base;
    }
}
