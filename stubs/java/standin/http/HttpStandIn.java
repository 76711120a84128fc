/*
 * Stand-in of the app's HTTP server (the real one cannot be had): the media storage (plain PUT and
 * GET of objects, and the file upload API that puts into it), the feed API under /app/v1/
 * (protobuf bodies, batprotobuf.Dynamic) and the relationship API under /app/v1/relationship/
 * (JSON) and the translation endpoint (TranslateApi), keeping everything in memory. Run it with
 * main() or start it from code.
 */
package standin.http;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BiPredicate;
import java.util.function.IntFunction;
import java.util.function.IntPredicate;

import batprotobuf.Dynamic;

/**
 * The server. Settings (system properties, or the arguments of main: [address [port]]):
 * <ul>
 * <li>{@value #PROP_BIND}: the address to listen on, default {@value #DEFAULT_BIND};</li>
 * <li>{@value #PROP_PORT}: the port, default {@value #DEFAULT_PORT}.</li>
 * </ul>
 * The app finds it through its setting {@value #APP_URL_SETTING} (the storage and, from the same
 * server, the HTTP API): {@link #url()} gives the value, main prints the line to use.
 */
public class HttpStandIn {
    public static final String PROP_BIND = "standin.http.bind";
    public static final String PROP_PORT = "standin.http.port";
    public static final String DEFAULT_BIND = "127.0.0.1";
    public static final int DEFAULT_PORT = 8090;
    /** The app's setting that must hold {@link #url()}. */
    public static final String APP_URL_SETTING = "fenleren.storage.url";
    /** Where the feed API lives (the app's Retrofit base url adds it to the server's url). */
    public static final String FEED_PATH = "/app/v1/";

    private final ObjectStore objects = new ObjectStore();
    private final FeedApi feeds = new FeedApi();
    private final RelationshipApi relationships = new RelationshipApi();
    private HttpServer server;
    private ExecutorService executor;

    /** Starts listening on address:port (port 0 = any free port). */
    public void start(String address, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(address, port), 50);
        server.createContext(FEED_PATH, feeds);
        server.createContext(Uploads.PATH, new Uploads(objects));
        server.createContext(RelationshipApi.PATH, relationships);
        server.createContext(TranslateApi.PATH, new TranslateApi());
        server.createContext("/", objects);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
    }

    /**
     * Where the server's accounts are (the TCP side's, when both run in one process): the feed API
     * names the users by it (uid to nickname, null for an unknown uid); else by the names the app
     * sends.
     */
    public void setAccounts(IntFunction<String> nickNames) {
        feeds.setAccounts(nickNames);
        relationships.setAccounts(nickNames);
    }

    /**
     * Who is a VIP member now (the TCP side's, when both run in one process; else nobody): only
     * they may pick posts for the recommended list.
     */
    public void setVipMembers(IntPredicate vipMembers) {
        feeds.setVipMembers(vipMembers);
    }

    /**
     * Who are friends (the TCP side's, when both run in one process; else nobody): friends see
     * each other's friends-only posts, and the friends' list holds them.
     */
    public void setFriendships(BiPredicate<Integer, Integer> friends) {
        feeds.setFriendships(friends);
    }

    /**
     * The author's time line as the viewer may see it (what the TCP side's profiles show): a line
     * per post with media, its first file, newest first.
     */
    public List<Dynamic.time_line> timeLine(int author, int viewer) {
        return feeds.timeLine(author, viewer);
    }

    /** The posts reported, oldest report first, as "post id:reporter uid" (what moderators read). */
    public List<String> reports() {
        return feeds.reports();
    }

    /** The url the app's setting {@value #APP_URL_SETTING} must hold, ending in "/". */
    public String url() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort() + "/";
    }

    /** The caller of a request: its "uid" header, or -1. */
    static int headerUid(HttpExchange exchange) {
        try {
            String uid = exchange.getRequestHeaders().getFirst("uid");
            return uid == null ? -1 : Integer.parseInt(uid.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public static void main(String[] args) throws IOException {
        String address = args.length > 0 ? args[0] : System.getProperty(PROP_BIND, DEFAULT_BIND);
        int port = args.length > 1 ? Integer.parseInt(args[1])
                : Integer.parseInt(System.getProperty(PROP_PORT, String.valueOf(DEFAULT_PORT)));
        HttpStandIn standIn = new HttpStandIn();
        standIn.start(address, port);
        System.out.println("HTTP stand-in listening; app setting: " + APP_URL_SETTING + "=" + standIn.url());
    }
}
