/*
 * Stand-in of the app's server (the real one cannot be had): the live-room part. A host opens one
 * room at a time, public or private with a ticket price; a viewer joins a public room, or a
 * private one once it paid the ticket from its diamonds (kept by the contact part); the room's
 * members get each other's joins and leaves and the room chat; a member sends the host gifts from
 * a fixed list, paid from its diamonds, and the room's others are shown them; when the host ends
 * the room every member is told it ended. The video itself goes over Agora, which the app reaches through its own
 * stand-in.
 */
package standin.server;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;

import batprotobuf.Gift;
import batprotobuf.MessageAgora;
import batprotobuf.Modstage;
import batprotobuf.Pubroom;
import batprotobuf.Recommed;

/**
 * The live-room requests, and for tests the acts of a user with no device in the test (joining a
 * host's room, saying something in it) and what the room holds.
 */
public final class LiveRequests {
    // requests (app → server) and their answers
    static final int REQ_CREATE = 0xa8000058;
    static final int RES_CREATE = 0xa8000059;
    static final int REQ_JOIN = 0xa800005a;
    static final int RES_JOIN = 0xa800005b;
    static final int REQ_LEAVE = 0xa800005e;
    static final int RES_LEAVE = 0xa800005f;
    static final int REQ_FINISH = 0xa8000062;
    static final int RES_FINISH = 0xa8000063;
    static final int REQ_RESTRAINS = 0xa8000066;
    static final int RES_RESTRAINS = 0xa8000067;
    static final int REQ_MEMBERS = 0xa8000068;
    static final int RES_MEMBERS = 0xa8000069;
    static final int REQ_PAY_TICKET = 0xa800006a;
    static final int RES_PAY_TICKET = 0xa800006b;
    static final int REQ_HOT = 0xa8000052;
    static final int RES_HOT = 0xa8000053;
    static final int REQ_CHAT = 0xa8000130;
    static final int RES_CHAT = 0xa8000131;
    static final int REQ_GIFT_LIST = 0xa7778c74;
    static final int RES_GIFT_LIST = 0xa7778c75;
    static final int REQ_LIVE_GIFT = 0xa7778d33;
    static final int RES_LIVE_GIFT = 0xa7778d34;
    // pushes (server → app)
    static final int PUSH_GIFT = 0xa7778c76;
    static final int PUSH_ROOM_STATE = 0xa8000060;
    static final int PUSH_MEMBER_STATE = 0xa8000061;
    static final int PUSH_CHAT = 0xa8000132;

    /** joinPubRoomAck.code: joined; the room is closed or its ticket is not paid; the balance is short. */
    static final int JOIN_OK = 200;
    static final int JOIN_NO_TICKET = 801;
    static final int JOIN_LOW_BALANCE = 224;
    /** PubRoom.roomState: live; ended. */
    static final int ROOM_LIVE = 1;
    static final int ROOM_ENDED = 2;
    /** The ticket prices a host may ask for a private room: those the app offers (ChooseRoomTypeActivity). */
    static final int[] ROOM_PRICES = {10, 20, 30, 40, 50, 60, 70};
    static final int MEMBERS_PAGE = 20;
    /** send_live_gift.msgType of a gift to the room's host before the room (2; 1 is in a call with it). */
    static final int GIFT_IN_ROOM = 2;
    /** The gifts there are (id, name, what it says, price in diamonds). */
    static final Gift.gift[] GIFTS = {
            gift(1, "Rose", "A red rose", 10),
            gift(2, "Heart", "With love", 50),
            gift(3, "Crown", "For the star of the room", 100),
    };

    private static Gift.gift gift(int id, String name, String desc, int price) {
        return Gift.gift.newBuilder().setId(id).setName(name).setDesc(desc).setUrl("").setPrice(price).build();
    }

    /** One live room. */
    private static final class Room {
        final String id = UUID.randomUUID().toString();
        final String token = ServerState.newToken();
        final int host;
        final boolean priv;
        final int price;
        final String secret;
        final long created = System.currentTimeMillis();
        int state = ROOM_LIVE;
        /** The viewers in the room, in the order they joined. */
        final Set<Integer> members = new java.util.LinkedHashSet<>();
        /** The viewers who paid the ticket. */
        final Set<Integer> paid = new HashSet<>();
        /** The room chat: "nickname: text", oldest first. */
        final List<String> chat = new ArrayList<>();
        int nextMsgId = 1;

        Room(int host, boolean priv, int price) {
            this.host = host;
            this.priv = priv;
            this.price = priv ? price : 0;
            this.secret = priv ? ServerState.newToken() : "";
        }

        /** The room as a member sees it; the secret only for the host and who paid. */
        Pubroom.PubRoom info(int uid) {
            return Pubroom.PubRoom.newBuilder()
                    .setRoomId(id)
                    .setModerator(host)
                    .setPrivate(priv)
                    .setPrice(price)
                    .setPrivateSecret(uid == host || paid.contains(uid) ? secret : "")
                    .setCreatTime(created)
                    .setRoomState(state)
                    .build();
        }
    }

    private static final PartsOfServers<LiveRequests> PARTS = new PartsOfServers<>();

    private final ServerState state;
    /** host uid → its open room. */
    private final Map<Integer, Room> byHost = new LinkedHashMap<>();
    private final Map<String, Room> byId = new LinkedHashMap<>();

    private LiveRequests(ServerState state) {
        this.state = state;
    }

    /** Adds the live-room handlers to the server's table. */
    static void register(Map<Integer, RequestHandler> table, ServerState state) {
        LiveRequests l = PARTS.put(state, new LiveRequests(state));
        table.put(REQ_RESTRAINS, l::onRestrains);
        table.put(REQ_CREATE, l::onCreate);
        table.put(REQ_JOIN, l::onJoin);
        table.put(REQ_PAY_TICKET, l::onPayTicket);
        table.put(REQ_LEAVE, l::onLeave);
        table.put(REQ_FINISH, l::onFinish);
        table.put(REQ_MEMBERS, l::onMembers);
        table.put(REQ_CHAT, l::onChat);
        table.put(REQ_HOT, l::onHot);
        table.put(REQ_GIFT_LIST, l::onGiftList);
        table.put(REQ_LIVE_GIFT, l::onLiveGift);
    }

    // ------------------------------------------------------------------ requests

    private void onRestrains(Request r) throws Exception {
        if (r.account() == null) {
            return;
        }
        Pubroom.resPubRoomRestrains.Builder res = Pubroom.resPubRoomRestrains.newBuilder().setCanPrivateRoom(true);
        for (int price : ROOM_PRICES) {
            res.addRoomPrice(price);
        }
        r.reply(RES_RESTRAINS, res.build());
    }

    /** Opens the host's room (its room already open is ended first); private rooms need an offered price. */
    private void onCreate(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        Pubroom.createPubRoom req = Pubroom.createPubRoom.parseFrom(r.body);
        if (req.getPrivate() && java.util.Arrays.stream(ROOM_PRICES).noneMatch(p -> p == req.getPrice())) {
            r.error(ConnectionHandler.STATUS_BAD_REQUEST, "no such ticket price");
            return;
        }
        Room room = open(me.uid, req.getPrivate(), req.getPrice());
        r.reply(RES_CREATE, Pubroom.createPubRoomAck.newBuilder().setRoom(room.info(me.uid)).setToken(room.token).build());
    }

    private Room open(int host, boolean priv, int price) throws Exception {
        Room old;
        synchronized (state) {
            old = byHost.get(host);
        }
        if (old != null) {
            end(old);
        }
        Room room = new Room(host, priv, price);
        synchronized (state) {
            byHost.put(host, room);
            byId.put(room.id, room);
        }
        return room;
    }

    private void onJoin(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        Pubroom.joinPubRoom req = Pubroom.joinPubRoom.parseFrom(r.body);
        r.reply(RES_JOIN, join(me.uid, req.getModerator(), req.getPrivate()));
    }

    /**
     * The user enters the host's room: a private room's ticket is charged once when the user
     * agreed to pay (private), refused when the balance is short; the host and the members are
     * told.
     */
    private Pubroom.joinPubRoomAck join(int uid, int host, boolean agreesToPay) throws Exception {
        Room room;
        int code;
        synchronized (state) {
            room = byHost.get(host);
            if (room == null || room.state == ROOM_ENDED) {
                return Pubroom.joinPubRoomAck.newBuilder().setCode(JOIN_NO_TICKET).build();
            }
            if (room.priv && uid != host && !room.paid.contains(uid)) {
                if (!agreesToPay) {
                    code = JOIN_NO_TICKET;
                } else if (!WalletRequests.charge(state, uid, room.price, host, WalletRequests.Paid.TICKET)) {
                    code = JOIN_LOW_BALANCE;
                } else {
                    // the host earns the ticket as beans (its income, not diamonds to spend)
                    room.paid.add(uid);
                    code = JOIN_OK;
                }
            } else {
                code = JOIN_OK;
            }
            if (code != JOIN_OK) {
                return Pubroom.joinPubRoomAck.newBuilder().setCode(code).setRoomInfo(room.info(uid)).build();
            }
        }
        boolean isNew;
        synchronized (state) {
            isNew = uid != host && room.members.add(uid);
        }
        if (isNew) {
            tellMembers(room, uid, PUSH_MEMBER_STATE,
                    Pubroom.userPubRoomState.newBuilder().setUc(user(uid)).setJoin(true).build());
        }
        return Pubroom.joinPubRoomAck.newBuilder().setCode(JOIN_OK).setRoomInfo(room.info(uid)).setToken(room.token).build();
    }

    /** A viewer already in a private room pays its ticket (200), or is told its balance is short. */
    private void onPayTicket(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        Pubroom.payTicketInRoom req = Pubroom.payTicketInRoom.parseFrom(r.body);
        Room room;
        synchronized (state) {
            room = byId.get(req.getRoomId());
        }
        int code = room == null ? JOIN_NO_TICKET : join(me.uid, room.host, true).getCode();
        r.reply(RES_PAY_TICKET, Pubroom.payTicketInRoomAck.newBuilder().setCode(code).build());
    }

    private void onLeave(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        Pubroom.leavePubRoom req = Pubroom.leavePubRoom.parseFrom(r.body);
        leave(me.uid, req.getRoomId());
        r.reply(RES_LEAVE, req);
    }

    private void leave(int uid, String roomId) throws Exception {
        Room room;
        boolean left;
        synchronized (state) {
            room = byId.get(roomId);
            left = room != null && room.members.remove(uid);
        }
        if (left) {
            tellMembers(room, uid, PUSH_MEMBER_STATE,
                    Pubroom.userPubRoomState.newBuilder().setUc(user(uid)).setJoin(false).build());
        }
    }

    /** The host ends its room: every member is told it ended. */
    private void onFinish(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        Pubroom.finishPubRoom req = Pubroom.finishPubRoom.parseFrom(r.body);
        Room room;
        synchronized (state) {
            room = byHost.get(me.uid);
        }
        if (room != null) {
            end(room);
        }
        r.reply(RES_FINISH, req);
    }

    private void end(Room room) throws Exception {
        synchronized (state) {
            if (room.state == ROOM_ENDED) {
                return;
            }
            room.state = ROOM_ENDED;
            byHost.remove(room.host, room);
        }
        tellMembers(room, room.host, PUSH_ROOM_STATE,
                Recommed.roomStateChange.newBuilder().setRoom(room.info(0)).build());
    }

    /** A page (from 0) of the room's members, the host first. */
    private void onMembers(Request r) throws Exception {
        if (r.account() == null) {
            return;
        }
        Pubroom.reqPubRoomMembers req = Pubroom.reqPubRoomMembers.parseFrom(r.body);
        List<Integer> uids = new ArrayList<>();
        synchronized (state) {
            Room room = byId.get(req.getRoomId());
            if (room != null) {
                uids.addAll(room.members);
            }
        }
        Pubroom.reqPubRoomMembersAck.Builder ack = Pubroom.reqPubRoomMembersAck.newBuilder();
        int from = Math.max(0, req.getPage()) * MEMBERS_PAGE;
        for (int i = from; i < uids.size() && i < from + MEMBERS_PAGE; i++) {
            ack.addList(user(uids.get(i)));
        }
        r.reply(RES_MEMBERS, ack.build());
    }

    /** A page (from 0) of the hosts who are live, newest room first, each at its price a minute of a call, with its room. */
    private void onHot(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        int page = Math.max(0, Modstage.get_mod_list_page.parseFrom(r.body).getPage());
        List<Room> live;
        synchronized (state) {
            live = new ArrayList<>(byHost.values());
        }
        java.util.Collections.reverse(live);
        Modstage.mod_list_with_redirect.Builder list = Modstage.mod_list_with_redirect.newBuilder();
        for (int i = page * MEMBERS_PAGE; i < live.size() && i < (page + 1) * MEMBERS_PAGE; i++) {
            Room room = live.get(i);
            ServerState.Account host = state.byUid(room.host);
            synchronized (state) {
                list.addModList(Modstage.mod.newBuilder()
                        .setUid(room.host)
                        .setName(host == null || host.nickName == null ? "" : host.nickName)
                        .setAvatar(host == null || host.avatar == null ? "" : host.avatar)
                        .setPrice(MatchRequests.hostRecord(state, room.host).getPrice())
                        .setStatus(1));
                list.addPubroomList(room.info(me.uid));
            }
        }
        r.reply(RES_HOT, list.build());
    }

    /** A line of the room chat from its host or a member: acknowledged, and sent to everyone else in the room. */
    private void onChat(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        MessageAgora.MsgRecordAgora msg = MessageAgora.MsgRecordAgora.parseFrom(r.body);
        if (!say(me.uid, msg)) {
            r.error(ConnectionHandler.STATUS_BAD_REQUEST, "not in the room");
            return;
        }
        r.reply(RES_CHAT, MessageAgora.MsgRecordAgoraAck.newBuilder().setFp(msg.getMsgFp()).build());
    }

    private boolean say(int uid, MessageAgora.MsgRecordAgora msg) throws Exception {
        Room room;
        MessageAgora.MsgRecordAgora numbered;
        synchronized (state) {
            room = byId.get(msg.getRoomId());
            if (room == null || room.state == ROOM_ENDED || (uid != room.host && !room.members.contains(uid))) {
                return false;
            }
            numbered = msg.toBuilder().setFrom(uid).setMsgIncreasId(room.nextMsgId++).build();
            ServerState.Account a = state.byUid(uid);
            room.chat.add((a == null || a.nickName == null ? String.valueOf(uid) : a.nickName) + ": " + msg.getMsg());
        }
        tellMembers(room, uid, PUSH_CHAT,
                MessageAgora.RcvMsgRecordAgoraPubRoom.newBuilder().setUc(user(uid)).setMsg(numbered).build());
        return true;
    }

    /** A page (from 1) of the gifts, limit a page. */
    private void onGiftList(Request r) throws Exception {
        if (r.account() == null) {
            return;
        }
        Gift.get_gift_url_list req = Gift.get_gift_url_list.parseFrom(r.body);
        int limit = req.getLimit() > 0 ? req.getLimit() : GIFTS.length;
        Gift.gift_list.Builder list = Gift.gift_list.newBuilder();
        for (int i = (Math.max(1, req.getPage()) - 1) * limit; i < GIFTS.length && list.getListCount() < limit; i++) {
            list.addList(GIFTS[i]);
        }
        r.reply(RES_GIFT_LIST, list.build());
    }

    /**
     * A member sends the room's host a gift: its price is charged from the sender's diamonds and
     * earned by the host; the ack carries the request back; the host and the other members are
     * shown the gift. Refused when the room is not live, the sender is not in it, or the balance
     * is short.
     */
    private void onLiveGift(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        Gift.send_live_gift req = Gift.send_live_gift.parseFrom(r.body);
        Gift.gift gift = gift(req.getGiftId());
        Room room;
        synchronized (state) {
            room = byId.get(req.getRoomId());
            String refused = room == null || room.state == ROOM_ENDED ? "the room is closed"
                    : !room.members.contains(me.uid) || req.getTo() != room.host ? "not in the room"
                    : charge(state, me.uid, room.host, gift);
            if (refused != null) {
                r.error(ConnectionHandler.STATUS_BAD_REQUEST, refused);
                return;
            }
        }
        r.reply(RES_LIVE_GIFT, req);
        tellMembers(room, me.uid, PUSH_GIFT, received(state, me.uid, gift));
    }

    /** What those shown a gift are told: the gift and who sent it (live rooms and calls). */
    static Gift.receive_live_gift received(ServerState state, int from, Gift.gift gift) {
        return Gift.receive_live_gift.newBuilder().setId(gift.getId()).setUrl(gift.getUrl()).setPrice(gift.getPrice())
                .setName(gift.getName()).setDesc(gift.getDesc()).setUc(user(state, from)).build();
    }

    // ------------------------------------------------------------------ helpers

    /** The gift of the id, or null. */
    static Gift.gift gift(int id) {
        for (Gift.gift g : GIFTS) {
            if (g.getId() == id) {
                return g;
            }
        }
        return null;
    }

    /**
     * Charges the gift's price from the sender's diamonds; the receiver earns it (live rooms and
     * chats). The caller holds the state's lock.
     *
     * @return why it is refused (no such gift, the balance is short), null when charged
     */
    static String charge(ServerState state, int from, int to, Gift.gift gift) {
        return gift == null ? "no such gift"
                : WalletRequests.charge(state, from, gift.getPrice(), to, WalletRequests.Paid.GIFT) ? null : "insufficient balance";
    }

    /** The host's open room as others see it, null when it is not live. */
    static Pubroom.PubRoom openRoom(ServerState state, int host) {
        LiveRequests l = PARTS.of(state);
        synchronized (state) {
            Room room = l == null ? null : l.byHost.get(host);
            return room == null ? null : room.info(0);
        }
    }

    /** Whether the live room is unknown or ended (the room beat's answer, sent by the match part). */
    static boolean disposed(ServerState state, String roomId) {
        LiveRequests l = PARTS.of(state);
        synchronized (state) {
            Room room = l == null ? null : l.byId.get(roomId);
            return room == null || room.state == ROOM_ENDED;
        }
    }

    private Pubroom.userContent user(int uid) {
        return user(state, uid);
    }

    /** The account as rooms and calls show who acted. */
    static Pubroom.userContent user(ServerState state, int uid) {
        ServerState.Account a = state.byUid(uid);
        synchronized (state) {
            Pubroom.userContent.Builder b = Pubroom.userContent.newBuilder().setUid(uid);
            if (a != null) {
                b.setNickName(a.nickName == null ? "" : a.nickName).setAvatar(a.avatar == null ? "" : a.avatar);
            }
            return b.build();
        }
    }

    /** Pushes to the host and the members of the room, but not to the one it is about. */
    private void tellMembers(Room room, int except, int crc, MessageLite message) throws Exception {
        List<Integer> to = new ArrayList<>();
        synchronized (state) {
            to.add(room.host);
            to.addAll(room.members);
        }
        ByteString data = message.toByteString();
        for (int uid : to) {
            if (uid != except) {
                state.push(uid, crc, data);
            }
        }
    }

    // ------------------------------------------------------------------ for tests with one app

    private static LiveRequests of(StandInServer server) {
        return PARTS.of(server);
    }

    private static int uid(LiveRequests l, int batId) {
        return l.state.account(batId).uid;
    }

    /** A user with no device goes live as its app would: a private room with the ticket price, or a public one for 0. */
    public static void goLive(StandInServer server, int hostBatId, int price) throws Exception {
        LiveRequests l = of(server);
        if (price > 0 && java.util.Arrays.stream(ROOM_PRICES).noneMatch(p -> p == price)) {
            throw new IllegalArgumentException("no such ticket price " + price);
        }
        l.open(uid(l, hostBatId), price > 0, price);
    }

    /**
     * A user with no device joins the host's room as its app would (agreeing to pay a private
     * room's ticket).
     *
     * @return the join's code: 200 joined, 801 no open room, 224 the balance is short
     */
    public static int join(StandInServer server, int batId, int hostBatId) throws Exception {
        LiveRequests l = of(server);
        return l.join(uid(l, batId), uid(l, hostBatId), true).getCode();
    }

    /** A user with no device says the text in the host's room; false when it is not in it. */
    public static boolean say(StandInServer server, int batId, int hostBatId, String text) throws Exception {
        LiveRequests l = of(server);
        String roomId;
        synchronized (l.state) {
            Room room = l.byHost.get(uid(l, hostBatId));
            if (room == null) {
                return false;
            }
            roomId = room.id;
        }
        return l.say(uid(l, batId), MessageAgora.MsgRecordAgora.newBuilder()
                .setMsgFp(UUID.randomUUID().toString())
                .setMsg(text)
                .setRoomId(roomId)
                .setSendTime(System.currentTimeMillis())
                .setLang("en")
                .build());
    }

    /** The chat of the host's open room ("nickname: text", oldest first), null when it has none open. */
    public static List<String> chat(StandInServer server, int hostBatId) {
        LiveRequests l = of(server);
        synchronized (l.state) {
            Room room = l.byHost.get(uid(l, hostBatId));
            return room == null ? null : new ArrayList<>(room.chat);
        }
    }

    /** The host with no device ends its room as its app would. */
    public static void end(StandInServer server, int hostBatId) throws Exception {
        LiveRequests l = of(server);
        Room room;
        synchronized (l.state) {
            room = l.byHost.get(uid(l, hostBatId));
        }
        if (room != null) {
            l.end(room);
        }
    }

    /** The Bat IDs of the viewers in the host's open room, in the order they joined; empty when it has none open. */
    public static List<Integer> members(StandInServer server, int hostBatId) {
        LiveRequests l = of(server);
        List<Integer> batIds = new ArrayList<>();
        synchronized (l.state) {
            Room room = l.byHost.get(uid(l, hostBatId));
            if (room != null) {
                for (int uid : room.members) {
                    batIds.add(l.state.byUid(uid).batId);
                }
            }
        }
        return batIds;
    }

    /** Whether the host has a room open. */
    public static boolean isLive(StandInServer server, int hostBatId) {
        return chat(server, hostBatId) != null;
    }
}
