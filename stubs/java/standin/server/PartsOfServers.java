/*
 * Stand-in of the app's server (the real one cannot be had): what the parts that keep state per
 * server share.
 */
package standin.server;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Each server's object of one part (kept while its server state lives), found again by the part's
 * test entry points; and the one timer thread the parts schedule their later work on (ring and
 * shake windows, minutes of calls), shared by every server of the JVM.
 */
final class PartsOfServers<T> {
    /** The parts' timer: one daemon thread, so that the servers of a test run leave none behind. */
    static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "standin-timer");
        t.setDaemon(true);
        return t;
    });

    private final Map<ServerState, T> byState = new WeakHashMap<>();

    /** Keeps the part's object of the server; returns it. */
    synchronized T put(ServerState state, T part) {
        byState.put(state, part);
        return part;
    }

    /** The part's object of the server state. */
    synchronized T of(ServerState state) {
        return byState.get(state);
    }

    /** The part's object of the server (for the test entry points). */
    T of(StandInServer server) {
        return of(server.state());
    }
}
