/*
 * Stand-in of the app's server (the real one cannot be had): the random-match part. The match
 * queue pairs two waiting users into a call room; the room starts when both have joined, each
 * started minute costs each side the match price from its diamonds balance (kept by the contact
 * part), a side that cannot pay the next minute ends the room; the ended rooms make each side's
 * match history. Also the balance request the match screens send, the prices of the match
 * tab's paid filters (the app takes a filter only while the balance holds its price) and the
 * countries its country filter offers (named in the asked language). A user who set filters is
 * paired only with a user who fits them (the gender of its profile, the country its app sent at
 * login) and whose own filters it fits; each filter's price is paid once, with the first minute
 * of the call the match connects, and a balance short of that minute and the filters is answered
 * insBalance (a host's call: refused, 224).
 * The paid 1:1 call: a user dials another (dial_agora), the callee is rung (its incoming call) and
 * answers by joining the room or rejects it; a call to a host costs the caller the host's price
 * per started minute (the host earns it as beans), the caller is told the minutes its balance
 * still pays, warned when it pays no further minute, and the server ends the call (both sides told) when the next one is unpaid.
 * In a started room each side's texts go to the other (numbered per receiver, from 1) and a
 * side's screen blur request (its face lost or back) is passed on; a side's gift is charged from
 * its diamonds, earned by the other and shown to it. A call makes a line of each
 * side's call history (outgoing for the caller; for the callee missed while it lasts 0 s, e.g.
 * rung while offline); a host's history lists all lines, the missed calls or the matches.
 * A host switched online (startWork, and each ping's extraType) is matched with a user who asks
 * for hosts only: that user's app is told to dial it (room type 5), a paid call at its price.
 */
package standin.server;

import java.text.Collator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;

import batprotobuf.Game;
import batprotobuf.Gift;
import batprotobuf.MessageAgora;
import batprotobuf.Modstage;
import batprotobuf.StrangerFinder;

/**
 * The match requests, and a few public entry points for tests that run one app: the balance of
 * an account, and the acts of a second user who has no device in the test (an account made here,
 * waiting in the queue, joining and leaving its room as its app would).
 */
public final class MatchRequests {
    private static final Logger LOG = Logger.getLogger("standin.server");

    // requests (app → server) and their answers
    static final int REQ_GET_BALANCE = 0xa7778c6d;
    static final int RES_GET_BALANCE = 0xa7778c6e;
    static final int REQ_FILTER_PRICES = 0xa7778d02;
    static final int RES_FILTER_PRICES = 0xa7778d03;
    static final int REQ_COUNTRY_LIST = 0xa7778c9b;
    static final int RES_COUNTRY_LIST = 0xa7778c9c;
    static final int REQ_BEGIN_MATCH = 0xa7778c82;
    static final int RES_BEGIN_MATCH = 0xa7778c83;
    static final int REQ_CANCEL_MATCH = 0xa7778c84;
    static final int RES_CANCEL_MATCH = 0xa7778c85;
    static final int REQ_JOIN_ROOM = 0xa7778c88;
    static final int RES_JOIN_ROOM = 0xa7778c89;
    static final int REQ_QUIT_ROOM = 0xa7778c8a;
    static final int RES_QUIT_ROOM = 0xa7778c8b;
    static final int REQ_ROOM_BEAT = 0xa7778c8d;
    static final int RES_ROOM_BEAT = 0xa7778c8e;
    static final int REQ_HISTORY = 0xa7778ca1;
    static final int RES_HISTORY = 0xa7778ca2;
    static final int REQ_FLUSH_HISTORY = 0xa7778ca3;
    static final int RES_FLUSH_HISTORY = 0xa7778ca4;
    static final int REQ_DIAL = 0xa7778c92;
    static final int RES_DIAL = 0xa7778c93;
    static final int REQ_REJECT_CALL = 0xa7778c96;
    static final int RES_REJECT_CALL = 0xa7778c97;
    /** The caller gives up ringing (agora_rejected_by_peer); the callee is told with the same id. */
    static final int REQ_CANCEL_CALL = 0xa7778c99;
    // pushes (server → app)
    static final int PUSH_MATCHED_PEER = 0xa7778c86;
    static final int PUSH_LOW_BALANCE = 0xa7778c8f;
    static final int PUSH_PEER_HANGUP = 0xa7778c91;
    static final int PUSH_PEER_JOINED = 0xa7778c98;
    static final int PUSH_ROOM_TIMED_OUT = 0xa7778c90;
    static final int PUSH_INCOMING_CALL = 0xa7778c94;
    static final int PUSH_CALL_REJECTED = 0xa7778c99;
    static final int PUSH_MINUTES_LEFT = 0xa7778c9f;
    // a started room's texts and screen blur
    static final int REQ_CALL_TEXT = 0xa800003a;
    static final int RES_CALL_TEXT = 0xa800003b;
    static final int PUSH_CALL_TEXT = 0xa800003c;
    static final int REQ_CALL_GIFT = 0xa7778c77;
    static final int RES_CALL_GIFT = 0xa7778c78;
    static final int REQ_SCREEN_BLUR = 0xa8000045;
    /** A host's online switch of the match tab (startWork), answered with no data. */
    static final int REQ_START_WORK = 0xa8000048;
    static final int RES_START_WORK = 0xa8000049;
    static final int PUSH_SCREEN_BLUR = 0xa8000046;
    static final int RES_SCREEN_BLUR = 0xa8000047;
    /** match_history.historyType: a random match, a call. */
    static final int HISTORY_MATCH = 0;
    static final int HISTORY_CALL = 1;
    /** match_history_list.tag of a full (host's) history: the matches, the missed calls, all lines. */
    static final int TAG_MATCHES = 0;
    static final int TAG_MISSED = 1;

    /** Room type of a match between two users: a call room joined over this link (MatchActivity). */
    static final int ROOM_TYPE_CALL = 0;
    /** Room type of a match with a host: the app dials the host (MatchActivity, RtcEngineManager.beginCallVideo). */
    static final int ROOM_TYPE_HOST_CALL = 5;
    /** matched_peer.userType of an ordinary user; of a host, whose calls cost a price per minute. */
    static final int USER_TYPE_USER = 0;
    static final int USER_TYPE_HOST = 3;
    /** sf_peer_hangup.hangupType: the peer left, the balance ran out. */
    static final int HANGUP_BY_PEER = 0;
    static final int HANGUP_LOW_BALANCE = 1;
    /** Diamonds each side pays per started minute of a match call. */
    static final int DEFAULT_MATCH_PRICE = 10;
    /** The diamonds the balance must hold for the match tab's paid filters: a gender, a country, hosts only. */
    static final int GENDER_FILTER_PRICE = 5;
    static final int COUNTRY_FILTER_PRICE = 5;
    static final int HOSTS_FILTER_PRICE = 10;
    /** How long a call rings unanswered before the room is dropped. */
    static final long RING_MS = 30_000;
    /** Status of a dial the caller's balance does not pay (NettyMsgUtils.STATUS_BALANCE_IS_NOT_ENOUGH). */
    static final int STATUS_BALANCE_IS_NOT_ENOUGH = 224;

    /** A user waiting in the queue, with the filters it set: a gender (0 any), a country code ("" any), hosts only. */
    private static final class Waiting {
        final int uid;
        final String matchId;
        final int gender;
        final String country;
        final boolean onlyHosts;
        /** The host it was matched with (its app dials it). */
        int host;
        /** The peer it skipped (Next person): not paired with it. */
        int skipped;

        Waiting(int uid, String matchId, int gender, String country, boolean onlyHosts) {
            this.uid = uid;
            this.matchId = matchId;
            this.gender = gender;
            this.country = country;
            this.onlyHosts = onlyHosts;
        }

        /** What its filters cost, paid once with the first minute of the call the match connects. */
        int filterPrice() {
            return (gender != 0 ? GENDER_FILTER_PRICE : 0) + (country.isEmpty() ? 0 : COUNTRY_FILTER_PRICE)
                    + (onlyHosts ? HOSTS_FILTER_PRICE : 0);
        }
    }

    /** A call room of two matched users. */
    private static final class Room {
        final String id = UUID.randomUUID().toString();
        final String token = ServerState.newToken();
        final int[] uids;
        final boolean[] joined = new boolean[2];
        final long[] history = new long[2];
        /** The number of the last text pushed to each side. */
        final int[] texts = new int[2];
        /** The side that pays each minute, -1: both (a match). */
        final int payer;
        /** What each paying side pays per started minute. */
        final int price;
        /** Each side's match request whose filters it pays with the first minute (null: none). */
        final Waiting[] asked = new Waiting[2];
        long startMillis;
        int minutesPaid;
        ScheduledFuture<?> minuteTimer;
        ScheduledFuture<?> ringTimer;

        Room(int a, int b, int payer, int price) {
            uids = new int[]{a, b};
            this.payer = payer;
            this.price = price;
        }

        int side(int uid) {
            return uids[0] == uid ? 0 : uids[1] == uid ? 1 : -1;
        }

        /** The user's match request whose filters the next minute pays with it: the first minute's only (null: none). */
        Waiting filtersDue(int uid) {
            return minutesPaid == 0 ? asked[side(uid)] : null;
        }
    }

    /** One line of a user's match history. */
    private static final class HistoryLine {
        final long id;
        final int peerUid;
        final int historyType;
        final int mediaType;
        int durationSeconds;
        /** 1: the match ended by this user; the call placed by this user. */
        int out;
        /** 1: listed to the user once. */
        int callStatus;

        HistoryLine(long id, int peerUid, int historyType, int mediaType) {
            this.id = id;
            this.peerUid = peerUid;
            this.historyType = historyType;
            this.mediaType = mediaType;
        }

        boolean missed() {
            return historyType == HISTORY_CALL && out == 0 && durationSeconds == 0;
        }
    }

    private static final PartsOfServers<MatchRequests> PARTS = new PartsOfServers<>();

    private final ServerState state;
    private final LinkedList<Waiting> queue = new LinkedList<>();
    private final Map<String, Room> rooms = new HashMap<>();
    /** uid → its history, newest last. */
    private final Map<Integer, LinkedHashMap<Long, HistoryLine>> histories = new HashMap<>();
    private long nextHistoryId = 1;
    private int matchPrice = DEFAULT_MATCH_PRICE;
    /** host uid → the diamonds a minute of a call to it costs. */
    private final Map<Integer, Integer> hostPrices = new HashMap<>();
    /** user uid → its match with a host, until its app dials the host. */
    private final Map<Integer, Waiting> hostMatches = new HashMap<>();
    /** The uids whose online switch is on (for a host: it may be matched). */
    private final Set<Integer> atWork = new HashSet<>();
    private long minuteMillis = 60_000;
    private final ScheduledExecutorService timers = PartsOfServers.TIMER;

    private MatchRequests(ServerState state) {
        this.state = state;
    }

    /** Adds the match handlers to the server's table. */
    static void register(Map<Integer, RequestHandler> table, ServerState state) {
        MatchRequests m = PARTS.put(state, new MatchRequests(state));
        table.put(REQ_GET_BALANCE, m::onGetBalance);
        table.put(REQ_FILTER_PRICES, m::onFilterPrices);
        table.put(REQ_COUNTRY_LIST, m::onCountryList);
        table.put(REQ_BEGIN_MATCH, m::onBeginMatch);
        table.put(REQ_CANCEL_MATCH, m::onCancelMatch);
        table.put(REQ_JOIN_ROOM, m::onJoinRoom);
        table.put(REQ_QUIT_ROOM, m::onQuitRoom);
        table.put(REQ_ROOM_BEAT, m::onRoomBeat);
        table.put(REQ_HISTORY, m::onHistory);
        table.put(REQ_FLUSH_HISTORY, m::onFlushHistory);
        table.put(REQ_DIAL, m::onDial);
        table.put(REQ_REJECT_CALL, m::onRejectCall);
        table.put(REQ_CANCEL_CALL, m::onCancelCall);
        table.put(REQ_CALL_TEXT, m::onCallText);
        table.put(REQ_CALL_GIFT, m::onCallGift);
        table.put(REQ_SCREEN_BLUR, m::onScreenBlur);
        table.put(REQ_START_WORK, m::onStartWork);
    }

    // ------------------------------------------------------------------ requests

    private void onGetBalance(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        r.reply(RES_GET_BALANCE, Game.get_balance_ack.newBuilder().setDiamond(contacts().diamonds(me.uid))
                .setBeans(WalletRequests.held(state, me.uid)).build());
    }

    private void onFilterPrices(Request r) throws Exception {
        r.reply(RES_FILTER_PRICES, StrangerFinder.get_match_criteria_price_ack.newBuilder().setGenderPrice(GENDER_FILTER_PRICE)
                .setCountryPrice(COUNTRY_FILTER_PRICE).setModelPrice(HOSTS_FILTER_PRICE).build());
    }

    /** The countries the match can be limited to (ISO codes), named in the asked language where it has the names, in its order. */
    private void onCountryList(Request r) throws Exception {
        String lang = StrangerFinder.get_country_list.parseFrom(r.body).getLang();
        Locale locale = Locale.forLanguageTag(lang.equals("zh-s") ? "zh-Hans" : lang.equals("zh-t") ? "zh-Hant" : lang);
        List<StrangerFinder.location> countries = new ArrayList<>();
        for (String code : Locale.getISOCountries()) {
            countries.add(StrangerFinder.location.newBuilder().setIsoCode(code)
                    .setDesc(new Locale("", code).getDisplayCountry(locale)).build());
        }
        Collator order = Collator.getInstance(locale);
        countries.sort((a, b) -> order.compare(a.getDesc(), b.getDesc()));
        r.reply(RES_COUNTRY_LIST, StrangerFinder.get_country_list_ack.newBuilder().addAllList(countries).build());
    }

    /**
     * Puts the user in the queue, or answers insBalance when its diamonds do not pay the first
     * minute and its filters; pairs it with a fitting waiting user at once when there is one.
     * For the next person (its ex_match) it first quits the skipped peer's room, and is not paired with that peer.
     */
    private void onBeginMatch(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        StrangerFinder.begin_match req = StrangerFinder.begin_match.parseFrom(r.body);
        quit(me.uid, req.getEm().getRoomId());
        Waiting asked = new Waiting(me.uid, req.getMatchId(), req.getGender(), req.getCountry(), req.getOnlyMod());
        asked.skipped = req.getEm().getUid();
        boolean poor = contacts().diamonds(me.uid) < price() + asked.filterPrice();
        r.reply(RES_BEGIN_MATCH, StrangerFinder.begin_match_ack.newBuilder().setInsBalance(poor).build());
        if (!poor) {
            enqueue(asked);
        }
    }

    private void onCancelMatch(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        synchronized (state) {
            queue.removeIf(w -> w.uid == me.uid);
        }
        r.reply(RES_CANCEL_MATCH, null);
    }

    private void onJoinRoom(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        String roomId = StrangerFinder.join_room.parseFrom(r.body).getRoomId();
        if (!join(me.uid, roomId, r)) {
            r.error(ConnectionHandler.STATUS_BAD_REQUEST, "no such room");
        }
    }

    private void onQuitRoom(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        String roomId = StrangerFinder.quit_room.parseFrom(r.body).getRoomId();
        quit(me.uid, roomId);
        r.reply(RES_QUIT_ROOM, StrangerFinder.quit_room.newBuilder().setRoomId(roomId).build());
    }

    private void onRoomBeat(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        StrangerFinder.room_hear_beat beat = StrangerFinder.room_hear_beat.parseFrom(r.body);
        String roomId = beat.getRoomId();
        boolean gone;
        synchronized (state) {
            Room room = rooms.get(roomId);
            gone = room == null || room.side(me.uid) < 0;
        }
        // the live room the app is in, if any (the live part keeps those)
        boolean liveGone = !beat.getPubRoomId().isEmpty() && LiveRequests.disposed(state, beat.getPubRoomId());
        r.reply(RES_ROOM_BEAT, StrangerFinder.room_hear_beat_ack.newBuilder()
                .setRoomDisposed(gone).setPubRoomDisposed(liveGone).build());
    }

    /**
     * The user's history, newest first, by page of pageSize lines: the matches by page from 1; a
     * full (host's) history by page from 0, with its calls, of the tag's lines. A full history's
     * lines are marked listed.
     */
    private void onHistory(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        StrangerFinder.match_history_list req = StrangerFinder.match_history_list.parseFrom(r.body);
        boolean full = req.getFull() == 1;
        int size = req.getPageSize() > 0 ? req.getPageSize() : 20;
        int from = Math.max(0, full ? req.getPage() : req.getPage() - 1) * size;
        int tag = full ? req.getTag() : TAG_MATCHES;
        List<HistoryLine> lines = new ArrayList<>();
        synchronized (state) {
            for (HistoryLine line : histories.getOrDefault(me.uid, new LinkedHashMap<>()).values()) {
                if (tag == TAG_MATCHES ? line.historyType == HISTORY_MATCH : tag != TAG_MISSED || line.missed()) {
                    lines.add(line);
                }
            }
        }
        java.util.Collections.reverse(lines);
        StrangerFinder.match_history_list_ack.Builder ack = StrangerFinder.match_history_list_ack.newBuilder();
        for (int i = from; i < lines.size() && i < from + size; i++) {
            HistoryLine line = lines.get(i);
            ServerState.Account peer = state.byUid(line.peerUid);
            StrangerFinder.match_history.Builder b = StrangerFinder.match_history.newBuilder()
                    .setUid(line.peerUid)
                    .setMainApp(true)
                    .setOut(line.out)
                    .setDuration(line.durationSeconds)
                    .setHistoryType(line.historyType)
                    .setMediaType(line.mediaType);
            synchronized (state) {
                b.setUserType(userType(line.peerUid)).setCallStatus(line.callStatus);
                if (full) {
                    line.callStatus = 1;
                }
                if (peer != null) {
                    b.setNickName(peer.nickName == null ? "" : peer.nickName)
                            .setAvatar(peer.avatar == null ? "" : peer.avatar);
                }
            }
            ack.addList(b);
        }
        r.reply(RES_HISTORY, ack.build());
    }

    private void onFlushHistory(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        synchronized (state) {
            // the match history (the calls stay in a host's call history)
            histories.getOrDefault(me.uid, new LinkedHashMap<>()).values().removeIf(line -> line.historyType == HISTORY_MATCH);
        }
        r.reply(RES_FLUSH_HISTORY, null);
    }

    /** A text in a started room: answered with its fp, pushed to the other side numbered. */
    private void onCallText(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        MessageAgora.MsgRecordAgora text = MessageAgora.MsgRecordAgora.parseFrom(r.body);
        int other;
        int number;
        synchronized (state) {
            Room room = rooms.get(text.getRoomId());
            if (room == null || room.side(me.uid) < 0 || room.startMillis == 0) {
                other = 0;
                number = 0;
            } else {
                int otherSide = 1 - room.side(me.uid);
                other = room.uids[otherSide];
                number = ++room.texts[otherSide];
            }
        }
        if (other == 0) {
            r.error(ConnectionHandler.STATUS_BAD_REQUEST, "not in a started room");
            return;
        }
        r.reply(RES_CALL_TEXT, MessageAgora.MsgRecordAgoraAck.newBuilder().setFp(text.getMsgFp()).build());
        push(other, PUSH_CALL_TEXT, MessageAgora.RcvMsgRecordAgora.newBuilder()
                .setMsg(text.toBuilder().setFrom(me.uid).setTo(other).setMsgIncreasId(number)).build());
    }

    /**
     * A side of a started room gives the other a gift: its price is charged from the sender's
     * diamonds and earned by the other; the ack carries the request back; the other is shown it.
     * Refused when the two are not in a started room together, or the balance is short.
     */
    private void onCallGift(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        Gift.send_live_gift req = Gift.send_live_gift.parseFrom(r.body);
        Gift.gift gift = LiveRequests.gift(req.getGiftId());
        synchronized (state) {
            Room room = roomOf(me.uid);
            String refused = room == null || room.startMillis == 0 || room.uids[1 - room.side(me.uid)] != req.getTo()
                    ? "not in a call with the user" : LiveRequests.charge(state, me.uid, req.getTo(), gift);
            if (refused != null) {
                r.error(ConnectionHandler.STATUS_BAD_REQUEST, refused);
                return;
            }
        }
        r.reply(RES_CALL_GIFT, req);
        push(req.getTo(), LiveRequests.PUSH_GIFT, LiveRequests.received(state, me.uid, gift));
    }

    /** A side asks for its picture blurred (or clear) on the other side of its room. */
    private void onScreenBlur(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        StrangerFinder.screenBlur blur = StrangerFinder.screenBlur.parseFrom(r.body);
        int other;
        synchronized (state) {
            Room room = rooms.get(blur.getRoomId());
            other = room == null || room.side(me.uid) < 0 ? 0 : room.uids[1 - room.side(me.uid)];
        }
        if (other == 0) {
            r.error(ConnectionHandler.STATUS_BAD_REQUEST, "not in this room");
            return;
        }
        r.reply(RES_SCREEN_BLUR, null);
        push(other, PUSH_SCREEN_BLUR, blur.toBuilder().setTo(other).build());
    }

    /** A host's online switch: on, it is matched with the first user waiting for hosts only. */
    private void onStartWork(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        r.reply(RES_START_WORK, null);
        setAtWork(state, me.uid, StrangerFinder.startWork.parseFrom(r.body).getOn());
    }

    /** The user's online switch (its request, or the one its pings carry). */
    static void setAtWork(ServerState state, int uid, boolean on) throws Exception {
        MatchRequests m = PARTS.of(state);
        Waiting user = null;
        Map<Integer, String> countries = SettingsRequests.of(state).countries();
        synchronized (state) {
            if (m == null || !on) {
                if (m != null) {
                    m.atWork.remove(uid);
                }
                return;
            }
            m.atWork.add(uid);
            for (Iterator<Waiting> it = m.queue.iterator(); it.hasNext() && m.freeHost(uid); ) {
                Waiting w = it.next();
                if (w.onlyHosts && w.uid != uid && m.fits(w, uid, countries)) {
                    it.remove();
                    user = w;
                    w.host = uid;
                    m.hostMatches.put(w.uid, w);
                    break;
                }
            }
        }
        if (user != null) {
            m.push(user.uid, PUSH_MATCHED_PEER, m.matchedPeer(user.matchId, null, uid));
        }
    }

    /** Whether the user fits what the waiting user asked for: its gender, its country (countries: by uid). Call holding the state's lock. */
    private boolean fits(Waiting w, int uid, Map<Integer, String> countries) {
        return (w.gender == 0 || state.byUid(uid).gender == w.gender)
                && (w.country.isEmpty() || w.country.equalsIgnoreCase(countries.get(uid)));
    }

    /** Whether the user is a host that switched online, is connected and in no room. Call holding the state's lock. */
    private boolean freeHost(int uid) {
        return hostPrices.containsKey(uid) && atWork.contains(uid) && roomOf(uid) == null
                && state.onlineUids().contains(uid);
    }

    // ------------------------------------------------------------------ calls

    /**
     * A call: refused (224) when the callee is a host whose minute the balance does not pay,
     * answered busy when either side is in a room; else a room rings the callee until it answers
     * (joins), rejects, the caller cancels, or the ring times out.
     */
    private void onDial(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        StrangerFinder.dial_agora req = StrangerFinder.dial_agora.parseFrom(r.body);
        ServerState.Account peer = state.byUid(req.getUid());
        if (peer == null || peer.uid == me.uid) {
            r.error(ConnectionHandler.STATUS_BAD_REQUEST, "no such user to call");
            return;
        }
        Room room = null;
        synchronized (state) {
            int price = hostPrices.getOrDefault(peer.uid, 0);
            // the dial of the host it was matched with: the match's filters are paid with the first minute
            Waiting asked = hostMatches.remove(me.uid);
            if (asked != null && asked.host != peer.uid) {
                asked = null;
            }
            if (contacts().diamonds(me.uid) < price + (asked == null ? 0 : asked.filterPrice())) {
                r.error(STATUS_BALANCE_IS_NOT_ENOUGH, "the balance does not pay a minute of this call");
                return;
            }
            if (roomOf(me.uid) == null && roomOf(peer.uid) == null) {
                room = new Room(me.uid, peer.uid, 0, price);
                room.asked[0] = asked;
                rooms.put(room.id, room);
                addHistory(room, HISTORY_CALL, req.getAgoraType());
                Room ringing = room;
                room.ringTimer = timers.schedule(() -> ringOut(ringing), RING_MS, TimeUnit.MILLISECONDS);
            }
        }
        if (room == null) {
            r.reply(RES_DIAL, StrangerFinder.dial_agora_ack.newBuilder().setPeerBusy(true).build());
            return;
        }
        r.reply(RES_DIAL, StrangerFinder.dial_agora_ack.newBuilder().setRoomId(room.id).setToken(room.token).build());
        StrangerFinder.agora_chat_req_info call;
        synchronized (state) {
            call = StrangerFinder.agora_chat_req_info.newBuilder()
                    .setMediatType(req.getAgoraType())
                    .setRoomId(room.id)
                    .setToken(room.token)
                    .setUid(me.uid)
                    .setName(me.nickName == null ? "" : me.nickName)
                    .setAvatar(me.avatar == null ? "" : me.avatar)
                    .setUserType(userType(me.uid))
                    .build();
        }
        push(peer.uid, PUSH_INCOMING_CALL, call);
    }

    /** The callee refuses: the room goes, the caller is told. */
    private void onRejectCall(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        String roomId = StrangerFinder.reject_agora.parseFrom(r.body).getRoomId();
        boolean rejected = reject(me.uid, roomId);
        r.reply(RES_REJECT_CALL, StrangerFinder.reject_agora_ack.newBuilder().setSuc(rejected).build());
    }

    /** The callee refuses the room that rings for it: the room goes, the caller is told. */
    private boolean reject(int uid, String roomId) throws Exception {
        int caller = dropRinging(roomId, uid);
        if (caller != 0) {
            push(caller, PUSH_CALL_REJECTED, StrangerFinder.agora_rejected_by_peer.newBuilder()
                    .setRoomId(roomId).setUid(uid).build());
        }
        return caller != 0;
    }

    /** The caller gives up before an answer: the room goes, the callee stops ringing. */
    private void onCancelCall(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        String roomId = StrangerFinder.agora_rejected_by_peer.parseFrom(r.body).getRoomId();
        int callee = dropRinging(roomId, me.uid);
        if (callee != 0) {
            push(callee, PUSH_CALL_REJECTED, StrangerFinder.agora_rejected_by_peer.newBuilder()
                    .setRoomId(roomId).setUid(me.uid).build());
        }
    }

    /** Drops a room that rings (not started) with the user in it; returns the other side, 0 when none. */
    private int dropRinging(String roomId, int uid) {
        synchronized (state) {
            Room room = rooms.get(roomId);
            if (room == null || room.side(uid) < 0 || room.startMillis != 0) {
                return 0;
            }
            rooms.remove(roomId);
            room.ringTimer.cancel(false);
            return room.uids[1 - room.side(uid)];
        }
    }

    /** Nobody answered: both sides are told the room is gone. */
    private void ringOut(Room room) {
        synchronized (state) {
            if (room.startMillis != 0 || rooms.remove(room.id) == null) {
                return;
            }
        }
        try {
            StrangerFinder.room_start_timedout out = StrangerFinder.room_start_timedout.newBuilder().setRoomId(room.id).build();
            push(room.uids[0], PUSH_ROOM_TIMED_OUT, out);
            push(room.uids[1], PUSH_ROOM_TIMED_OUT, out);
        } catch (Exception e) {
            LOG.log(Level.WARNING, "ringing out room " + room.id, e);
        }
    }

    private Room roomOf(int uid) {
        for (Room room : rooms.values()) {
            if (room.side(uid) >= 0) {
                return room;
            }
        }
        return null;
    }

    private int userType(int uid) {
        return hostPrices.containsKey(uid) ? USER_TYPE_HOST : USER_TYPE_USER;
    }

    /** The account's user type (a host: one whose calls have a price) for the records other parts send. */
    static int userTypeOf(ServerState state, int uid) {
        MatchRequests m = PARTS.of(state);
        synchronized (state) {
            return m == null ? USER_TYPE_USER : m.userType(uid);
        }
    }

    /** The hosts (accounts whose calls have a price), by uid. */
    static List<Integer> hosts(ServerState state) {
        MatchRequests m = PARTS.of(state);
        synchronized (state) {
            List<Integer> hosts = m == null ? new ArrayList<>() : new ArrayList<>(m.hostPrices.keySet());
            java.util.Collections.sort(hosts);
            return hosts;
        }
    }

    /**
     * The user's record as a host's profile shows it: name, avatar, gender, birthday, the price a
     * minute of a call to it (0 for an ordinary user) and its status, 0 offline, 1 online, 2 in a call.
     */
    static Modstage.mod.Builder hostRecord(ServerState state, int uid) {
        MatchRequests m = PARTS.of(state);
        ServerState.Account a = state.byUid(uid);
        synchronized (state) {
            int status = m != null && m.roomOf(uid) != null ? 2 : state.onlineUids().contains(uid) ? 1 : 0;
            return Modstage.mod.newBuilder()
                    .setUid(uid)
                    .setName(a.nickName == null ? "" : a.nickName)
                    .setAvatar(a.avatar == null ? "" : a.avatar)
                    .setGender(a.gender)
                    .setBirthday(a.birthday)
                    .setPrice(m == null ? 0 : m.hostPrices.getOrDefault(uid, 0))
                    .setStatus(status);
        }
    }

    // ------------------------------------------------------------------ the queue and the rooms

    /**
     * Queues the user (again); pairs it with the first waiting user that is not itself, fits its
     * filters and whose filters it fits, or when it asks for hosts only, with a fitting host that
     * switched online (its app dials the host).
     */
    private void enqueue(Waiting me) throws Exception {
        Waiting peer = null;
        Room room = null;
        int host = 0;
        Map<Integer, String> countries = SettingsRequests.of(state).countries();
        synchronized (state) {
            queue.removeIf(w -> w.uid == me.uid);
            if (me.onlyHosts) {
                for (int uid : atWork) {
                    if (uid != me.uid && uid != me.skipped && freeHost(uid) && fits(me, uid, countries)) {
                        host = uid;
                        me.host = uid;
                        hostMatches.put(me.uid, me);
                        break;
                    }
                }
            } else {
                for (Iterator<Waiting> it = queue.iterator(); it.hasNext(); ) {
                    Waiting w = it.next();
                    if (!w.onlyHosts && w.uid != me.skipped && w.skipped != me.uid && fits(me, w.uid, countries) && fits(w, me.uid, countries)) {
                        it.remove();
                        peer = w;
                        break;
                    }
                }
            }
            if (peer != null) {
                room = new Room(peer.uid, me.uid, -1, matchPrice);
                room.asked[0] = peer;
                room.asked[1] = me;
                rooms.put(room.id, room);
                addHistory(room, HISTORY_MATCH, 0);
            } else if (host == 0) {
                queue.add(me);
            }
        }
        if (host != 0) {
            push(me.uid, PUSH_MATCHED_PEER, matchedPeer(me.matchId, null, host));
        } else if (room != null) {
            push(peer.uid, PUSH_MATCHED_PEER, matchedPeer(peer.matchId, room, me.uid));
            push(me.uid, PUSH_MATCHED_PEER, matchedPeer(me.matchId, room, peer.uid));
        }
    }

    /** A line in each side's history for the room (the first side placed a call). */
    private void addHistory(Room room, int historyType, int mediaType) {
        for (int side = 0; side < 2; side++) {
            HistoryLine line = new HistoryLine(nextHistoryId++, room.uids[1 - side], historyType, mediaType);
            line.out = historyType == HISTORY_CALL && side == 0 ? 1 : 0;
            histories.computeIfAbsent(room.uids[side], k -> new LinkedHashMap<>()).put(line.id, line);
            room.history[side] = line.id;
        }
    }

    /** The peer as the matched user is told: in the room; or, room null, a host to dial at its price. */
    private StrangerFinder.matched_peer matchedPeer(String matchId, Room room, int peerUid) {
        ServerState.Account peer = state.byUid(peerUid);
        synchronized (state) {
            StrangerFinder.matched_peer.Builder b = StrangerFinder.matched_peer.newBuilder()
                    .setMatchId(matchId)
                    .setUid(peerUid)
                    .setName(peer.nickName == null ? "" : peer.nickName)
                    .setAvatar(peer.avatar == null ? "" : peer.avatar)
                    .setBid(String.valueOf(peer.batId))
                    .setUserType(userType(peerUid));
            return (room == null ? b.setRoomType(ROOM_TYPE_HOST_CALL).setPrice(hostPrices.get(peerUid))
                    : b.setRoomId(room.id).setRoomType(ROOM_TYPE_CALL).setToken(room.token).setPrice(matchPrice)).build();
        }
    }

    /**
     * The user enters its room: answered with the room; once both are in, each is told the other
     * is, the call starts and its first minute is paid.
     *
     * @param r the request to answer, null for a user with no device
     * @return false when the room does not exist or is not the user's
     */
    private boolean join(int uid, String roomId, Request r) throws Exception {
        boolean start = false;
        Room room;
        synchronized (state) {
            room = rooms.get(roomId);
            if (room == null || room.side(uid) < 0) {
                return false;
            }
            room.joined[room.side(uid)] = true;
            if (room.joined[0] && room.joined[1] && room.startMillis == 0) {
                room.startMillis = System.currentTimeMillis();
                start = true;
            }
        }
        if (r != null) {
            r.reply(RES_JOIN_ROOM, StrangerFinder.join_room.newBuilder().setRoomId(roomId).build());
        }
        if (start) {
            if (room.ringTimer != null) {
                room.ringTimer.cancel(false);
            }
            push(room.uids[0], PUSH_PEER_JOINED, joinedInfo(room, room.uids[1]));
            push(room.uids[1], PUSH_PEER_JOINED, joinedInfo(room, room.uids[0]));
            payMinute(room);
        }
        return true;
    }

    private StrangerFinder.agora_chat_req_info joinedInfo(Room room, int uid) {
        ServerState.Account a = state.byUid(uid);
        synchronized (state) {
            return StrangerFinder.agora_chat_req_info.newBuilder()
                    .setRoomId(room.id)
                    .setToken(room.token)
                    .setUid(uid)
                    .setName(a.nickName == null ? "" : a.nickName)
                    .setAvatar(a.avatar == null ? "" : a.avatar)
                    .setUserType(userType(uid))
                    .build();
        }
    }

    /**
     * Each paying side pays the next minute (the first with its match's filters); when a side
     * cannot, it is told its balance ran out and the room ends for both. The payer of a call is
     * told the minutes its balance pays on, and warned when that is none.
     */
    private void payMinute(Room room) {
        int poorUid = 0;
        int restMin = -1;
        ContactRequests wallet = contacts();
        synchronized (state) {
            if (rooms.get(room.id) != room) {
                return;
            }
            int[] payers = room.payer < 0 ? room.uids : new int[]{room.uids[room.payer]};
            for (int uid : payers) {
                Waiting asked = room.filtersDue(uid);
                if (wallet.diamonds(uid) < room.price + (asked == null ? 0 : asked.filterPrice())) {
                    poorUid = uid;
                }
            }
            if (poorUid == 0) {
                // a host called earns what its caller pays
                int earner = room.payer < 0 ? 0 : room.uids[1 - room.payer];
                for (int uid : payers) {
                    WalletRequests.charge(state, uid, room.price, earner, room.uids[1 - room.side(uid)], WalletRequests.Paid.CALL);
                    Waiting asked = room.filtersDue(uid);
                    if (asked != null) {
                        payFilters(uid, asked);
                    }
                }
                room.minutesPaid++;
                room.minuteTimer = timers.schedule(() -> payMinute(room), minuteMillis, TimeUnit.MILLISECONDS);
                if (room.payer >= 0 && room.price > 0) {
                    restMin = wallet.diamonds(payers[0]) / room.price;
                }
            }
        }
        try {
            if (poorUid != 0) {
                push(poorUid, PUSH_LOW_BALANCE, null);
                end(room, poorUid, HANGUP_LOW_BALANCE);
            } else if (restMin >= 0) {
                int payerUid = room.uids[room.payer];
                // in the last paid minute the app counts down freeTrail - topUpNotify seconds: the minute's
                // seconds, the top-up notice (the low-balance push) from its start
                push(payerUid, PUSH_MINUTES_LEFT, StrangerFinder.agora_per_min.newBuilder().setRestMin(restMin)
                        .setFreeTrail((int) (minuteMillis / 1000)).setTopUpNotify(0).build());
                if (restMin == 0) {
                    push(payerUid, PUSH_LOW_BALANCE, null);
                }
            }
        } catch (Exception e) {
            LOG.log(Level.WARNING, "paying a minute of room " + room.id, e);
        }
    }

    /** The user leaves: the room ends, the other side is told. */
    private void quit(int uid, String roomId) throws Exception {
        Room room;
        synchronized (state) {
            room = rooms.get(roomId);
            if (room == null || room.side(uid) < 0) {
                return;
            }
        }
        end(room, uid, HANGUP_BY_PEER);
    }

    /** Ends the room; the other side is told the peer left (and the side that could not pay, when the server ends it for the balance). */
    private void end(Room room, int byUid, int hangupType) throws Exception {
        int other;
        synchronized (state) {
            if (rooms.remove(room.id) == null) {
                return;
            }
            if (room.minuteTimer != null) {
                room.minuteTimer.cancel(false);
            }
            if (room.ringTimer != null) {
                room.ringTimer.cancel(false);
            }
            int seconds = room.startMillis == 0 ? 0 : (int) ((System.currentTimeMillis() - room.startMillis) / 1000);
            for (int side = 0; side < 2; side++) {
                LinkedHashMap<Long, HistoryLine> mine = histories.get(room.uids[side]);
                HistoryLine line = mine == null ? null : mine.get(room.history[side]);
                if (line != null) {
                    line.durationSeconds = seconds;
                    if (line.historyType == HISTORY_MATCH) {
                        line.out = room.uids[side] == byUid ? 1 : 0;
                    }
                }
            }
            other = room.uids[1 - room.side(byUid)];
        }
        // the other side is told that the peer left; the side that could not pay, why
        push(other, PUSH_PEER_HANGUP, StrangerFinder.sf_peer_hangup.newBuilder().setHangupType(HANGUP_BY_PEER).build());
        if (hangupType == HANGUP_LOW_BALANCE) {
            push(byUid, PUSH_PEER_HANGUP, StrangerFinder.sf_peer_hangup.newBuilder().setHangupType(hangupType).build());
        }
    }

    /** The user pays each filter of its match request once. */
    private void payFilters(int uid, Waiting asked) {
        if (asked.gender != 0) {
            WalletRequests.charge(state, uid, GENDER_FILTER_PRICE, 0, WalletRequests.Paid.GENDER_FILTER);
        }
        if (!asked.country.isEmpty()) {
            WalletRequests.charge(state, uid, COUNTRY_FILTER_PRICE, 0, WalletRequests.Paid.COUNTRY_FILTER);
        }
        if (asked.onlyHosts) {
            WalletRequests.charge(state, uid, HOSTS_FILTER_PRICE, 0, WalletRequests.Paid.HOSTS_FILTER);
        }
    }

    private int price() {
        synchronized (state) {
            return matchPrice;
        }
    }

    private ContactRequests contacts() {
        return ContactRequests.of(state);
    }

    private void push(int uid, int crc, MessageLite message) throws Exception {
        state.push(uid, crc, message == null ? ByteString.EMPTY : message.toByteString());
    }

    // ------------------------------------------------------------------ for tests with one app

    private static MatchRequests of(StandInServer server) {
        return PARTS.of(server);
    }

    private static ServerState.Account account(MatchRequests m, int batId) {
        return m.state.account(batId);
    }

    /** The uid of the account (the app's id of a user: a card, a call). */
    public static int uidOf(StandInServer server, int batId) {
        return account(of(server), batId).uid;
    }

    /** The diamonds of the account. */
    public static int diamonds(StandInServer server, int batId) {
        MatchRequests m = of(server);
        return m.contacts().diamonds(account(m, batId).uid);
    }

    /** Sets the diamonds of the account (what a recharge on the server would do). */
    public static void setDiamonds(StandInServer server, int batId, int diamonds) {
        MatchRequests m = of(server);
        m.contacts().setDiamonds(account(m, batId).uid, diamonds);
    }

    /** The diamonds each side pays per started minute of a match call. */
    public static int matchPrice(StandInServer server) {
        return of(server).price();
    }

    /**
     * A user with no device in the test: a new account with the nickname, holding the diamonds.
     *
     * @return its Bat ID
     */
    public static int newUser(StandInServer server, String nickName, int diamonds) {
        MatchRequests m = of(server);
        ServerState.Account a = m.state.register("standin-user:" + UUID.randomUUID());
        synchronized (m.state) {
            a.nickName = nickName;
        }
        m.contacts().setDiamonds(a.uid, diamonds);
        return a.batId;
    }

    /** The user with no device starts matching (begin_match as its app sends it). */
    public static void beginMatch(StandInServer server, int batId) throws Exception {
        beginMatch(server, batId, 0);
    }

    /** The user with no device starts matching with the gender filter (0 any, 1 male, 2 female). */
    public static void beginMatch(StandInServer server, int batId, int gender) throws Exception {
        MatchRequests m = of(server);
        ServerState.Account a = account(m, batId);
        Waiting asked = new Waiting(a.uid, String.valueOf(System.currentTimeMillis()), gender, "", false);
        if (m.contacts().diamonds(a.uid) < m.price() + asked.filterPrice()) {
            throw new IllegalStateException("the balance does not pay a minute");
        }
        m.enqueue(asked);
    }

    /** Sets the gender of the account's profile (1 male, 2 female). */
    public static void setGender(StandInServer server, int batId, int gender) {
        MatchRequests m = of(server);
        synchronized (m.state) {
            account(m, batId).gender = gender;
        }
    }

    /**
     * The user with no device joins the room it was matched into.
     *
     * @return false when it has no room
     */
    public static boolean joinOwnRoom(StandInServer server, int batId) throws Exception {
        MatchRequests m = of(server);
        int uid = account(m, batId).uid;
        String roomId = null;
        synchronized (m.state) {
            for (Room room : m.rooms.values()) {
                if (room.side(uid) >= 0) {
                    roomId = room.id;
                }
            }
        }
        return roomId != null && m.join(uid, roomId, null);
    }

    /** Makes the account a host whose calls cost the diamonds per started minute. */
    public static void setHost(StandInServer server, int batId, int pricePerMinute) {
        MatchRequests m = of(server);
        synchronized (m.state) {
            m.hostPrices.put(account(m, batId).uid, pricePerMinute);
        }
    }

    /** How long a paid minute lasts (a minute; tests shorten it). */
    public static void setMinuteMillis(StandInServer server, long millis) {
        MatchRequests m = of(server);
        synchronized (m.state) {
            m.minuteMillis = millis;
        }
    }

    /**
     * The user with no device rejects the call that rings for it (reject_agora as its app sends it).
     *
     * @return false when no call rings for it
     */
    public static boolean rejectCall(StandInServer server, int batId) throws Exception {
        MatchRequests m = of(server);
        int uid = account(m, batId).uid;
        String roomId;
        synchronized (m.state) {
            Room room = m.roomOf(uid);
            roomId = room == null ? null : room.id;
        }
        return roomId != null && m.reject(uid, roomId);
    }

    /** The number of lines in the account's history. */
    public static int historySize(StandInServer server, int batId) {
        MatchRequests m = of(server);
        int uid = account(m, batId).uid;
        synchronized (m.state) {
            return m.histories.getOrDefault(uid, new LinkedHashMap<>()).size();
        }
    }

    /** Whether the account is in a call room. */
    public static boolean inRoom(StandInServer server, int batId) {
        MatchRequests m = of(server);
        int uid = account(m, batId).uid;
        synchronized (m.state) {
            for (Room room : m.rooms.values()) {
                if (room.side(uid) >= 0) {
                    return true;
                }
            }
            return false;
        }
    }
}
