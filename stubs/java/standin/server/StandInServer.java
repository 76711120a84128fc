/*
 * Stand-in of the app's server (the real one cannot be had): a small TCP server speaking the
 * app's message-link protocol (handshake, time sync, ping, register, SRP login, auto-login,
 * logout), keeping its state in memory. Run it with main() or start it from code.
 */
package standin.server;

import java.io.IOException;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.Base64;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;

/**
 * The server. Settings (system properties, or arguments of main):
 * <ul>
 * <li>{@value #PROP_PORT} (or the first argument): the port, default {@value #DEFAULT_PORT}, the
 * port the app dials;</li>
 * <li>{@value #PROP_BIND}: the address to listen on, default all addresses;</li>
 * <li>{@value #PROP_RSA_KEY_FILE}: a file holding the server's RSA private key (PKCS#8 DER); read
 * when it exists, else a new 2048-bit key is made and written there, so the app's setting stays
 * valid across restarts. Without it a new key is made at every start.</li>
 * </ul>
 * The app must hold the server's RSA public key in its setting {@code fenleren.rsa.pubkey}
 * (Base64 X.509): main prints the line to use, and {@link #rsaPublicKeyBase64()} gives it to
 * in-process tests.
 */
public class StandInServer {
    public static final int DEFAULT_PORT = 80;
    public static final String PROP_PORT = "standin.server.port";
    public static final String PROP_BIND = "standin.server.bind";
    public static final String PROP_RSA_KEY_FILE = "standin.server.rsakey";
    /** The app's setting that must hold {@link #rsaPublicKeyBase64()}. */
    public static final String APP_RSA_SETTING = "fenleren.rsa.pubkey";
    /** Largest frame accepted from the app (its file sheets are 128 KB). */
    private static final int MAX_FRAME = 16 * 1024 * 1024;

    private final KeyPair rsaKeyPair;
    private final ServerState state = new ServerState();

    /** The server's state, for its parts' test entry points. */
    ServerState state() {
        return state;
    }
    /** Request handlers of the server's parts by CRC id; each part's register(...) adds its own. */
    private final java.util.Map<Integer, RequestHandler> handlers = new java.util.HashMap<>();
    private final GroupRequests groups;
    private EventLoopGroup bossGroup;
    private EventLoopGroup workerGroup;
    private Channel serverChannel;

    /** A server with a new RSA key pair. */
    public StandInServer() {
        this(newRsaKeyPair());
    }

    /** A server with the given RSA key pair. */
    public StandInServer(KeyPair rsaKeyPair) {
        this.rsaKeyPair = rsaKeyPair;
        SettingsRequests.register(handlers, state);
        ChatRequests.register(handlers, state);
        ContactRequests.register(handlers, state); // after chat: takes the friend-request pull, hands chat the rest
        MatchRequests.register(handlers, state);
        FriendCallRequests.register(handlers, state);
        ShakeRequests.register(handlers, state); // after contacts: takes the greetings' pull, agree and clean, hands contacts the rest
        groups = GroupRequests.register(handlers, state); // after chat: takes messages to groups and adds group dialogs, hands chat the rest
        WalletRequests.register(handlers, state); // after contacts: its diamonds balance
        LiveRequests.register(handlers, state); // after contacts: tickets are paid from its diamonds balance
        RankRequests.register(handlers, state); // from the wallet part's ledger
        InviteRequests.register(handlers, state);
        PrettyRequests.register(handlers, state);
        ProfileRequests.register(handlers, state);
        TaskRequests.register(handlers, state);
    }

    /** The RSA public key as Base64 X.509, the value of the app's setting fenleren.rsa.pubkey. */
    public String rsaPublicKeyBase64() {
        return Base64.getEncoder().encodeToString(rsaKeyPair.getPublic().getEncoded());
    }

    /** The reports of users and groups the server keeps, oldest first. */
    public java.util.List<Report> reports() {
        return groups.reports();
    }

    /** The nickname of the account with the uid, or null (the HTTP side names users by it). */
    public String nickName(int uid) {
        ServerState.Account account = state.byUid(uid);
        return account == null ? null : account.nickName;
    }

    /** The gender the account with the uid set (1 male, 2 female), 0 if none or no such account. */
    public int gender(int uid) {
        ServerState.Account account = state.byUid(uid);
        return account == null ? 0 : account.gender;
    }

    /** The storage keys of the story videos of the account with the uid, oldest first. */
    public java.util.List<String> stories(int uid) {
        return ProfileRequests.stories(this, uid);
    }

    /**
     * Where the users' posts are (the HTTP side's, when both run in one process; else none): a
     * user's profile shows the time line (author uid, viewer uid) → its lines gives.
     */
    public void setTimeLines(java.util.function.BiFunction<Integer, Integer, java.util.List<batprotobuf.Dynamic.time_line>> timeLines) {
        ProfileRequests.setTimeLines(this, timeLines);
    }

    /**
     * Offers a new app version (its version code, name, download URL, whether the update is
     * mandatory, and what it brings): apps of an older version code are told of it.
     */
    public void publishVersion(int code, String name, String url, boolean mandatory, String info) {
        SettingsRequests.of(state).publishVersion(code, name, url, mandatory, info);
    }

    /** The public key (Base64) the account of the Bat ID last sent, or null. @throws IllegalArgumentException when no account has it */
    public String publicKey(int batId) {
        return state.account(batId).pubKey;
    }

    /** The push token the phone of the account of the Bat ID last sent, or null. */
    public String pushToken(int batId) {
        return SettingsRequests.of(state).pushToken(state.account(batId).uid);
    }

    /** Whether the account with the uid is a VIP member now (the HTTP side's VIP checks ask it). */
    public boolean isVip(int uid) {
        ServerState.Account account = state.byUid(uid);
        return account != null && WalletRequests.vipExpiry(this, account.batId) > 0;
    }

    /** Whether the two accounts are friends (the HTTP side shows friends-only posts by it). */
    public boolean areFriends(int uidA, int uidB) {
        return ContactRequests.of(state).areFriends(uidA, uidB);
    }

    /** Whether the account of the Bat ID is logged in on a connection that is open. */
    public boolean isOnline(int batId) {
        return state.isOnline(batId);
    }

    /**
     * The last code the server "sent" (and printed to its log) to the phone ("country_number",
     * e.g. "1_5550100") or email address and not yet used, or null.
     */
    public String sentCode(boolean phone, String value) {
        return state.sentCode(phone, value);
    }

    /**
     * What the server does when the account logs in on another device, for tests that have one
     * app: binds the account to a new session with no connection, and tells the devices it was
     * logged in on (error 300).
     *
     * @throws IllegalArgumentException when no account has the Bat ID
     */
    public void logInElsewhere(int batId) {
        ServerState.Account account = state.account(batId);
        long id = state.newAuthKeyId();
        byte[] shareKey = new byte[32];
        ServerState.RANDOM.nextBytes(shareKey);
        ServerState.AuthKey elsewhere = state.addAuthKey(id, shareKey, ServerState.RANDOM.nextLong(), ServerState.RANDOM.nextLong());
        ConnectionHandler.logIn(state, elsewhere, account);
    }

    /**
     * Starts listening on the port (0 = any free port) of all addresses.
     *
     * @return the port listened on
     */
    public int start(int port) throws InterruptedException {
        return start(null, port);
    }

    /**
     * Starts listening on the port (0 = any free port) of the address (null = all addresses).
     *
     * @return the port listened on
     * @throws IllegalStateException when already started
     */
    public synchronized int start(String bindAddress, int port) throws InterruptedException {
        if (serverChannel != null) {
            throw new IllegalStateException("already started");
        }
        bossGroup = new NioEventLoopGroup(1);
        workerGroup = new NioEventLoopGroup();
        try {
            ServerBootstrap b = new ServerBootstrap();
            b.group(bossGroup, workerGroup)
                    .channel(NioServerSocketChannel.class)
                    .childOption(ChannelOption.TCP_NODELAY, true)
                    .childOption(ChannelOption.SO_KEEPALIVE, true)
                    .childHandler(new ChannelInitializer<SocketChannel>() {
                        @Override
                        protected void initChannel(SocketChannel ch) {
                            // The app's frames carry no delimiter: split them by their
                            // little-endian length prefix, which counts the bytes after it.
                            ch.pipeline().addLast(new LengthFieldBasedFrameDecoder(ByteOrder.LITTLE_ENDIAN,
                                    MAX_FRAME, 0, 4, 0, 0, true));
                            ch.pipeline().addLast(new ConnectionHandler(state, rsaKeyPair.getPrivate(), handlers));
                        }
                    });
            serverChannel = (bindAddress == null ? b.bind(port) : b.bind(bindAddress, port)).sync().channel();
        } catch (InterruptedException | RuntimeException e) {
            shutdownGroups();
            throw e;
        }
        return ((java.net.InetSocketAddress) serverChannel.localAddress()).getPort();
    }

    /** Stops listening and closes every connection; the in-memory state is kept. */
    public synchronized void stop() {
        if (serverChannel != null) {
            serverChannel.close().syncUninterruptibly();
            serverChannel = null;
        }
        shutdownGroups();
    }

    private void shutdownGroups() {
        if (bossGroup != null) {
            bossGroup.shutdownGracefully().syncUninterruptibly();
            bossGroup = null;
        }
        if (workerGroup != null) {
            workerGroup.shutdownGracefully().syncUninterruptibly();
            workerGroup = null;
        }
    }

    static KeyPair newRsaKeyPair() {
        try {
            KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
            gen.initialize(2048, ServerState.RANDOM);
            return gen.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("cannot make an RSA key pair", e);
        }
    }

    /**
     * The key pair whose private key (PKCS#8 DER) is in the file; when the file does not exist a
     * new pair is made and its private key written there.
     */
    public static KeyPair loadOrCreateRsaKeyPair(Path file) throws IOException, GeneralSecurityException {
        if (Files.exists(file)) {
            KeyFactory kf = KeyFactory.getInstance("RSA");
            PrivateKey priv = kf.generatePrivate(new PKCS8EncodedKeySpec(Files.readAllBytes(file)));
            if (!(priv instanceof RSAPrivateCrtKey)) {
                throw new GeneralSecurityException(file + " holds no RSA CRT private key");
            }
            RSAPrivateCrtKey crt = (RSAPrivateCrtKey) priv;
            PublicKey pub = kf.generatePublic(new RSAPublicKeySpec(crt.getModulus(), crt.getPublicExponent()));
            return new KeyPair(pub, priv);
        }
        KeyPair pair = newRsaKeyPair();
        Files.write(file, pair.getPrivate().getEncoded());
        return pair;
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty(PROP_PORT, String.valueOf(DEFAULT_PORT)));
        String bind = System.getProperty(PROP_BIND);
        String keyFile = System.getProperty(PROP_RSA_KEY_FILE);
        KeyPair pair = keyFile == null ? newRsaKeyPair() : loadOrCreateRsaKeyPair(Paths.get(keyFile));
        final StandInServer server = new StandInServer(pair);
        int bound = server.start(bind, port);
        System.out.println("stand-in server listening on port " + bound);
        System.out.println(APP_RSA_SETTING + "=" + server.rsaPublicKeyBase64());
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        synchronized (server) {
            while (server.serverChannel != null) {
                server.wait(1000);
            }
        }
    }
}
