/*
 * Stand-in of a SOCKS5 proxy (RFC 1928, with the username/password method of RFC 1929), the kind
 * of proxy the app's proxy screens connect through: a small relay on a local address, for tests
 * and for trying the app's proxy setting by hand.
 */
package standin.socks;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A SOCKS5 proxy that serves CONNECT to IPv4 addresses and host names. With a username and
 * password it accepts only clients that offer the username/password method and send them;
 * without, it accepts clients that offer "no authentication".
 */
public class Socks5StandIn {
    private static final Logger LOG = Logger.getLogger("standin.socks");
    private static final int VERSION = 5;
    private static final int METHOD_NONE = 0x00;
    private static final int METHOD_PASSWORD = 0x02;
    private static final int METHOD_REFUSED = 0xFF;
    private static final int CMD_CONNECT = 1;
    private static final int ATYP_IPV4 = 1;
    private static final int ATYP_DOMAIN = 3;
    private static final int REP_OK = 0;
    private static final int REP_UNREACHABLE = 4;
    private static final int REP_COMMAND = 7;
    private static final int REP_ADDRESS = 8;

    private final String username;
    private final String password;
    private final List<String> targets = Collections.synchronizedList(new ArrayList<>());
    private final List<Socket> open = Collections.synchronizedList(new ArrayList<>());
    private ServerSocket serverSocket;

    /**
     * @param username null for a proxy without authentication
     */
    public Socks5StandIn(String username, String password) {
        this.username = username;
        this.password = password;
    }

    /**
     * Listens on the address and port (0 = any free port).
     *
     * @return the port listened on
     */
    public synchronized int start(String bindAddress, int port) throws IOException {
        if (serverSocket != null) {
            throw new IllegalStateException("already started");
        }
        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(InetAddress.getByName(bindAddress), port));
        final ServerSocket ss = serverSocket;
        Thread accept = new Thread(() -> {
            while (!ss.isClosed()) {
                try {
                    Socket client = ss.accept();
                    open.add(client);
                    Thread t = new Thread(() -> serve(client), "socks5-client");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    if (!ss.isClosed()) {
                        LOG.log(Level.WARNING, "accept failed", e);
                    }
                }
            }
        }, "socks5-accept");
        accept.setDaemon(true);
        accept.start();
        return serverSocket.getLocalPort();
    }

    /** Stops listening and closes every relayed connection. */
    public synchronized void stop() {
        closeQuietly(serverSocket);
        serverSocket = null;
        synchronized (open) {
            for (Socket s : open) {
                closeQuietly(s);
            }
            open.clear();
        }
    }

    /** The "host:port" of each connection relayed, in order. */
    public List<String> targets() {
        synchronized (targets) {
            return new ArrayList<>(targets);
        }
    }

    private void serve(Socket client) {
        Socket upstream = null;
        try {
            DataInputStream in = new DataInputStream(client.getInputStream());
            OutputStream out = client.getOutputStream();
            // greeting: VER, NMETHODS, METHODS
            if (in.readUnsignedByte() != VERSION) {
                throw new IOException("not SOCKS5");
            }
            int n = in.readUnsignedByte();
            byte[] methods = new byte[n];
            in.readFully(methods);
            int wanted = username == null ? METHOD_NONE : METHOD_PASSWORD;
            boolean offered = false;
            for (byte m : methods) {
                offered |= (m & 0xff) == wanted;
            }
            out.write(new byte[]{VERSION, (byte) (offered ? wanted : METHOD_REFUSED)});
            out.flush();
            if (!offered) {
                return;
            }
            if (wanted == METHOD_PASSWORD) {
                // VER(1), ULEN, UNAME, PLEN, PASSWD
                if (in.readUnsignedByte() != 1) {
                    throw new IOException("bad auth version");
                }
                String user = readString(in);
                String pass = readString(in);
                boolean ok = username.equals(user) && password.equals(pass);
                out.write(new byte[]{1, (byte) (ok ? 0 : 1)});
                out.flush();
                if (!ok) {
                    LOG.info("refused user " + user);
                    return;
                }
            }
            // request: VER, CMD, RSV, ATYP, DST.ADDR, DST.PORT
            if (in.readUnsignedByte() != VERSION) {
                throw new IOException("bad request version");
            }
            int cmd = in.readUnsignedByte();
            // The reserved byte is read but not checked, so any value is accepted; a real SOCKS5
            // request carries 0x00 here.
            in.readUnsignedByte();
            int atyp = in.readUnsignedByte();
            String host;
            if (atyp == ATYP_IPV4) {
                byte[] a = new byte[4];
                in.readFully(a);
                host = InetAddress.getByAddress(a).getHostAddress();
            } else if (atyp == ATYP_DOMAIN) {
                host = readString(in);
            } else {
                // IPv6 destinations (address type 4 in SOCKS5) are not served: they and any
                // unknown type get reply 8, address type not supported.
                reply(out, REP_ADDRESS);
                return;
            }
            int port = in.readUnsignedShort();
            // Only CONNECT is served; BIND and UDP ASSOCIATE, which a full SOCKS5 proxy offers,
            // get reply 7, command not supported.
            if (cmd != CMD_CONNECT) {
                reply(out, REP_COMMAND);
                return;
            }
            try {
                upstream = new Socket();
                upstream.connect(new InetSocketAddress(host, port), 5000);
            } catch (IOException e) {
                LOG.info("cannot reach " + host + ":" + port + ": " + e.getMessage());
                // Every failed connect, including a refused connection or the 5-second timeout,
                // gets reply 4, host unreachable; SOCKS5 also has separate codes such as 5 for
                // connection refused.
                reply(out, REP_UNREACHABLE);
                return;
            }
            open.add(upstream);
            targets.add(host + ":" + port);
            reply(out, REP_OK);
            final Socket up = upstream;
            Thread back = new Thread(() -> pipe(up, client), "socks5-down");
            back.setDaemon(true);
            back.start();
            pipe(client, up);
        } catch (IOException e) {
            LOG.fine("client ended: " + e.getMessage());
        } finally {
            if (upstream == null) {
                closeQuietly(client);
            }
        }
    }

    private static String readString(DataInputStream in) throws IOException {
        byte[] b = new byte[in.readUnsignedByte()];
        in.readFully(b);
        return new String(b, StandardCharsets.UTF_8);
    }

    /** A reply with the bound address left as 0.0.0.0:0. */
    private static void reply(OutputStream out, int rep) throws IOException {
        out.write(new byte[]{VERSION, (byte) rep, 0, ATYP_IPV4, 0, 0, 0, 0, 0, 0});
        out.flush();
    }

    /** Copies from one socket to the other until either ends, then closes both. */
    private void pipe(Socket from, Socket to) {
        byte[] buf = new byte[16 * 1024];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            int r;
            while ((r = in.read(buf)) >= 0) {
                out.write(buf, 0, r);
                out.flush();
            }
        } catch (IOException ignored) {
            // one side closed
        } finally {
            closeQuietly(from);
            closeQuietly(to);
            open.remove(from);
            open.remove(to);
        }
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
                // closing anyway
            }
        }
    }

    public static void main(String[] args) throws Exception {
        String bind = args.length > 0 ? args[0] : "127.0.0.1";
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 1080;
        String user = args.length > 3 ? args[2] : null;
        String pass = args.length > 3 ? args[3] : null;
        Socks5StandIn proxy = new Socks5StandIn(user, pass);
        System.out.println("SOCKS5 stand-in on " + bind + ":" + proxy.start(bind, port));
        Thread.currentThread().join();
    }
}
