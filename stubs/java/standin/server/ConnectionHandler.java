/*
 * Stand-in of the app's server (the real one cannot be had): one app connection, answering the
 * handshake and the account requests with the CRC ids and protobuf messages the app's inbound
 * dispatcher (MsgService) reads.
 */
package standin.server;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.fenleren.batmessage.DataStructProtos;

import org.whispersystems.curve25519.Curve25519;
import org.whispersystems.curve25519.Curve25519KeyPair;

import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.Cipher;

import batprotobuf.Account;
import batprotobuf.Base;
import batprotobuf.Message;
import batprotobuf.Setting;
import batprotobuf.User;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerAdapter;
import io.netty.channel.ChannelHandlerContext;
import io.netty.util.ReferenceCountUtil;

/**
 * Handles the frames of one connection. Plain frames: handshake, ping, time sync. Encrypted frames
 * (under the auth key their header names): register, password login, auto-login, logout, captcha
 * check. Requests this stand-in does not serve are logged and left unanswered.
 */
final class ConnectionHandler extends ChannelHandlerAdapter {
    private static final Logger LOG = Logger.getLogger("standin.server");

    // requests (app → server)
    static final int REQ_DC = 0x60469778;
    static final int SET_CLIENT_NONCE = 0x12345678;
    static final int SET_CLIENT_ECC = 0x45678901;
    static final int PING = 0x80080080;
    static final int REQ_SYNC_TIME = 0x66678a0e;
    static final int REQ_INIT_PSWD = 0x66890123;
    static final int REQ_LOGIN_1 = 0x89012345;
    static final int REQ_LOGIN_2 = 0x88012345;
    static final int REQ_AUTO_LOGIN_V2 = 0x98888c1b;
    static final int REQ_LOGOUT = 0xa6678b03;
    static final int REQ_CLEAN_ACCOUNT = 0xa6678b05;
    static final int REQ_IP_CHECK = 0x67890121;
    static final int REQ_SMS_CODE = 0x87778b18;
    static final int REQ_EMAIL_CODE = 0x87778b2c;
    static final int REQ_LOGIN_BY_CODE = 0x87778b4a;
    static final int REQ_RECOVERY_CODE = 0x78001231;
    static final int REQ_RECOVERY_CHECK = 0x78001233;
    static final int REQ_RESET_PSWD = 0x78001235;
    // answers (server → app)
    static final int RES_DC = 0x05162463;
    static final int SET_SERVER_ECC = 0x34567890;
    static final int PONG = 0x00800808;
    static final int RES_SYNC_TIME = 0x66678a0f;
    static final int RES_INIT_PSWD = 0x77901234;
    static final int RES_LOGIN_1 = 0x90123456;
    static final int RES_LOGIN_2 = 0x99123456;
    static final int RES_AUTO_LOGIN_V2 = 0x98888c2b;
    static final int RES_LOGOUT = 0xa6678b04;
    static final int RES_CLEAN_ACCOUNT = 0xa6678b06;
    static final int RES_IP_CHECK = 0x67890122;
    static final int RES_SMS_CODE = 0xa7778b19;
    static final int RES_EMAIL_CODE = 0xa7778b2d;
    static final int RES_RECOVERY_CODE = 0x78001232;
    static final int RES_RECOVERY_CHECK = 0x78001234;
    static final int RES_RESET_PSWD = 0x78001236;
    static final int ERROR = 0x400500ab;

    // status codes the app knows (NettyMsgUtils)
    static final int STATUS_BAD_REQUEST = 420;
    static final int STATUS_UNAUTHORIZED = 421;
    static final int STATUS_CONFLICT = 429;
    static final int STATUS_LOGIN_FAILED = 205;
    static final int STATUS_OTHER_DEVICE = 300;

    private static final int MAX_TRIES = 64;

    private final ServerState state;
    private final PrivateKey rsaPrivateKey;
    /** The other parts' handlers by request CRC id. */
    private final java.util.Map<Integer, RequestHandler> handlers;
    /** Handshake of this connection in progress. */
    private long dcAuthKeyId;
    private Base.ConnDetail dcDetail;
    private byte[] dcServerNonce;
    private byte[][] dcTempKey;

    ConnectionHandler(ServerState state, PrivateKey rsaPrivateKey, java.util.Map<Integer, RequestHandler> handlers) {
        this.state = state;
        this.rsaPrivateKey = rsaPrivateKey;
        this.handlers = handlers;
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) {
        if (!(msg instanceof ByteBuf)) {
            ctx.fireChannelRead(msg);
            return;
        }
        byte[] bytes;
        ByteBuf buf = (ByteBuf) msg;
        try {
            bytes = new byte[buf.readableBytes()];
            buf.readBytes(bytes);
        } finally {
            ReferenceCountUtil.release(buf);
        }
        try {
            FrameCrypto.Frame frame = FrameCrypto.parse(bytes);
            if (frame.isPlain()) {
                handlePlain(ctx.channel(), frame);
            } else {
                handleEncrypted(ctx.channel(), frame);
            }
        } catch (Exception e) {
            LOG.log(Level.WARNING, "frame from " + ctx.channel().remoteAddress() + " not handled", e);
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        LOG.log(Level.WARNING, "connection " + ctx.channel().remoteAddress() + " failed", cause);
        ctx.close();
    }

    // ------------------------------------------------------------------ plain frames

    private void handlePlain(Channel ch, FrameCrypto.Frame frame) throws Exception {
        Base.Bat_data_without_header data = Base.Bat_data_without_header.parseFrom(frame.body);
        ByteString body = data.getData();
        switch (data.getCrcId()) {
            case REQ_DC:
                onReqDc(ch, DataStructProtos.ReqDc.parseFrom(body));
                break;
            case SET_CLIENT_NONCE:
                onClientNonce(ch, DataStructProtos.Set_client_nonce.parseFrom(body));
                break;
            case SET_CLIENT_ECC:
                onClientEcc(ch, DataStructProtos.Set_client_ecc.parseFrom(body));
                break;
            case PING:
                ServerState.AuthKey key = state.authKey(frame.authKeyId);
                if (key != null) {
                    int uid;
                    synchronized (state) {
                        key.channel = ch;
                        uid = key.uid;
                    }
                    if (uid != 0) {
                        // the ping carries the match tab's online switch (1: on)
                        MatchRequests.setAtWork(state, uid, Message.Ping.parseFrom(body).getExtraType() == 1);
                    }
                }
                sendPlain(ch, frame.authKeyId, PONG, ByteString.EMPTY);
                break;
            case REQ_SYNC_TIME:
                sendPlain(ch, frame.authKeyId, RES_SYNC_TIME, syncTime().toByteString());
                break;
            default:
                LOG.info("plain request crc " + Integer.toHexString(data.getCrcId()) + " not served");
                break;
        }
    }

    private static Message.Res_sync_timestamp syncTime() {
        return Message.Res_sync_timestamp.newBuilder().setServerTime(fixedPointNow()).build();
    }

    /** The time as seconds in 32.32 fixed point, as the app's message ids and time sync read it. */
    private static long fixedPointNow() {
        return (long) ((System.currentTimeMillis() / 1000.0) * 4.294967296e9);
    }

    /** DC step 1: a new auth key id and server nonce. */
    private void onReqDc(Channel ch, DataStructProtos.ReqDc req) {
        Base.ConnDetail d = req.getDetail();
        dcDetail = d;
        LOG.info("DC from " + ch.remoteAddress() + ": device " + d.getDeviceName() + ", app "
                + d.getAppVersionName() + " (" + d.getAppVersionCode() + ")");
        dcAuthKeyId = state.newAuthKeyId();
        dcTempKey = null;
        for (int i = 0; i < MAX_TRIES; i++) {
            dcServerNonce = new byte[16];
            ServerState.RANDOM.nextBytes(dcServerNonce);
            DataStructProtos.ResDc res = DataStructProtos.ResDc.newBuilder()
                    .setAuthKeyId(dcAuthKeyId)
                    .setServerNonce(ByteString.copyFrom(dcServerNonce))
                    .build();
            byte[] frame = plainFrame(0, RES_DC, res.toByteString());
            if (!FrameCrypto.containsDelimiter(frame)) {
                write(ch, frame);
                return;
            }
        }
        LOG.warning("could not make a ResDc frame without the delimiter");
    }

    /** DC step 2: the client nonce, RSA-encrypted with the server key, gives the temporary AES key. */
    private void onClientNonce(Channel ch, DataStructProtos.Set_client_nonce req) throws GeneralSecurityException {
        if (dcServerNonce == null) {
            sendPlainError(ch, 0, STATUS_BAD_REQUEST, "client nonce before DC");
            return;
        }
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, rsaPrivateKey);
        byte[] clientNonce;
        try {
            clientNonce = rsa.doFinal(req.getClientNonce().toByteArray());
        } catch (GeneralSecurityException e) {
            sendPlainError(ch, dcAuthKeyId, STATUS_BAD_REQUEST, "client nonce does not decrypt with the server key");
            return;
        }
        if (clientNonce.length != 32) {
            sendPlainError(ch, dcAuthKeyId, STATUS_BAD_REQUEST, "client nonce is not 32 bytes");
            return;
        }
        dcTempKey = FrameCrypto.tempAesKey(clientNonce, dcServerNonce);
    }

    /** DC step 3: the client's Curve25519 key; answers the server's, which makes the auth key. */
    private void onClientEcc(Channel ch, DataStructProtos.Set_client_ecc req) throws GeneralSecurityException {
        byte[] clientPub = req.getClientPubkey().toByteArray();
        if (dcTempKey == null) {
            sendPlainError(ch, dcAuthKeyId, STATUS_BAD_REQUEST, "client key before client nonce");
            return;
        }
        if (clientPub.length != 32) {
            sendPlainError(ch, dcAuthKeyId, STATUS_BAD_REQUEST, "client key is not 32 bytes");
            return;
        }
        Curve25519 curve = Curve25519.getInstance(Curve25519.BEST);
        for (int i = 0; i < MAX_TRIES; i++) {
            Curve25519KeyPair pair = curve.generateKeyPair();
            long sessionId = ServerState.RANDOM.nextLong();
            long salt = ServerState.RANDOM.nextLong();
            DataStructProtos.Set_server_ecc res = DataStructProtos.Set_server_ecc.newBuilder()
                    .setServerPubkey(ByteString.copyFrom(FrameCrypto.aes(Cipher.ENCRYPT_MODE,
                            pair.getPublicKey(), dcTempKey[0], dcTempKey[1])))
                    .setAuthKeyId(dcAuthKeyId)
                    .setSessionId(sessionId)
                    .setSalt(salt)
                    .build();
            byte[] frame = plainFrame(dcAuthKeyId, SET_SERVER_ECC, res.toByteString());
            if (FrameCrypto.containsDelimiter(frame)) {
                continue;
            }
            byte[] shareKey = curve.calculateAgreement(clientPub, pair.getPrivateKey());
            ServerState.AuthKey key = state.addAuthKey(dcAuthKeyId, shareKey, sessionId, salt);
            synchronized (state) {
                key.channel = ch;
                key.device = dcDetail;
            }
            dcServerNonce = null;
            dcTempKey = null;
            write(ch, frame);
            LOG.info("DC done for " + ch.remoteAddress() + ": auth key " + key.authKeyId);
            return;
        }
        LOG.warning("could not make a Set_server_ecc frame without the delimiter");
    }

    // ------------------------------------------------------------------ encrypted frames

    private void handleEncrypted(Channel ch, FrameCrypto.Frame frame) throws Exception {
        ServerState.AuthKey key = state.authKey(frame.authKeyId);
        if (key == null) {
            sendPlainError(ch, frame.authKeyId, STATUS_UNAUTHORIZED, "unknown auth key");
            return;
        }
        Base.Bat_data data;
        try {
            data = Base.Bat_data.parseFrom(FrameCrypto.open(frame, key.shareKey));
        } catch (GeneralSecurityException | InvalidProtocolBufferException e) {
            LOG.warning("frame under auth key " + key.authKeyId + " does not decrypt: " + e.getMessage());
            sendPlainError(ch, frame.authKeyId, STATUS_UNAUTHORIZED, "frame does not decrypt");
            return;
        }
        Base.InnerHeader header = data.getInnerHeader();
        if (header.getAuthKeyId() != key.authKeyId || header.getSessionId() != key.sessionId) {
            sendError(ch, key, STATUS_BAD_REQUEST, "inner header does not match the session");
            return;
        }
        // The app's file channel (FileTask) sends its requests under the message channel's key:
        // pushes stay on the channel that sent anything else.
        if (!FileRequests.isFileRequest(data.getCrcId())) {
            synchronized (state) {
                key.channel = ch;
            }
        }
        ByteString body = data.getData();
        switch (data.getCrcId()) {
            case REQ_SYNC_TIME:
                send(ch, key, RES_SYNC_TIME, syncTime().toByteString());
                break;
            case REQ_IP_CHECK:
                // This server asks no captcha before registering or logging in.
                send(ch, key, RES_IP_CHECK, User.Res_ip_check.newBuilder().setNeedCaptcha(false).build().toByteString());
                break;
            case REQ_INIT_PSWD:
                onRegister(ch, key, Account.Req_init_pswd.parseFrom(body));
                break;
            case REQ_LOGIN_1:
                onLoginOne(ch, key, User.Req_login_1.parseFrom(body));
                break;
            case REQ_LOGIN_2:
                onLoginTwo(ch, key, User.Req_login_2.parseFrom(body));
                break;
            case REQ_AUTO_LOGIN_V2:
                onAutoLogin(ch, key, User.Req_auto_login_v2.parseFrom(body));
                break;
            case REQ_LOGOUT:
                onLogout(ch, key);
                break;
            case REQ_CLEAN_ACCOUNT:
                onDestroyAccount(ch, key);
                break;
            case REQ_SMS_CODE:
                onSmsCode(ch, key, User.Req_sms_code.parseFrom(body));
                break;
            case REQ_EMAIL_CODE:
                onEmailCode(ch, key, User.Req_email_code.parseFrom(body));
                break;
            case REQ_LOGIN_BY_CODE:
                onLoginByCode(ch, key, User.login_by_email_phone.parseFrom(body));
                break;
            case REQ_RECOVERY_CODE:
                onRecoveryCode(ch, key, Setting.Verification_phone_email.parseFrom(body));
                break;
            case REQ_RECOVERY_CHECK:
                onRecoveryCheck(ch, key, Setting.Verification_code.parseFrom(body));
                break;
            case REQ_RESET_PSWD:
                onResetPassword(ch, key, Setting.Reset_pswd.parseFrom(body));
                break;
            default:
                RequestHandler handler = handlers.get(data.getCrcId());
                if (handler != null) {
                    handler.handle(new Request(state, ch, key, data.getCrcId(), body));
                } else {
                    LOG.info("request crc " + Integer.toHexString(data.getCrcId()) + " (uid " + key.uid + ") not served");
                }
                break;
        }
    }

    /** Register: a new account with its login verifier and a first auto-login exchange. */
    private void onRegister(Channel ch, ServerState.AuthKey key, Account.Req_init_pswd req) throws GeneralSecurityException {
        if (req.getUuid().isEmpty() || req.getV().isEmpty() || req.getS().isEmpty()) {
            sendError(ch, key, STATUS_BAD_REQUEST, "register needs uuid, s and v");
            return;
        }
        ServerState.Account account = state.register(req.getUuid());
        if (account == null) {
            sendError(ch, key, STATUS_CONFLICT, "this installation already has an account");
            return;
        }
        synchronized (state) {
            account.salt = req.getS().toByteArray();
            account.verifier = req.getV().toByteArray();
            account.nickName = req.getNickName();
            account.avatar = req.getAvatar();
            account.pubKey = req.getPubkey();
        }
        byte[] bTmp = logIn(key, account, req.getVTmp().toByteArray(), req.getPswdA().toByteArray());
        LOG.info("registered uid " + account.uid + " Bat ID " + account.batId);
        send(ch, key, RES_INIT_PSWD, Account.Res_init_pswd.newBuilder()
                .setSuccess(true)
                .setUid(account.uid)
                .setBatId(account.batId)
                .setToken(account.token)
                .setBTmp(ByteString.copyFrom(bTmp))
                .build().toByteString());
    }

    /**
     * Logs the account in on the key with a new token and its next auto-login exchange (see
     * {@link #openAutoExchange}), and tells the devices it was logged in on.
     *
     * @return B of that exchange
     */
    private byte[] logIn(ServerState.AuthKey key, ServerState.Account account, byte[] verifier, byte[] publicA) {
        byte[] bTmp;
        synchronized (state) {
            account.token = ServerState.newToken();
            bTmp = openAutoExchange(account, verifier, publicA);
        }
        logIn(state, key, account);
        return bTmp;
    }

    /** Every login's path: logs the account in on the key and tells the devices it was logged in on (status 300). */
    static void logIn(ServerState state, ServerState.AuthKey key, ServerState.Account account) {
        List<ServerState.AuthKey> others;
        synchronized (state) {
            others = state.login(key, account);
        }
        kickOthers(state, others);
    }

    /**
     * Keeps the auto-login verifier (when given) and opens the next auto-login exchange with the
     * client value A (when none is given, the last one).
     *
     * @return B of the exchange, empty when there is no verifier or no A
     */
    private static byte[] openAutoExchange(ServerState.Account account, byte[] verifier, byte[] publicA) {
        if (verifier.length > 0) {
            account.autoVerifier = verifier;
        }
        if (publicA.length > 0) {
            account.autoA = publicA;
        }
        account.autoExchange = null;
        if (account.autoVerifier == null || account.autoA == null) {
            return new byte[0];
        }
        try {
            account.autoExchange = new SrpVerifier(account.autoVerifier, account.autoA);
            return account.autoExchange.publicB();
        } catch (IllegalArgumentException e) {
            LOG.warning("no auto-login exchange for uid " + account.uid + ": " + e.getMessage());
            return new byte[0];
        }
    }

    /** Password login step 1: the account's salt and the server value B for the client's A. */
    private void onLoginOne(Channel ch, ServerState.AuthKey key, User.Req_login_1 req) throws GeneralSecurityException {
        ServerState.Account account = state.byBatId(req.getBatId());
        if (account == null) {
            sendError(ch, key, STATUS_LOGIN_FAILED, "Bat ID or password is wrong");
            return;
        }
        SrpVerifier exchange;
        byte[] salt;
        synchronized (state) {
            try {
                exchange = new SrpVerifier(account.verifier, req.getPswdA().toByteArray());
            } catch (IllegalArgumentException e) {
                exchange = null;
            }
            key.pendingLogin = exchange;
            key.pendingLoginUid = exchange == null ? 0 : account.uid;
            salt = account.salt;
        }
        if (exchange == null) {
            sendError(ch, key, STATUS_BAD_REQUEST, "login needs a valid A");
            return;
        }
        send(ch, key, RES_LOGIN_1, User.Res_login_1.newBuilder()
                .setUid(account.uid)
                .setS(ByteString.copyFrom(salt))
                .setB(ByteString.copyFrom(exchange.publicB()))
                .build().toByteString());
    }

    /** Password login step 2: checks the proof; logs in and opens the auto-login exchange. */
    private void onLoginTwo(Channel ch, ServerState.AuthKey key, User.Req_login_2 req) throws GeneralSecurityException {
        ServerState.Account account = state.byUid(req.getUid());
        SrpVerifier exchange;
        boolean ok;
        synchronized (state) {
            exchange = key.pendingLogin;
            ok = account != null && exchange != null && key.pendingLoginUid == account.uid
                    && exchange.checkProof(req.getProof().toByteArray());
            key.pendingLogin = null;
            key.pendingLoginUid = 0;
            if (ok && !req.getPubKey().isEmpty()) {
                account.pubKey = req.getPubKey();
            }
        }
        if (!ok) {
            sendError(ch, key, STATUS_LOGIN_FAILED, "Bat ID or password is wrong");
            return;
        }
        // the app keeps this login's proof as the login password's old proof
        SettingsRequests.of(state).keepLoginProof(account.uid, exchange);
        byte[] bTmp = logIn(key, account, req.getVTmp().toByteArray(), req.getPswdATmp().toByteArray());
        LOG.info("uid " + account.uid + " logged in with its password");
        sendLoggedIn(ch, key, account, bTmp);
    }

    /** The answer to a login by password or by code: the account, its new token, the next auto-login B and its user type. */
    private void sendLoggedIn(Channel ch, ServerState.AuthKey key, ServerState.Account account, byte[] bTmp)
            throws GeneralSecurityException {
        send(ch, key, RES_LOGIN_2, User.Res_login_2.newBuilder()
                .setUid(account.uid)
                .setBatId(account.batId)
                .setToken(account.token)
                .setBTmp(ByteString.copyFrom(bTmp))
                .setNickName(account.nickName == null ? "" : account.nickName)
                .setAvatar(account.avatar == null ? "" : account.avatar)
                .setUserType(MatchRequests.userTypeOf(state, account.uid))
                .build().toByteString());
    }

    /** Auto-login: checks the proof against the open auto-login exchange, then opens the next. */
    private void onAutoLogin(Channel ch, ServerState.AuthKey key, User.Req_auto_login_v2 req) throws GeneralSecurityException {
        ServerState.Account account = state.byUid(req.getUid());
        String failure = null;
        synchronized (state) {
            // the app sends the Bat ID of its last login: the account's own, or the pretty one it shows
            if (account == null || (account.batId != req.getBatId() && account.ownBatId != req.getBatId())) {
                failure = "unknown account";
            } else if (account.autoExchange == null) {
                failure = "no auto-login open for this account";
            } else if (!account.autoExchange.checkProof(req.getProof().toByteArray())) {
                failure = "auto-login proof is wrong";
            }
        }
        if (failure != null) {
            sendError(ch, key, STATUS_UNAUTHORIZED, failure);
            return;
        }
        byte[] bTmp = logIn(key, account, new byte[0], req.getPswdA().toByteArray());
        LOG.info("uid " + account.uid + " logged in automatically");
        send(ch, key, RES_AUTO_LOGIN_V2, User.Res_auto_login_ok_v2.newBuilder()
                .setMissedAgora(0)
                .setBTmp(ByteString.copyFrom(bTmp))
                .setToken(account.token)
                .setUserType(MatchRequests.userTypeOf(state, account.uid))
                .build().toByteString());
    }

    /**
     * Whether another account than the one logged in on the key has the phone or email: the code
     * requests of the bind and change screens (verifyExist) ask for an address free to bind.
     */
    private boolean boundElsewhere(ServerState.AuthKey key, boolean phone, String value) {
        ServerState.Account owner = state.byPhoneOrEmail(phone, value);
        return owner != null && owner.uid != key.uid;
    }

    /** A code by SMS: kept for the phone ("country_number") and printed to the log. */
    private void onSmsCode(Channel ch, ServerState.AuthKey key, User.Req_sms_code req) throws GeneralSecurityException {
        if (req.getPhone().isEmpty() || (req.getVerifyExist() && boundElsewhere(key, true, req.getPhone()))) {
            sendError(ch, key, STATUS_CONFLICT, "another account has this phone number");
            return;
        }
        ServerState.Code code = state.newCode(true, req.getPhone());
        LOG.info("SMS code for " + req.getPhone() + ": " + code.code);
        send(ch, key, RES_SMS_CODE, User.Res_sms_code.newBuilder().setReqId(code.reqId).setHighFrequency(false)
                .build().toByteString());
    }

    /** A code by email: kept for the address and printed to the log. */
    private void onEmailCode(Channel ch, ServerState.AuthKey key, User.Req_email_code req) throws GeneralSecurityException {
        if (req.getEmail().isEmpty() || (req.getVerifyExist() && boundElsewhere(key, false, req.getEmail()))) {
            sendError(ch, key, STATUS_CONFLICT, "another account has this email address");
            return;
        }
        ServerState.Code code = state.newCode(false, req.getEmail());
        LOG.info("email code for " + req.getEmail() + ": " + code.code);
        send(ch, key, RES_EMAIL_CODE, ByteString.EMPTY);
    }

    /**
     * Login by a phone or email code: the account the phone or email is bound to, or a new one
     * bound to it; the request's s and v are its auto-login verifier, its A opens the exchange.
     */
    private void onLoginByCode(Channel ch, ServerState.AuthKey key, User.login_by_email_phone req) throws GeneralSecurityException {
        boolean phone = req.getPhoneOrEmail();
        if (!state.useCode(phone, req.getValue(), req.getReqId(), req.getCode())) {
            sendError(ch, key, STATUS_LOGIN_FAILED, "the code is wrong or expired");
            return;
        }
        ServerState.Account account = state.byPhoneOrEmail(phone, req.getValue());
        if (account == null) {
            account = state.registerByPhoneOrEmail(phone, req.getValue());
            LOG.info("registered uid " + account.uid + " Bat ID " + account.batId + " for " + req.getValue());
        }
        // this phone holds no proof of the login password
        SettingsRequests.of(state).keepLoginProof(account.uid, null);
        byte[] bTmp = logIn(key, account, req.getV().toByteArray(), req.getPswdA().toByteArray());
        LOG.info("uid " + account.uid + " logged in with a code");
        sendLoggedIn(ch, key, account, bTmp);
    }

    /**
     * Password recovery, step 1: a code to the phone or email bound to the Bat ID's account (the
     * value must be that phone or email).
     */
    private void onRecoveryCode(Channel ch, ServerState.AuthKey key, Setting.Verification_phone_email req) throws GeneralSecurityException {
        ServerState.Account account = state.byBatId(req.getBatId());
        boolean phone = req.getPhoneOrEmail();
        Setting.Verification_phone_email_ack.Builder ack = Setting.Verification_phone_email_ack.newBuilder();
        if (account != null && account == state.byPhoneOrEmail(phone, req.getValue())) {
            ServerState.Code code = state.newCode(phone, req.getValue());
            LOG.info((phone ? "SMS" : "email") + " recovery code for " + req.getValue() + ": " + code.code);
            ack.setStatus(true).setReqId(code.reqId);
        } else {
            ack.setStatus(false);
        }
        send(ch, key, RES_RECOVERY_CODE, ack.build().toByteString());
    }

    /** Password recovery, step 2: a right code gives the token that allows one reset. */
    private void onRecoveryCheck(Channel ch, ServerState.AuthKey key, Setting.Verification_code req) throws GeneralSecurityException {
        boolean phone = req.getPhoneOrEmail();
        ServerState.Account account = state.byPhoneOrEmail(phone, req.getValue());
        Setting.Verification_code_ack.Builder ack = Setting.Verification_code_ack.newBuilder();
        if (account != null && state.useCode(phone, req.getValue(), req.getReqId(), req.getCode())) {
            synchronized (state) {
                account.resetToken = ServerState.newToken();
                ack.setStatus(true).setAuthToken(account.resetToken);
            }
        } else {
            ack.setStatus(false);
        }
        send(ch, key, RES_RECOVERY_CHECK, ack.build().toByteString());
    }

    /** Password recovery, step 3: the token's account gets the new login verifier. */
    private void onResetPassword(Channel ch, ServerState.AuthKey key, Setting.Reset_pswd req) throws GeneralSecurityException {
        ServerState.Account account = state.byBatId(req.getBatId());
        boolean ok;
        synchronized (state) {
            ok = account != null && account.resetToken != null && account.resetToken.equals(req.getAuthToken())
                    && !req.getS().isEmpty() && !req.getV().isEmpty();
            if (ok) {
                account.salt = req.getS().toByteArray();
                account.verifier = req.getV().toByteArray();
                account.resetToken = null;
            }
        }
        if (!ok) {
            sendError(ch, key, STATUS_BAD_REQUEST, "the reset is not allowed");
            return;
        }
        LOG.info("uid " + account.uid + " has a new password");
        send(ch, key, RES_RESET_PSWD, ByteString.EMPTY);
    }

    /** Logout: unbinds the account from the key and closes its auto-login. */
    private void onLogout(Channel ch, ServerState.AuthKey key) throws GeneralSecurityException {
        synchronized (state) {
            ServerState.Account account = key.uid == 0 ? null : state.byUid(key.uid);
            if (account != null) {
                account.autoExchange = null;
                account.autoA = null;
                account.autoVerifier = null;
                account.token = null;
            }
            key.uid = 0;
        }
        send(ch, key, RES_LOGOUT, ByteString.EMPTY);
    }

    /** Destroy account: the account is no more (its Bat ID, phone or email log in no longer). */
    private void onDestroyAccount(Channel ch, ServerState.AuthKey key) throws GeneralSecurityException {
        ServerState.Account account = key.uid == 0 ? null : state.byUid(key.uid);
        if (account == null) {
            sendError(ch, key, STATUS_UNAUTHORIZED, "not logged in");
            return;
        }
        state.remove(account);
        LOG.info("uid " + account.uid + " destroyed its account");
        send(ch, key, RES_CLEAN_ACCOUNT, ByteString.EMPTY);
    }

    /** Tells the devices the account was logged in on that it logged in elsewhere. */
    static void kickOthers(ServerState state, List<ServerState.AuthKey> others) {
        for (ServerState.AuthKey other : others) {
            Channel ch;
            synchronized (state) {
                ch = other.channel;
            }
            if (ch != null && ch.isActive()) {
                try {
                    sendError(ch, other, STATUS_OTHER_DEVICE, "logged in on another device");
                } catch (GeneralSecurityException e) {
                    LOG.log(Level.WARNING, "could not tell auth key " + other.authKeyId, e);
                }
            }
        }
    }

    // ------------------------------------------------------------------ sending

    private static byte[] plainFrame(long authKeyId, int crcId, ByteString data) {
        Base.Bat_data_without_header body = Base.Bat_data_without_header.newBuilder()
                .setCrcId(crcId)
                .setData(data)
                .build();
        return FrameCrypto.assemble(authKeyId, new byte[16], body.toByteArray());
    }

    private static void sendPlain(Channel ch, long authKeyId, int crcId, ByteString data) {
        byte[] frame = plainFrame(authKeyId, crcId, data);
        if (FrameCrypto.containsDelimiter(frame)) {
            LOG.warning("plain frame crc " + Integer.toHexString(crcId) + " holds the delimiter; the app will split it");
        }
        write(ch, frame);
    }

    private static void sendPlainError(Channel ch, long authKeyId, int code, String msg) {
        LOG.info("error " + code + ": " + msg);
        sendPlain(ch, authKeyId, ERROR, Base.Error.newBuilder().setCode(code).setMsg(msg).build().toByteString());
    }

    static void sendError(Channel ch, ServerState.AuthKey key, int code, String msg) throws GeneralSecurityException {
        LOG.info("error " + code + " to auth key " + key.authKeyId + ": " + msg);
        send(ch, key, ERROR, Base.Error.newBuilder().setCode(code).setMsg(msg).build().toByteString());
    }

    /**
     * Sends an encrypted frame. A frame whose bytes hold the delimiter, or whose msg_key starts
     * with 4 zero bytes (the app would take it for plain), is made again with the next message id.
     */
    static void send(Channel ch, ServerState.AuthKey key, int crcId, ByteString data) throws GeneralSecurityException {
        for (int i = 0; i < MAX_TRIES; i++) {
            Base.InnerHeader header;
            synchronized (key) {
                long messageId = Math.max(fixedPointNow(), key.lastMessageId + 1);
                key.lastMessageId = messageId;
                header = Base.InnerHeader.newBuilder()
                        .setAuthKeyId(key.authKeyId)
                        .setSalt(key.salt)
                        .setSessionId(key.sessionId)
                        .setMessageId(messageId)
                        .setSeqNo(key.seqNo++)
                        .build();
            }
            Base.Bat_data batData = Base.Bat_data.newBuilder()
                    .setInnerHeader(header)
                    .setCrcId(crcId)
                    .setData(data)
                    .build();
            byte[] frame = FrameCrypto.seal(key.authKeyId, key.shareKey, batData.toByteArray());
            FrameCrypto.Frame parts = FrameCrypto.parse(frame);
            if (!parts.isPlain() && !FrameCrypto.containsDelimiter(frame)) {
                write(ch, frame);
                return;
            }
        }
        LOG.warning("could not make a frame for crc " + Integer.toHexString(crcId) + " without the delimiter");
    }

    private static void write(Channel ch, byte[] frame) {
        ByteBuf buf = Unpooled.buffer(frame.length + FrameCrypto.DELIMITER.length);
        buf.writeBytes(frame);
        buf.writeBytes(FrameCrypto.DELIMITER);
        ch.writeAndFlush(buf);
    }
}
