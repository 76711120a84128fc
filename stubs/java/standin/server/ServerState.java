/*
 * Stand-in of the app's server (the real one cannot be had): what the server keeps in memory,
 * the auth keys made by the handshakes and the registered accounts.
 */
package standin.server;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import batprotobuf.Base;
import batprotobuf.User;
import io.netty.channel.Channel;

/**
 * All state of a running server. Methods are synchronized on this object: the connections run on
 * several event-loop threads.
 */
final class ServerState {
    static final SecureRandom RANDOM = new SecureRandom();

    /** The result of one handshake: the link key of one app install, kept across reconnects. */
    static final class AuthKey {
        final long authKeyId;
        final byte[] shareKey;
        final long sessionId;
        final long salt;
        int seqNo;
        long lastMessageId;
        /** The account logged in on this key, 0 when none. */
        int uid;
        /** The channel that last used this key. */
        Channel channel;
        /** Password login in progress: step 1 done, waiting for the proof. */
        int pendingLoginUid;
        SrpVerifier pendingLogin;
        /** The phone that made this key (its DC detail), or null. */
        Base.ConnDetail device;

        AuthKey(long authKeyId, byte[] shareKey, long sessionId, long salt) {
            this.authKeyId = authKeyId;
            this.shareKey = shareKey;
            this.sessionId = sessionId;
            this.salt = salt;
        }
    }

    /** A registered account. */
    static final class Account {
        final int uid;
        /** The Bat ID the account was registered with; it stays the account's. */
        final int ownBatId;
        /** The Bat ID shown for the account: its own, or the pretty number it bound (PrettyRequests). */
        volatile int batId;
        byte[] salt;
        byte[] verifier;
        String nickName;
        String avatar;
        /** What the profile screens set (ProfileRequests): 1 male, 2 female, 0 unset; birthday in s. */
        int gender;
        long birthday;
        String pubKey;
        String token;
        /** Token of a password recovery whose code was right, allowing one reset. */
        String resetToken;
        /** Verifier of the random auto-login password, the client value A and the open exchange. */
        byte[] autoVerifier;
        byte[] autoA;
        SrpVerifier autoExchange;
        /** The phones the account logged in on, by device id, the latest last. */
        final Map<String, User.login_device_info> devices = new LinkedHashMap<>();

        Account(int uid, int batId) {
            this.uid = uid;
            this.ownBatId = batId;
            this.batId = batId;
        }

        /** The user records' isBestNum: 1 when the account shows a pretty number. */
        int isBestNum() {
            return batId != ownBatId ? 1 : 0;
        }
    }

    private final Map<Long, AuthKey> authKeys = new HashMap<>();
    private final Map<Integer, Account> accountsByUid = new HashMap<>();
    private final Map<Integer, Account> accountsByBatId = new HashMap<>();
    private final Map<String, Account> accountsByIdentity = new HashMap<>();
    private final Map<String, Account> accountsByPhoneOrEmail = new HashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    private int nextUid = 10001;

    /** A code sent to a phone or email address, valid for 10 minutes and once. */
    static final class Code {
        final String reqId;
        final String code;
        final long expires;

        Code(String reqId, String code, long expires) {
            this.reqId = reqId;
            this.code = code;
            this.expires = expires;
        }
    }

    private static String target(boolean phone, String value) {
        return (phone ? "phone:" : "email:") + value;
    }

    /** A new code for the phone (4 digits) or email address (6 digits); replaces the last. */
    synchronized Code newCode(boolean phone, String value) {
        String digits = String.valueOf(phone ? 1000 + RANDOM.nextInt(9000) : 100000 + RANDOM.nextInt(900000));
        Code code = new Code(newToken(), digits, System.currentTimeMillis() + 10 * 60_000);
        codes.put(target(phone, value), code);
        return code;
    }

    /** The last code sent to the phone or email address and not yet used, or null. */
    synchronized String sentCode(boolean phone, String value) {
        Code code = codes.get(target(phone, value));
        return code == null ? null : code.code;
    }

    /**
     * Whether the code is the one sent to the phone or email (and the request id, when given, is
     * that sending's); a right code is used up.
     */
    synchronized boolean useCode(boolean phone, String value, String reqId, String code) {
        Code sent = codes.get(target(phone, value));
        if (sent == null || sent.expires < System.currentTimeMillis() || !sent.code.equals(code)
                || (reqId != null && !reqId.isEmpty() && !reqId.equals(sent.reqId))) {
            return false;
        }
        codes.remove(target(phone, value));
        return true;
    }

    synchronized Account byPhoneOrEmail(boolean phone, String value) {
        return accountsByPhoneOrEmail.get(target(phone, value));
    }

    /** Binds the phone ("country_number") or email address to the account; false when another account has it. */
    synchronized boolean bind(boolean phone, String value, Account account) {
        Account owner = accountsByPhoneOrEmail.get(target(phone, value));
        if (owner != null && owner != account) {
            return false;
        }
        accountsByPhoneOrEmail.put(target(phone, value), account);
        return true;
    }

    /** The phone ("country_number") or email address bound to the account, or null. */
    synchronized String boundTo(Account account, boolean phone) {
        for (Map.Entry<String, Account> e : accountsByPhoneOrEmail.entrySet()) {
            if (e.getValue() == account && e.getKey().startsWith(target(phone, ""))) {
                return e.getKey().substring(target(phone, "").length());
            }
        }
        return null;
    }

    /** Unbinds the phone or email address from its account. */
    synchronized void unbind(boolean phone, String value) {
        accountsByPhoneOrEmail.remove(target(phone, value));
    }

    /** A new account bound to the phone or email address. */
    synchronized Account registerByPhoneOrEmail(boolean phone, String value) {
        Account account = register(target(phone, value));
        accountsByPhoneOrEmail.put(target(phone, value), account);
        return account;
    }

    /** A new auth key id: positive, non-zero and unused. */
    synchronized long newAuthKeyId() {
        long id;
        do {
            id = RANDOM.nextLong() & Long.MAX_VALUE;
        } while (id == 0 || authKeys.containsKey(id));
        return id;
    }

    synchronized AuthKey addAuthKey(long authKeyId, byte[] shareKey, long sessionId, long salt) {
        AuthKey key = new AuthKey(authKeyId, shareKey, sessionId, salt);
        authKeys.put(authKeyId, key);
        return key;
    }

    synchronized AuthKey authKey(long authKeyId) {
        return authKeys.get(authKeyId);
    }

    /**
     * Registers a new account with a new uid and a new unused 8-digit Bat ID.
     *
     * @return null when the identity already has an account
     */
    synchronized Account register(String identity) {
        if (accountsByIdentity.containsKey(identity)) {
            return null;
        }
        int batId;
        do {
            batId = 10000000 + RANDOM.nextInt(90000000);
        } while (accountsByBatId.containsKey(batId));
        Account account = new Account(nextUid++, batId);
        accountsByUid.put(account.uid, account);
        accountsByBatId.put(account.batId, account);
        accountsByIdentity.put(identity, account);
        return account;
    }

    /**
     * Makes the number the account's shown Bat ID; its own Bat ID finds it still, the pretty
     * number it showed before is freed.
     *
     * @return false when another account has the number
     */
    synchronized boolean showBatId(Account account, int batId) {
        Account owner = accountsByBatId.get(batId);
        if (owner != null && owner != account) {
            return false;
        }
        if (account.batId != account.ownBatId) {
            accountsByBatId.remove(account.batId);
        }
        accountsByBatId.put(batId, account);
        account.batId = batId;
        return true;
    }

    /** The account with the Bat ID, its own or the pretty number it shows, or null. */
    synchronized Account byBatId(int batId) {
        return accountsByBatId.get(batId);
    }

    /** The account of the Bat ID, for tests that name one. @throws IllegalArgumentException when none has it */
    Account account(int batId) {
        Account a = byBatId(batId);
        if (a == null) {
            throw new IllegalArgumentException("no account " + batId);
        }
        return a;
    }

    synchronized Account byUid(int uid) {
        return accountsByUid.get(uid);
    }

    /**
     * Binds the account to the key and unbinds it from every other key.
     *
     * @return the other keys it was logged in on (their devices are to be told)
     */
    synchronized List<AuthKey> login(AuthKey key, Account account) {
        List<AuthKey> others = new ArrayList<>();
        for (AuthKey other : authKeys.values()) {
            if (other != key && other.uid == account.uid) {
                other.uid = 0;
                others.add(other);
            }
        }
        key.uid = account.uid;
        if (key.device != null) {
            account.devices.remove(key.device.getImei());
            account.devices.put(key.device.getImei(), User.login_device_info.newBuilder()
                    .setPhoneName(key.device.getDeviceName())
                    .setPhoneSystem("Android " + key.device.getOsVersion())
                    .setLastLoginTime(System.currentTimeMillis())
                    .build());
        }
        key.pendingLogin = null;
        key.pendingLoginUid = 0;
        return others;
    }

    /** Removes the account: it is found no more and is logged out of every key. */
    synchronized void remove(Account account) {
        accountsByUid.remove(account.uid);
        accountsByBatId.values().removeIf(a -> a == account);
        accountsByIdentity.values().remove(account);
        accountsByPhoneOrEmail.values().remove(account);
        for (AuthKey key : authKeys.values()) {
            if (key.uid == account.uid) {
                key.uid = 0;
            }
        }
    }

    /** The uids of the accounts logged in on a connection that is open. */
    synchronized List<Integer> onlineUids() {
        java.util.Set<Integer> uids = new java.util.LinkedHashSet<>();
        for (AuthKey key : authKeys.values()) {
            if (key.uid != 0 && key.channel != null && key.channel.isActive()) {
                uids.add(key.uid);
            }
        }
        return new ArrayList<>(uids);
    }

    /** Whether the account is logged in on a connection that is open. */
    synchronized boolean isOnline(int batId) {
        Account account = accountsByBatId.get(batId);
        if (account == null) {
            return false;
        }
        for (AuthKey key : authKeys.values()) {
            if (key.uid == account.uid && key.channel != null && key.channel.isActive()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends a message to every device the account is logged in on.
     *
     * @return whether a device got it (false: the account is offline)
     */
    boolean push(int uid, int crcId, com.google.protobuf.ByteString data) throws java.security.GeneralSecurityException {
        List<AuthKey> keys = new ArrayList<>();
        synchronized (this) {
            for (AuthKey key : authKeys.values()) {
                if (key.uid == uid && key.channel != null && key.channel.isActive()) {
                    keys.add(key);
                }
            }
        }
        for (AuthKey key : keys) {
            ConnectionHandler.send(key.channel, key, crcId, data);
        }
        return !keys.isEmpty();
    }

    /** Pushes of a kept message and of a kept event (Res_offline with the one template). */
    static final int PUSH_MSG = 0xaaaaffff;
    static final int PUSH_SERVICE = 0xaaaa0000;

    /**
     * Delivers a message or event (Msg_service) that the caller keeps for the receiver until it
     * confirms it: pushed at once to the receiver's devices when it is online, else left for the
     * fetch at its next login.
     *
     * @param what for the log, e.g. "message fp from uid 1"
     * @return whether a device got it
     */
    boolean deliver(int receiver, boolean service, com.google.protobuf.ByteString data,
                    batprotobuf.Message.Related_info related, String what) throws java.security.GeneralSecurityException {
        return deliver(receiver, service ? PUSH_SERVICE : PUSH_MSG, service, data, related, what);
    }

    /** {@link #deliver(int, boolean, com.google.protobuf.ByteString, batprotobuf.Message.Related_info, String)} as the push crcId. */
    boolean deliver(int receiver, int crcId, boolean service, com.google.protobuf.ByteString data,
                    batprotobuf.Message.Related_info related, String what) throws java.security.GeneralSecurityException {
        batprotobuf.Message.Res_offline push = batprotobuf.Message.Res_offline.newBuilder()
                .addMsgs(batprotobuf.Message.Msg_template.newBuilder().setIsService(service).setMsgData(data))
                .setRltInfo(related)
                .build();
        boolean online = push(receiver, crcId, push.toByteString());
        java.util.logging.Logger.getLogger("standin.server").info(what + " to uid " + receiver
                + (online ? " pushed" : " kept for the receiver's next login"));
        return online;
    }

    static String newToken() {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }
}
