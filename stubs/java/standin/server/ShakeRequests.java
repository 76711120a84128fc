/*
 * Stand-in of the app's server (the real one cannot be had): shake to meet and greetings (say
 * hi). Users who shake within the same window are paired, each told of the other; a shake that
 * filters by gender costs the shake price when it pairs. A greeting is kept at its receiver (the
 * list the greetings screen pulls, an unread count) and pushed to it as an add-contact service
 * message; accepting it makes both friends, a reply is a greeting back in the same thread.
 */
package standin.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import batprotobuf.Greeting;
import batprotobuf.Message;
import batprotobuf.MsgContact;
import batprotobuf.Shake;

/**
 * The shake and greeting requests, and public entry points for tests with one app: the acts of a
 * second user who has no device (shaking, greeting) and what the server holds (greetings, friends).
 */
public final class ShakeRequests {
    private static final Logger LOG = Logger.getLogger("standin.server");

    static final int REQ_SHAKE = 0xa7778c43;
    static final int RES_SHAKE = 0xa7778c44;
    static final int REQ_GREET = 0xa7778c47;
    static final int RES_GREET = 0xa7778c48;
    static final int REQ_GREETING_COUNT = 0xa7778c49;
    static final int RES_GREETING_COUNT = 0xa7778c4a;
    static final int REQ_CLEAR_GREETING_COUNT = 0xa7778c4b;
    static final int RES_CLEAR_GREETING_COUNT = 0xa7778c4c;
    /** Req_offline.withType of the greetings list (SayHiPeopleActivity.SAY_HI_REQUEST). */
    static final int OFFLINE_GREETINGS = 6;
    /** Error status of a paid shake the balance does not cover (NettyMsgUtils.STATUS_BALANCE_IS_NOT_ENOUGH). */
    static final int STATUS_BALANCE_IS_NOT_ENOUGH = 224;
    /** How long a shake waits for another one. */
    static final long SHAKE_WINDOW_MS = 10_000;
    /** Diamonds a shake filtered by gender costs once it pairs. */
    static final int DEFAULT_SHAKE_PRICE = 5;

    /** A user who shook and waits for another. */
    private static final class Shaker {
        final int uid;
        /** 0: anyone; 1, 2: only that gender. */
        final int filter;
        /** The request to answer, null for a user with no device. */
        final Request request;
        ScheduledFuture<?> timeout;

        Shaker(int uid, int filter, Request request) {
            this.uid = uid;
            this.filter = filter;
            this.request = request;
        }
    }

    /** A greeting kept at its receiver. */
    private static final class Greet {
        final int fromUid;
        final String text;
        final String greetingId;
        final long sendTime = System.currentTimeMillis();
        final String msgFp = UUID.randomUUID().toString();
        /** 1 once the receiver accepted it. */
        int approved;

        Greet(int fromUid, String text, String greetingId) {
            this.fromUid = fromUid;
            this.text = text;
            this.greetingId = greetingId;
        }
    }

    private static final PartsOfServers<ShakeRequests> PARTS = new PartsOfServers<>();

    private final ServerState state;
    private final LinkedList<Shaker> shaking = new LinkedList<>();
    /** receiver uid → its greetings, newest last. */
    private final Map<Integer, List<Greet>> greetings = new HashMap<>();
    /** receiver uid → greetings not yet seen. */
    private final Map<Integer, Integer> unread = new HashMap<>();
    private int shakePrice = DEFAULT_SHAKE_PRICE;
    private final ScheduledExecutorService timers = PartsOfServers.TIMER;

    private ShakeRequests(ServerState state) {
        this.state = state;
    }

    /** Adds the handlers to the server's table (after the contact part, whose requests it shares). */
    static void register(Map<Integer, RequestHandler> table, ServerState state) {
        ShakeRequests s = PARTS.put(state, new ShakeRequests(state));
        table.put(REQ_SHAKE, s::onShake);
        table.put(REQ_GREET, s::onGreet);
        table.put(REQ_GREETING_COUNT, s::onGreetingCount);
        table.put(REQ_CLEAR_GREETING_COUNT, s::onClearGreetingCount);
        // The offline pull, the agree and the clean requests serve friend requests too: this part
        // takes the greetings' share and hands the rest to the handler registered before it.
        RequestHandler offline = table.get(ContactRequests.REQ_OFFLINE);
        table.put(ContactRequests.REQ_OFFLINE, r -> {
            if (Message.Req_offline.parseFrom(r.body).getWithType() == OFFLINE_GREETINGS) {
                s.onGreetingList(r);
            } else {
                offline.handle(r);
            }
        });
        RequestHandler agree = table.get(ContactRequests.REQ_AGREE_ADD_CONTACT);
        table.put(ContactRequests.REQ_AGREE_ADD_CONTACT, r -> {
            if (!s.onAgree(r)) {
                agree.handle(r);
            }
        });
        RequestHandler clean = table.get(ContactRequests.REQ_CLEAN_ALL_REQS);
        table.put(ContactRequests.REQ_CLEAN_ALL_REQS, r -> {
            if (Message.Clean_all_reqs.parseFrom(r.body).getIsGreeting()) {
                ServerState.Account me = r.account();
                if (me == null) {
                    return;
                }
                synchronized (state) {
                    s.greetings.remove(me.uid);
                    s.unread.remove(me.uid);
                }
            }
            clean.handle(r);
        });
    }

    // ------------------------------------------------------------------ shake

    private void onShake(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        int filter = Shake.shake.parseFrom(r.body).getGender();
        if (contacts().diamonds(me.uid) < priceOf(filter)) {
            r.error(STATUS_BALANCE_IS_NOT_ENOUGH, "the balance does not pay a shake by gender");
            return;
        }
        shake(new Shaker(me.uid, filter, r));
    }

    /** Pairs the shaker with one who waits and fits it, or lets it wait for the window. */
    private void shake(Shaker me) throws Exception {
        Shaker peer = null;
        synchronized (state) {
            shaking.removeIf(w -> w.uid == me.uid);
            for (Iterator<Shaker> it = shaking.iterator(); it.hasNext(); ) {
                Shaker w = it.next();
                if (fits(me.filter, w.uid) && fits(w.filter, me.uid)) {
                    it.remove();
                    peer = w;
                    break;
                }
            }
            if (peer == null) {
                shaking.add(me);
                me.timeout = timers.schedule(() -> giveUp(me), SHAKE_WINDOW_MS, TimeUnit.MILLISECONDS);
                return;
            }
            peer.timeout.cancel(false);
        }
        answer(me, peer.uid);
        answer(peer, me.uid);
    }

    /** Nobody shook in the window: the shaker is told so (uid 0). */
    private void giveUp(Shaker me) {
        synchronized (state) {
            if (!shaking.remove(me)) {
                return;
            }
        }
        try {
            if (me.request != null) {
                me.request.reply(RES_SHAKE, Shake.shake_ack.newBuilder().setUid(0).build());
            }
        } catch (Exception e) {
            LOG.log(Level.WARNING, "answering a shake", e);
        }
    }

    /** Charges the shaker's filter and tells it whom it met. */
    private void answer(Shaker shaker, int peerUid) throws Exception {
        ServerState.Account peer = state.byUid(peerUid);
        int price = priceOf(shaker.filter);
        boolean paid;
        synchronized (state) {
            paid = WalletRequests.charge(state, shaker.uid, price, 0, WalletRequests.Paid.GENDER_FILTER);
        }
        if (shaker.request == null) {
            return;
        }
        if (!paid) {
            // spent since it shook: it meets nobody
            shaker.request.reply(RES_SHAKE, Shake.shake_ack.newBuilder().setUid(0).build());
            return;
        }
        Shake.shake_ack ack;
        synchronized (state) {
            ack = Shake.shake_ack.newBuilder()
                    .setUid(peerUid)
                    .setNickName(peer.nickName == null ? "" : peer.nickName)
                    .setAvatar(peer.avatar == null ? "" : peer.avatar)
                    .setGender(peer.gender)
                    .setConsume(price)
                    .build();
        }
        shaker.request.reply(RES_SHAKE, ack);
    }

    private boolean fits(int filter, int uid) {
        // the gender the account gave (1 male, 2 female; the profile part keeps it), 0: not known
        return filter == 0 || state.byUid(uid).gender == filter;
    }

    private int priceOf(int filter) {
        synchronized (state) {
            return filter == 0 ? 0 : shakePrice;
        }
    }

    // ------------------------------------------------------------------ greetings

    /** A greeting (or a reply in a greeting's thread) to the peer: kept at it and pushed to it. */
    private void onGreet(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        Greeting.do_greeting req = Greeting.do_greeting.parseFrom(r.body);
        if (!greet(me.uid, req.getPeerUid(), req.getGrt(), req.getGreetingId())) {
            r.error(ConnectionHandler.STATUS_BAD_REQUEST, "no such user to greet");
            return;
        }
        r.reply(RES_GREET, null);
    }

    private boolean greet(int fromUid, int toUid, String text, String greetingId) throws Exception {
        ServerState.Account from = state.byUid(fromUid);
        if (state.byUid(toUid) == null || toUid == fromUid || text.trim().isEmpty()) {
            return false;
        }
        Greet greet = new Greet(fromUid, text, greetingId.isEmpty() ? UUID.randomUUID().toString() : greetingId);
        synchronized (state) {
            List<Greet> list = greetings.computeIfAbsent(toUid, k -> new ArrayList<>());
            list.removeIf(g -> g.fromUid == fromUid && g.greetingId.equals(greet.greetingId));
            list.add(greet);
            unread.merge(toUid, 1, Integer::sum);
        }
        ContactRequests c = contacts();
        state.push(toUid, ContactRequests.PUSH_SERVICE_MSG, c.pushOf(ContactRequests.serviceTemplate(greet.msgFp,
                greet.sendTime, ContactRequests.ACT_ADD_CONTACT, action(greet, from)), from).toByteString());
        return true;
    }

    /** The greetings the account received, newest first, as the service messages they came as. */
    private void onGreetingList(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        List<Greet> list;
        synchronized (state) {
            list = new ArrayList<>(greetings.getOrDefault(me.uid, new ArrayList<>()));
        }
        java.util.Collections.reverse(list);
        ContactRequests c = contacts();
        Message.Res_offline.Builder res = Message.Res_offline.newBuilder();
        Message.Related_info.Builder related = Message.Related_info.newBuilder();
        for (Greet g : list) {
            ServerState.Account from = state.byUid(g.fromUid);
            res.addMsgs(ContactRequests.serviceTemplate(g.msgFp, g.sendTime, ContactRequests.ACT_ADD_CONTACT, action(g, from)));
            related.putUsrsMap(from.uid, c.summary(from, me.uid));
        }
        r.reply(ContactRequests.RES_OFFLINE, res.setRltInfo(related).build());
    }

    /**
     * Accepting (both become friends, the greeter is told) or refusing (it goes) a greeting.
     *
     * @return false when the request names no greeting to this account (a friend request)
     */
    private boolean onAgree(Request r) throws Exception {
        MsgContact.Req_agree_add_contact req = MsgContact.Req_agree_add_contact.parseFrom(r.body);
        ServerState.Account me = r.account();
        if (me == null) {
            return true;
        }
        Greet greet = null;
        synchronized (state) {
            for (Greet g : greetings.getOrDefault(me.uid, new ArrayList<>())) {
                if (g.fromUid == req.getPeerUid() && g.greetingId.equals(req.getGreetingId())) {
                    greet = g;
                }
            }
            if (greet == null) {
                return false;
            }
            if (req.getAgreed()) {
                greet.approved = 1;
            } else {
                greetings.get(me.uid).remove(greet);
            }
        }
        ContactRequests c = contacts();
        ServerState.Account greeter = state.byUid(greet.fromUid);
        if (req.getAgreed()) {
            c.befriend(me.uid, greeter.uid);
        }
        r.reply(ContactRequests.RES_AGREE_ADD_CONTACT, MsgContact.Res_agree_add_contact.newBuilder()
                .setPeerUid(greeter.uid)
                .setNickName(c.nickName(greeter))
                .build());
        if (req.getAgreed()) {
            MsgContact.Res_agree_add_contact toGreeter = MsgContact.Res_agree_add_contact.newBuilder()
                    .setPeerUid(me.uid)
                    .setNickName(c.nickName(me))
                    .build();
            state.push(greeter.uid, ContactRequests.PUSH_SERVICE_MSG, c.pushOf(ContactRequests.serviceTemplate(
                    UUID.randomUUID().toString(), System.currentTimeMillis(), ContactRequests.AGREE_ADD_CONTACT,
                    toGreeter.toByteString()), me).toByteString());
        }
        return true;
    }

    /** The unread greetings, the newest greeter, and the price of a shake by gender. */
    private void onGreetingCount(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        Greeting.get_greeting_count_ack.Builder ack = Greeting.get_greeting_count_ack.newBuilder();
        synchronized (state) {
            List<Greet> list = greetings.getOrDefault(me.uid, new ArrayList<>());
            ack.setCount(unread.getOrDefault(me.uid, 0)).setGold(shakePrice);
            if (!list.isEmpty()) {
                ServerState.Account from = state.byUid(list.get(list.size() - 1).fromUid);
                ack.setNickname(from.nickName == null ? "" : from.nickName)
                        .setAvatar(from.avatar == null ? "" : from.avatar);
            }
        }
        r.reply(RES_GREETING_COUNT, ack.build());
    }

    private void onClearGreetingCount(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        synchronized (state) {
            unread.remove(me.uid);
        }
        r.reply(RES_CLEAR_GREETING_COUNT, Greeting.greeting_count_clear_ack.getDefaultInstance());
    }

    private com.google.protobuf.ByteString action(Greet g, ServerState.Account from) {
        return MsgContact.Act_add_contact.newBuilder()
                .setPeerInfo(contacts().lessInfo(from))
                .setGreeting(g.text)
                .setGreetingId(g.greetingId)
                .setApproved(g.approved)
                .setInc(1)
                .build().toByteString();
    }

    private ContactRequests contacts() {
        return ContactRequests.of(state);
    }

    // ------------------------------------------------------------------ for tests with one app

    private static ShakeRequests of(StandInServer server) {
        return PARTS.of(server);
    }

    private static int uid(ShakeRequests s, int batId) {
        return s.state.account(batId).uid;
    }

    /** A user with no device, of the gender (1 male, 2 female), shakes with the filter (0: anyone). */
    public static void shake(StandInServer server, int batId, int gender, int filter) throws Exception {
        ShakeRequests s = of(server);
        int uid = uid(s, batId);
        synchronized (s.state) {
            s.state.byUid(uid).gender = gender;
        }
        if (s.contacts().diamonds(uid) < s.priceOf(filter)) {
            throw new IllegalStateException("the balance does not pay a shake by gender");
        }
        s.shake(new Shaker(uid, filter, null));
    }

    /** A user with no device greets another (or replies in the thread of greetingId, "" for a new one). */
    public static void greet(StandInServer server, int fromBatId, int toBatId, String text, String greetingId) throws Exception {
        ShakeRequests s = of(server);
        if (!s.greet(uid(s, fromBatId), uid(s, toBatId), text, greetingId)) {
            throw new IllegalArgumentException("cannot greet " + toBatId);
        }
    }

    /** The texts of the greetings the account received, newest first, each "greetingId: text". */
    public static List<String> greetings(StandInServer server, int batId) {
        ShakeRequests s = of(server);
        List<String> texts = new ArrayList<>();
        synchronized (s.state) {
            for (Greet g : s.greetings.getOrDefault(uid(s, batId), new ArrayList<>())) {
                texts.add(0, g.greetingId + ": " + g.text);
            }
        }
        return texts;
    }

    /** Whether the two accounts are friends. */
    public static boolean friends(StandInServer server, int batIdA, int batIdB) {
        ShakeRequests s = of(server);
        return s.contacts().areFriends(uid(s, batIdA), uid(s, batIdB));
    }
}
