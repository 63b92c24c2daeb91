/*
 * Stand-in for the servers the app talks to and that can't be had here: the university's JSON API
 * (UTPLService, /RestApi/api/...), its news feed, the video list (YouTube Data API playlistItems),
 * address geocoding (Google geocode JSON) and the bus module's servers. One JDK HttpServer serves
 * them all: package stubserver.utpl (university) and stubserver.bus (bus module), each answering
 * from the plain JSON files of the data folder (system property stubserver.data, default
 * stubs/server/data, relative to where it is started).
 *
 * Start: mvn -B -q test-compile exec:java -Dexec.mainClass=stubserver.ReplacementServer
 *        -Dexec.classpathScope=test -Dexec.args=8080
 */
package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import stubserver.bus.BusApi;
import stubserver.utpl.UtplApi;

public final class ReplacementServer {

    private ReplacementServer() {
    }

    /** args[0] = port (default 8080); serves until the process is stopped. */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0].trim()) : 8080;
        HttpServer server = start(port);
        System.out.println("Replacement server listening on http://127.0.0.1:"
                + server.getAddress().getPort() + "/ (data: "
                + System.getProperty("stubserver.data", "stubs/server/data") + ")");
    }

    /** Starts the server on the port (0 = a free one) with every API registered. */
    public static HttpServer start(int port) {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
            UtplApi.register(server);
            BusApi.register(server);
            ExecutorService pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "replacement-server");
                t.setDaemon(true);
                return t;
            });
            server.setExecutor(pool);
            server.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException("replacement server on port " + port, e);
        }
    }
}
