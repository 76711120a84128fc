/*
 * Stand-in of the app's server (the real one cannot be had): the settings part, the requests of
 * the settings, privacy and security screens (switches, blacklist, invisible list, secret words,
 * language, public key), with what each user set kept in memory by uid.
 */
package standin.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import batprotobuf.Setting;
import com.google.protobuf.ByteString;
import batprotobuf.User;

/**
 * The settings requests. A switch request carries one int: the switch's code in the high bits and
 * its value in the low ones (0x33000001: typing status on), or, for the history clear interval,
 * 0xA in the top 4 bits and the interval in the other 28. The answer repeats the int: the app
 * names the switch from it and stores the value it sent.
 */
final class SettingsRequests {
    private static final Logger LOG = Logger.getLogger("standin.server");

    // requests (app → server) and their answers
    static final int REQ_SET_SWITCH = 0xa56789a3;
    static final int RES_SET_SWITCH = 0xa56789a4;
    static final int REQ_GET_ALL_SETTINGS = 0xa6789a52;
    static final int RES_ALL_SETTINGS = 0xa6789a53;
    static final int REQ_UPDATE_BLACKLIST = 0xa7778b30;
    static final int RES_UPDATE_BLACKLIST = 0xa7778b31;
    static final int REQ_UPDATE_PUBKEY = 0xa7778b32;
    static final int RES_UPDATE_PUBKEY = 0xa7778b33;
    static final int REQ_CREATE_SECRET = 0xa7778b36;
    static final int RES_CREATE_SECRET = 0xa7778b37;
    static final int REQ_UPDATE_SECRET = 0xa7778b38;
    static final int RES_UPDATE_SECRET = 0xa7778b39;
    static final int REQ_DELETE_SECRET = 0xa7778b3a;
    static final int RES_DELETE_SECRET = 0xa7778b3b;
    static final int REQ_QUERY_SECRET = 0xa7778b3c;
    static final int RES_QUERY_SECRET = 0xa7778b3d;
    static final int REQ_SECRET_MEMBER = 0xa7778b3e;
    static final int RES_SECRET_MEMBER = 0xa7778b3f;
    static final int REQ_UPDATE_LANGUAGE = 0xa7778b79;
    static final int RES_UPDATE_LANGUAGE = 0xa7778b7a;
    static final int REQ_UPDATE_INVISIBLE = 0xa7778c18;
    static final int REQ_UPDATE_PSWD = 0xa7778b14;
    static final int REQ_UPDATE_EMAIL = 0xa7778b2e;
    static final int RES_UPDATE_EMAIL = 0xa7778b2f;
    static final int REQ_UPDATE_PHONE = 0xa7778b1a;
    static final int RES_UPDATE_PHONE = 0xa7778b2b;
    static final int REQ_CHANGE_PHONE = 0xa7778b1c;
    static final int RES_CHANGE_PHONE = 0xa7778b1d;
    static final int REQ_VERIFY_SMS_CODE = 0xa7778b46;
    static final int RES_VERIFY_SMS_CODE = 0xa7778b47;
    static final int REQ_VERIFY_EMAIL_CODE = 0xa7778b44;
    static final int RES_VERIFY_EMAIL_CODE = 0xa7778b45;
    static final int INFO_PUSH_TOKEN = 0xa7678b0d;
    static final int RES_PUSH_TOKEN = 0xa7678b0e;
    static final int REQ_GET_VERSION = 0x97778c18;
    static final int RES_VERSION = 0x97778c19;
    static final int REQ_DEVICE_MANAGE = 0xa7778b7d;
    static final int REQ_SET_COUNTRY = 0xa7778d12;
    static final int RES_SET_COUNTRY = 0xa7778d13;
    static final int RES_DEVICE_MANAGE = 0xa7778b7e;
    static final int RES_UPDATE_PSWD = 0xa7778b15;
    static final int RES_UPDATE_INVISIBLE = 0xa7778c19;
    static final int REQ_USER_LAST_TIME = 0xa7778b7b;
    static final int RES_USER_LAST_TIME = 0xa7778b7c;

    /** The history clear interval: 0xA in the top 4 bits, the interval in the other 28. */
    static final int CLEAN_TIME = 0xA0000000;
    /**
     * The switches the app sets (TcpRequestHelper), by code: screen and destroy passcodes, auto
     * clear of call/chat/group/notice history, single/group notification display and preview, sound,
     * vibration, invisible to all, add me by phone/Bat ID/QR code/email, typing status, read
     * status, phone contacts, added by others, screenshot notice, the feed's "all", password
     * protection.
     */
    private static final Set<Integer> SWITCHES = new HashSet<>(Arrays.asList(
            0x11000000, 0x12000000, 0x12200000, 0x12300000, 0x12400000, 0x12500000,
            0x21000000, 0x22000000, 0x23000000, 0x24000000, 0x25000000, 0x26000000,
            0x31000000, 0x32100000, 0x32200000, 0x32300000, 0x32400000,
            0x33000000, 0x34000000, 0x35000000, 0x36000000, 0x37000000, 0x3A000000, 0x40000000));

    /** What one user set. */
    static final class UserSettings {
        /** Switch values by code; a switch never set has no entry. */
        final Map<Integer, Integer> switches = new HashMap<>();
        final Set<Integer> blacklist = new LinkedHashSet<>();
        final Set<Integer> invisibleTo = new LinkedHashSet<>();
        /** The user's secret words by id, in the order made. */
        final Map<Long, Secret> secrets = new LinkedHashMap<>();
        String language;
        /** The country code the app sent (once, after its first login). */
        String country;
        /** The screen (2) and destroy (3) passcodes' salt and verifier, by key. */
        final Map<Integer, byte[][]> passcodes = new HashMap<>();
        /**
         * By password key, the exchange whose proof the app keeps as the password's old proof:
         * key 1 the last password login or change, keys 2 and 3 the last set or all-settings answer.
         */
        final Map<Integer, SrpVerifier> proofs = new HashMap<>();
        /** The phone's push token (Info_push_token: token, its kind, the language of the pushes). */
        batprotobuf.Message.Info_push_token pushToken;
        /** Given for a right code of the bound phone: allows one change of the phone. */
        String phoneChangeToken;
    }

    /** A secret word and the peers it is shared with. */
    static final class Secret {
        final long id;
        final String word;
        final List<Integer> peers = new ArrayList<>();

        Secret(long id, String word) {
            this.id = id;
            this.word = word;
        }
    }

    /** The settings part of each running server, for the other parts to ask. */
    private static final PartsOfServers<SettingsRequests> PARTS = new PartsOfServers<>();

    private final ServerState state;
    private final Map<Integer, UserSettings> byUid = new HashMap<>();
    private long nextSecretId = 1;
    /** The newest app version on offer (see {@link #publishVersion}), or null. */
    private Setting.Res_version published;

    private SettingsRequests(ServerState state) {
        this.state = state;
    }

    /** Adds this part's handlers to the server's table. */
    static SettingsRequests register(Map<Integer, RequestHandler> table, ServerState state) {
        SettingsRequests part = PARTS.put(state, new SettingsRequests(state));
        table.put(REQ_SET_SWITCH, part::onSetSwitch);
        table.put(REQ_GET_ALL_SETTINGS, part::onGetAllSettings);
        table.put(REQ_UPDATE_BLACKLIST, part::onUpdateBlacklist);
        table.put(REQ_UPDATE_INVISIBLE, part::onUpdateInvisible);
        table.put(REQ_UPDATE_PUBKEY, part::onUpdatePubKey);
        table.put(REQ_CREATE_SECRET, part::onCreateSecret);
        table.put(REQ_UPDATE_SECRET, part::onUpdateSecret);
        table.put(REQ_DELETE_SECRET, part::onDeleteSecret);
        table.put(REQ_QUERY_SECRET, part::onQuerySecret);
        table.put(REQ_SECRET_MEMBER, part::onSecretMember);
        table.put(REQ_UPDATE_LANGUAGE, part::onUpdateLanguage);
        table.put(REQ_UPDATE_PSWD, part::onUpdatePassword);
        table.put(REQ_UPDATE_EMAIL, part::onUpdateEmail);
        table.put(REQ_UPDATE_PHONE, part::onUpdatePhone);
        table.put(REQ_GET_VERSION, part::onGetVersion);
        table.put(INFO_PUSH_TOKEN, part::onPushToken);
        table.put(REQ_VERIFY_SMS_CODE, part::onVerifyPhone);
        table.put(REQ_VERIFY_EMAIL_CODE, part::onVerifyEmail);
        table.put(REQ_CHANGE_PHONE, part::onChangePhone);
        table.put(REQ_DEVICE_MANAGE, part::onDeviceManage);
        table.put(REQ_SET_COUNTRY, part::onSetCountry);
        table.put(REQ_USER_LAST_TIME, part::onUserLastTime);
        return part;
    }

    /** The settings part of the server whose state this is (null before it registered). */
    static SettingsRequests of(ServerState state) {
        return PARTS.of(state);
    }

    // ------------------------------------------------------------------ what other parts ask

    /** The value of a switch (its code, e.g. 0x33000000), or the default when the user never set it. */
    synchronized int switchValue(int uid, int code, int defaultValue) {
        UserSettings s = byUid.get(uid);
        Integer v = s == null ? null : s.switches.get(code);
        return v == null ? defaultValue : v;
    }

    /** Whether the user blocked the peer. */
    synchronized boolean blocks(int uid, int peerUid) {
        UserSettings s = byUid.get(uid);
        return s != null && s.blacklist.contains(peerUid);
    }

    /** Whether the user is invisible to the peer. */
    synchronized boolean invisibleTo(int uid, int peerUid) {
        UserSettings s = byUid.get(uid);
        return s != null && s.invisibleTo.contains(peerUid);
    }

    /** The push token the user's phone last sent, or null. */
    synchronized String pushToken(int uid) {
        UserSettings s = byUid.get(uid);
        return s == null || s.pushToken == null ? null : s.pushToken.getDeviceToken();
    }

    synchronized String language(int uid) {
        UserSettings s = byUid.get(uid);
        return s == null ? null : s.language;
    }

    /** Each user's country code as its app sent it, by uid. */
    synchronized Map<Integer, String> countries() {
        Map<Integer, String> countries = new HashMap<>();
        byUid.forEach((uid, s) -> countries.put(uid, s.country));
        return countries;
    }

    private UserSettings of(int uid) {
        return byUid.computeIfAbsent(uid, k -> new UserSettings());
    }

    /** Offers a new app version: apps of an older version code are told of it. */
    synchronized void publishVersion(int code, String name, String url, boolean mandatory, String info) {
        published = Setting.Res_version.newBuilder().setVersionCode(code).setVersionName(name).setUrl(url)
                .setIsMandatoryUpdate(mandatory ? 1 : 0).setVersionInfo(info).setVersionInfoEnglish(info).build();
    }

    // ------------------------------------------------------------------ handlers

    /** Keeps the phone's push token for pushes while it is offline. */
    private void onPushToken(Request r) throws Exception {
        ServerState.Account account = r.account();
        if (account == null) {
            return;
        }
        batprotobuf.Message.Info_push_token token = batprotobuf.Message.Info_push_token.parseFrom(r.body);
        synchronized (this) {
            of(account.uid).pushToken = token;
        }
        r.reply(RES_PUSH_TOKEN, null);
    }

    /** The version on offer when it is newer than the app's (its code in the request), else version code 0. */
    private void onGetVersion(Request r) throws Exception {
        int current = Setting.Req_get_version.parseFrom(r.body).getCode();
        Setting.Res_version offer;
        synchronized (this) {
            offer = published != null && published.getVersionCode() > current ? published : null;
        }
        r.reply(RES_VERSION, offer == null ? Setting.Res_version.getDefaultInstance() : offer);
    }

    private void onSetSwitch(Request r) throws Exception {
        ServerState.Account account = r.account();
        if (account == null) {
            return;
        }
        int switchAndVal = Setting.Req_set_switch.parseFrom(r.body).getSwitchAndVal();
        int code;
        int value;
        if ((switchAndVal & 0xF0000000) == CLEAN_TIME) {
            code = CLEAN_TIME;
            value = switchAndVal & 0x0FFFFFFF;
        } else {
            code = switchAndVal & 0xFFF00000;
            value = switchAndVal & 0x000FFFFF;
            if (!SWITCHES.contains(code) || value > 1) {
                r.error(ConnectionHandler.STATUS_BAD_REQUEST, "no such switch: " + Integer.toHexString(switchAndVal));
                return;
            }
        }
        synchronized (this) {
            of(account.uid).switches.put(code, value);
        }
        LOG.info("uid " + account.uid + " set switch " + Integer.toHexString(code) + " to " + value);
        r.reply(RES_SET_SWITCH, Setting.Req_set_switch.newBuilder().setSwitchAndVal(switchAndVal).build());
    }

    /**
     * Every switch the user set, coded as the set requests code them, and the passcodes' salts and
     * B for the request's A (one A for both).
     */
    private void onGetAllSettings(Request r) throws Exception {
        ServerState.Account account = r.account();
        if (account == null) {
            return;
        }
        byte[] publicA = Setting.Req_get_all_settings.parseFrom(r.body).getPswdA().toByteArray();
        Setting.Res_all_settings.Builder all = Setting.Res_all_settings.newBuilder();
        synchronized (this) {
            UserSettings settings = of(account.uid);
            for (Map.Entry<Integer, Integer> s : settings.switches.entrySet()) {
                all.addSwitchAndVal(s.getKey() | s.getValue());
            }
            for (int key = 2; key <= 3 && publicA.length > 0; key++) {
                byte[][] passcode = settings.passcodes.get(key);
                byte[] salt = passcode == null ? new byte[16] : passcode[0];
                SrpVerifier exchange;
                try {
                    if (passcode == null) {
                        ServerState.RANDOM.nextBytes(salt);
                        exchange = SrpVerifier.unset(publicA);
                    } else {
                        exchange = new SrpVerifier(passcode[1], publicA);
                        settings.proofs.put(key, exchange);
                    }
                } catch (IllegalArgumentException e) {
                    r.error(ConnectionHandler.STATUS_BAD_REQUEST, e.getMessage());
                    return;
                }
                all.addPasscodes(Setting.Passcode_exchange.newBuilder().setKey(key)
                        .setS(ByteString.copyFrom(salt)).setB(ByteString.copyFrom(exchange.publicB())));
            }
        }
        r.reply(RES_ALL_SETTINGS, all.build());
    }

    /**
     * Keeps the exchange of a password login as the login password's (key 1) old proof; null
     * forgets it (a login by code: that phone holds no proof of the password).
     */
    synchronized void keepLoginProof(int uid, SrpVerifier exchange) {
        if (exchange == null) {
            of(uid).proofs.remove(1);
        } else {
            of(uid).proofs.put(1, exchange);
        }
    }

    /**
     * A new password of the logged-in user: the login password (key 1) replaces the account's
     * login verifier; the screen and destroy passcodes (keys 2, 3) are kept with the settings.
     * A password whose proof the app keeps (see {@link UserSettings#proofs}) changes only with
     * that old proof. The answer repeats the key, with the server value B for the client's A.
     */
    private void onUpdatePassword(Request r) throws Exception {
        ServerState.Account account = r.account();
        if (account == null) {
            return;
        }
        User.Update_pswd req = User.Update_pswd.parseFrom(r.body);
        int key = req.getKey();
        if (key < 1 || key > 3 || req.getS().isEmpty() || req.getV().isEmpty()) {
            r.error(ConnectionHandler.STATUS_BAD_REQUEST, "a password needs its key, s and v");
            return;
        }
        byte[] salt = req.getS().toByteArray();
        byte[] verifier = req.getV().toByteArray();
        SrpVerifier exchange;
        try {
            exchange = new SrpVerifier(verifier, req.getPswdA().toByteArray());
        } catch (IllegalArgumentException e) {
            r.error(ConnectionHandler.STATUS_BAD_REQUEST, e.getMessage());
            return;
        }
        synchronized (this) {
            SrpVerifier old = of(account.uid).proofs.get(key);
            if (old != null && !old.checkProof(req.getOldProof().toByteArray())) {
                r.error(ConnectionHandler.STATUS_BAD_REQUEST, "the old password is wrong");
                return;
            }
            of(account.uid).proofs.put(key, exchange);
            if (key != 1) {
                of(account.uid).passcodes.put(key, new byte[][]{salt, verifier});
            }
        }
        if (key == 1) {
            synchronized (state) {
                account.salt = salt;
                account.verifier = verifier;
            }
        }
        byte[] b = exchange.publicB();
        LOG.info("uid " + account.uid + " set password " + key);
        r.reply(RES_UPDATE_PSWD, User.Res_update_pswd.newBuilder().setKey(key).setB(ByteString.copyFrom(b)).build());
    }

    private void onSetCountry(Request r) throws Exception {
        ServerState.Account account = r.account();
        if (account == null) {
            return;
        }
        String country = User.Set_country_req.parseFrom(r.body).getCountryCode();
        if (country.isEmpty()) {
            r.error(ConnectionHandler.STATUS_BAD_REQUEST, "no country code");
            return;
        }
        synchronized (this) {
            of(account.uid).country = country;
        }
        r.reply(RES_SET_COUNTRY, null);
    }

    /** Binds an email address to the user with the code sent to it, or unbinds it (no address). */
    private void onUpdateEmail(Request r) throws Exception {
        ServerState.Account account = r.account();
        User.Update_email req = account == null ? null : User.Update_email.parseFrom(r.body);
        if (req != null && bindOrUnbind(r, account, false, req.getEmail(), null, req.getEmailCode())) {
            r.reply(RES_UPDATE_EMAIL, null);
        }
    }

    /** Binds a phone ("country_number") to the user with the code sent to it, or unbinds it (no phone). */
    private void onUpdatePhone(Request r) throws Exception {
        ServerState.Account account = r.account();
        User.Update_phone req = account == null ? null : User.Update_phone.parseFrom(r.body);
        if (req != null && bindOrUnbind(r, account, true, req.getPhone(), req.getReqId(), req.getSmsCode())) {
            r.reply(RES_UPDATE_PHONE, null);
        }
    }

    /** A right code of the user's bound phone gives the token that allows one change of it. */
    private void onVerifyPhone(Request r) throws Exception {
        ServerState.Account account = r.account();
        if (account == null) {
            return;
        }
        User.Req_verrify_sms_code req = User.Req_verrify_sms_code.parseFrom(r.body);
        if (!boundCodeRight(r, account, true, req.getReqId(), req.getSmsCode())) {
            return;
        }
        String token = ServerState.newToken();
        synchronized (this) {
            of(account.uid).phoneChangeToken = token;
        }
        r.reply(RES_VERIFY_SMS_CODE, batprotobuf.Base.StringValue.newBuilder().setValue(token).build());
    }

    /** A right code of the user's bound email address: the app goes on to bind another one. */
    private void onVerifyEmail(Request r) throws Exception {
        ServerState.Account account = r.account();
        User.Req_verrify_email_code req = account == null ? null : User.Req_verrify_email_code.parseFrom(r.body);
        if (req != null && boundCodeRight(r, account, false, null, req.getEmailCode())) {
            r.reply(RES_VERIFY_EMAIL_CODE, null);
        }
    }

    /** Whether the code is the one sent to the user's bound phone or email address; answers the error itself. */
    private boolean boundCodeRight(Request r, ServerState.Account account, boolean phone, String reqId, String code) throws Exception {
        String bound = state.boundTo(account, phone);
        if (bound == null || !state.useCode(phone, bound, reqId, code)) {
            r.error(ConnectionHandler.STATUS_BAD_REQUEST, "the code is wrong");
            return false;
        }
        return true;
    }

    /** Changes the bound phone: the token of the old phone's code and the code sent to the new one. */
    private void onChangePhone(Request r) throws Exception {
        ServerState.Account account = r.account();
        if (account == null) {
            return;
        }
        User.Change_phone req = User.Change_phone.parseFrom(r.body);
        synchronized (this) {
            String token = of(account.uid).phoneChangeToken;
            if (token == null || !token.equals(req.getChangeAuthCode()) || req.getPhone().isEmpty()) {
                r.error(ConnectionHandler.STATUS_BAD_REQUEST, "the old phone was not verified");
                return;
            }
        }
        if (bindOrUnbind(r, account, true, req.getPhone(), req.getReqId(), req.getSmsCode())) {
            synchronized (this) {
                of(account.uid).phoneChangeToken = null;
            }
            r.reply(RES_CHANGE_PHONE, null);
        }
    }

    /**
     * Binds the phone or email address to the account with the code sent to it, in place of the
     * one bound before; an empty value unbinds the bound one with the code sent to that. Answers
     * the error itself.
     *
     * @return whether it was done
     */
    private boolean bindOrUnbind(Request r, ServerState.Account account, boolean phone, String value,
                                 String reqId, String code) throws Exception {
        String bound = state.boundTo(account, phone);
        String target = value.isEmpty() ? bound : value;
        if (target == null || !state.useCode(phone, target, reqId, code)) {
            r.error(ConnectionHandler.STATUS_BAD_REQUEST, "the code is wrong");
            return false;
        }
        if (!value.isEmpty() && !state.bind(phone, value, account)) {
            r.error(ConnectionHandler.STATUS_CONFLICT, "another account has this " + (phone ? "phone number" : "email address"));
            return false;
        }
        if (bound != null && !bound.equals(value)) {
            state.unbind(phone, bound);
        }
        LOG.info("uid " + account.uid + (value.isEmpty() ? " unbound " + bound : " bound " + value));
        return true;
    }

    /** The phones the user logged in on, the latest first. */
    private void onDeviceManage(Request r) throws Exception {
        ServerState.Account account = r.account();
        if (account == null) {
            return;
        }
        List<User.login_device_info> devices;
        synchronized (state) {
            devices = new ArrayList<>(account.devices.values());
        }
        java.util.Collections.reverse(devices);
        r.reply(RES_DEVICE_MANAGE, User.login_device_list.newBuilder().addAllDevices(devices).build());
    }

    private void onUpdateBlacklist(Request r) throws Exception {
        ServerState.Account account = r.account();
        if (account == null) {
            return;
        }
        Setting.Update_blacklist req = Setting.Update_blacklist.parseFrom(r.body);
        if (req.getUid() <= 0 || req.getUid() == account.uid) {
            r.error(ConnectionHandler.STATUS_BAD_REQUEST, "cannot block user " + req.getUid());
            return;
        }
        synchronized (this) {
            Set<Integer> blacklist = of(account.uid).blacklist;
            if (req.getStatus()) {
                blacklist.add(req.getUid());
            } else {
                blacklist.remove(req.getUid());
            }
        }
        r.reply(RES_UPDATE_BLACKLIST, req);
    }

    private void onUpdateInvisible(Request r) throws Exception {
        ServerState.Account account = r.account();
        if (account == null) {
            return;
        }
        Setting.Update_invisible_list req = Setting.Update_invisible_list.parseFrom(r.body);
        synchronized (this) {
            Set<Integer> invisible = of(account.uid).invisibleTo;
            invisible.clear();
            invisible.addAll(req.getToWhomList());
            invisible.remove(account.uid);
        }
        r.reply(RES_UPDATE_INVISIBLE, null);
    }

    /**
     * When the peer was last seen (the chat's title): online now (status 1), else its latest login
     * (status 0); hidden (status -1) from those on the peer's invisible list.
     */
    private void onUserLastTime(Request r) throws Exception {
        ServerState.Account account = r.account();
        if (account == null) {
            return;
        }
        int peer = User.req_user_last_time.parseFrom(r.body).getUid();
        User.res_user_last_time.Builder res = User.res_user_last_time.newBuilder();
        if (invisibleTo(peer, account.uid)) {
            res.setStatus(-1);
        } else if (state.onlineUids().contains(peer)) {
            res.setStatus(1);
        } else {
            ServerState.Account other = state.byUid(peer);
            synchronized (state) {
                for (User.login_device_info device : other == null ? List.<User.login_device_info>of() : other.devices.values()) {
                    res.setLastTime(Math.max(res.getLastTime(), device.getLastLoginTime()));
                }
            }
        }
        r.reply(RES_USER_LAST_TIME, res.build());
    }

    private void onUpdatePubKey(Request r) throws Exception {
        ServerState.Account account = r.account();
        if (account == null) {
            return;
        }
        String pubKey = Setting.Update_pubKey.parseFrom(r.body).getPubkey();
        if (pubKey.isEmpty()) {
            r.error(ConnectionHandler.STATUS_BAD_REQUEST, "no public key");
            return;
        }
        synchronized (state) {
            account.pubKey = pubKey;
        }
        r.reply(RES_UPDATE_PUBKEY, null);
    }

    private void onCreateSecret(Request r) throws Exception {
        ServerState.Account account = r.account();
        if (account == null) {
            return;
        }
        Setting.Create_secret req = Setting.Create_secret.parseFrom(r.body);
        if (req.getSecret().trim().isEmpty()) {
            r.error(ConnectionHandler.STATUS_BAD_REQUEST, "the secret word is empty");
            return;
        }
        if (!allUsers(req.getPeerUidList())) {
            r.error(ConnectionHandler.STATUS_BAD_REQUEST, "a peer of the secret word is no user");
            return;
        }
        Secret secret;
        synchronized (this) {
            secret = new Secret(nextSecretId++, req.getSecret());
            setPeers(secret, req.getPeerUidList(), account.uid);
            of(account.uid).secrets.put(secret.id, secret);
        }
        r.reply(RES_CREATE_SECRET, toProto(secret));
    }

    private void onUpdateSecret(Request r) throws Exception {
        ServerState.Account account = r.account();
        if (account == null) {
            return;
        }
        Setting.Update_secret req = Setting.Update_secret.parseFrom(r.body);
        if (!allUsers(req.getPeerUidList())) {
            r.error(ConnectionHandler.STATUS_BAD_REQUEST, "a peer of the secret word is no user");
            return;
        }
        Secret secret;
        synchronized (this) {
            secret = of(account.uid).secrets.get(req.getSecretId());
            if (secret != null) {
                setPeers(secret, req.getPeerUidList(), account.uid);
            }
        }
        if (secret == null) {
            r.error(ConnectionHandler.STATUS_BAD_REQUEST, "no such secret word: " + req.getSecretId());
            return;
        }
        r.reply(RES_UPDATE_SECRET, null);
    }

    private void onDeleteSecret(Request r) throws Exception {
        ServerState.Account account = r.account();
        if (account == null) {
            return;
        }
        long id = Setting.Delete_secret.parseFrom(r.body).getSecretId();
        Secret removed;
        synchronized (this) {
            removed = of(account.uid).secrets.remove(id);
        }
        if (removed == null) {
            r.error(ConnectionHandler.STATUS_BAD_REQUEST, "no such secret word: " + id);
            return;
        }
        r.reply(RES_DELETE_SECRET, null);
    }

    private void onQuerySecret(Request r) throws Exception {
        ServerState.Account account = r.account();
        if (account == null) {
            return;
        }
        Setting.Secret_list.Builder list = Setting.Secret_list.newBuilder();
        synchronized (this) {
            for (Secret secret : of(account.uid).secrets.values()) {
                list.addSecrets(toProto(secret));
            }
        }
        r.reply(RES_QUERY_SECRET, list.build());
    }

    private void onSecretMember(Request r) throws Exception {
        ServerState.Account account = r.account();
        if (account == null) {
            return;
        }
        long id = Setting.Req_secret_member.parseFrom(r.body).getSecretId();
        List<Integer> peers;
        synchronized (this) {
            Secret secret = of(account.uid).secrets.get(id);
            peers = secret == null ? null : new ArrayList<>(secret.peers);
        }
        if (peers == null) {
            r.error(ConnectionHandler.STATUS_BAD_REQUEST, "no such secret word: " + id);
            return;
        }
        Setting.Secret_members.Builder res = Setting.Secret_members.newBuilder().setSecretId(id);
        for (int peer : peers) {
            ServerState.Account p = state.byUid(peer);
            if (p == null) {
                continue;
            }
            synchronized (state) {
                res.addMembers(User.Im_user_less_info.newBuilder()
                        .setUid(p.uid)
                        .setBatId(p.batId)
                        .setIsBestNum(p.isBestNum())
                        .setNickName(p.nickName == null ? "" : p.nickName)
                        .setAvatar(p.avatar == null ? "" : p.avatar));
            }
        }
        r.reply(RES_SECRET_MEMBER, res.build());
    }

    private void onUpdateLanguage(Request r) throws Exception {
        ServerState.Account account = r.account();
        if (account == null) {
            return;
        }
        String language = Setting.Req_update_user_longuage_type.parseFrom(r.body).getLanguageType();
        if (language.isEmpty()) {
            r.error(ConnectionHandler.STATUS_BAD_REQUEST, "no language");
            return;
        }
        synchronized (this) {
            of(account.uid).language = language;
        }
        r.reply(RES_UPDATE_LANGUAGE, null);
    }

    // ------------------------------------------------------------------ helpers

    private boolean allUsers(List<Integer> uids) {
        for (int uid : uids) {
            if (state.byUid(uid) == null) {
                return false;
            }
        }
        return true;
    }

    /** Sets the secret's peers: each once, the owner left out. */
    private static void setPeers(Secret secret, List<Integer> peers, int owner) {
        secret.peers.clear();
        for (int peer : new LinkedHashSet<>(peers)) {
            if (peer != owner) {
                secret.peers.add(peer);
            }
        }
    }

    private static Setting.Secret toProto(Secret secret) {
        return Setting.Secret.newBuilder()
                .setId(secret.id)
                .setSecret(secret.word)
                .setCount(secret.peers.size())
                .build();
    }
}
