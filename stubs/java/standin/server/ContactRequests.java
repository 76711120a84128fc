/*
 * Stand-in of the app's server (the real one cannot be had): the contacts part. Finding users,
 * friend requests (also the paid one), friendships with their remarks, deleting friends, phone
 * book matching, the online users list, the host grid (online hosts first, by page); the
 * CRC ids and messages are the ones the app's TcpRequestHelper/NettyMsgUtils send and its
 * inbound dispatcher (MsgService, ContactAnswers) reads.
 */
package standin.server;

import com.google.protobuf.ByteString;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Logger;

import batprotobuf.Base;
import batprotobuf.Message;
import batprotobuf.Modstage;
import batprotobuf.MsgContact;
import batprotobuf.Setting;
import batprotobuf.User;
import batprotobuf.UsersMid;

/**
 * The contact state of one server, keyed by uid: the friend requests each account received, the
 * friendships (each side with the remark it gave the other), and the diamonds balance and price
 * of the paid friend request. Other parts reach it through {@link #of(ServerState)} and its
 * package-visible lookups ({@link #areFriends}, {@link #remark}).
 */
final class ContactRequests {
    private static final Logger LOG = Logger.getLogger("standin.server");

    // requests (app → server)
    static final int REQ_SEARCH_CONTACT = 0xa56789a0;
    static final int REQ_ADD_CONTACT = 0xa56789a1;
    static final int REQ_AGREE_ADD_CONTACT = 0xa56789a9;
    static final int REQ_ALL_CONTACTS = 0xa6789a54;
    static final int REQ_CONTACT_BY_ID = 0xa6789a56;
    static final int REQ_CONTACT_BY_ID_WITH_GREETING = 0xa7778c45;
    static final int REQ_IS_FRIEND = 0xa7778b57;
    static final int REQ_SET_FRIEND_REMARK = 0xa7778b48;
    static final int REQ_DEL_FRIEND = 0xa7778b52;
    static final int REQ_CLEAN_ALL_REQS = 0xa7778b34;
    static final int REQ_ADD_CONTACT_PAY = 0xa7778d00;
    static final int REQ_OFFLINE = 0xa5678a04;
    static final int REQ_CHECK_PHONE_BOOK = 0xa7778c21;
    static final int REQ_ONLINE_FREE_USERS = 0xa800000b;
    static final int REQ_HOST_PAGE = 0xa7778d16;
    static final int REQ_ONLINE_HOSTS = 0xa7778d1a;
    static final int REQ_USER_INFO = 0xa7778b50;
    // answers and pushes (server → app)
    static final int RES_SEARCH_CONTACT = 0xa56780a0;
    static final int RES_ADD_CONTACT = 0xa56789a2;
    static final int RES_AGREE_ADD_CONTACT = 0xa5678a01;
    static final int RES_ALL_CONTACTS = 0xa6789a55;
    static final int RES_CONTACT_BY_ID = 0xa6789a57;
    static final int RES_CONTACT_BY_ID_WITH_GREETING = 0xa7778c46;
    static final int RES_IS_FRIEND = 0xa7778b58;
    static final int RES_SET_FRIEND_REMARK = 0xa7778b49;
    static final int RES_DEL_FRIEND = 0xa7778b53;
    static final int RES_CLEAN_ALL_REQS = 0xa7778b35;
    static final int RES_ADD_CONTACT_PAY = 0xa7778d01;
    static final int RES_OFFLINE = 0xa5678a05;
    static final int RES_CHECK_PHONE_BOOK = 0xa7778c22;
    static final int RES_ONLINE_FREE_USERS = 0xa800000c;
    static final int RES_HOST_PAGE = 0xa7778d17;
    static final int RES_ONLINE_HOSTS = 0xa7778d1b;
    static final int RES_USER_INFO = 0xa7778b51;
    static final int PUSH_SERVICE_MSG = 0xaaaa0000;

    /** Service message actions (NettyMsgUtils.ACT_ADD_CONTACT, AGREE_ADD_CONTACT). */
    static final int ACT_ADD_CONTACT = 1;
    static final int AGREE_ADD_CONTACT = 2;
    /** Req_offline.withType of the friend-request list (ReceiveInvitationActivity). */
    static final int OFFLINE_ADD_FRIEND_REQUESTS = 5;
    /** Im_user_summary(_pubkey).friendStatus: stranger, friend, a friend the viewer blocked. */
    static final int STATUS_STRANGER = 0;
    static final int STATUS_FRIEND = 1;
    static final int STATUS_BLOCKED = 2;
    /** Status of an answer the app takes for "nothing to act on" (ReceiveInvitationActivity drops the row). */
    static final int STATUS_NO_SUCH_REQUEST = 201;
    /** req_add_contact_pay_ack.state: charged now, nothing (more) to pay, balance too low. */
    static final int PAY_CHARGED = 0;
    static final int PAY_NOT_NEEDED = 1;
    static final int PAY_LOW_BALANCE = 2;
    /** Users per page of the online list (OnlineActivity asks page 0, 1, …). */
    static final int ONLINE_PAGE = 20;
    /** Hosts per page of the host grid (BatCardViewActivity asks the online hosts, then pages 2, 3, …). */
    static final int HOST_PAGE = 20;
    /** The switches (SettingsRequests' codes) of the ways to add a user: phone, Bat ID, QR card; and "only I can add people". */
    static final int ADD_BY_PHONE = 0x32100000;
    static final int ADD_BY_BAT_ID = 0x32200000;
    static final int ADD_BY_QR = 0x32300000;
    static final int ONLY_I_CAN_ADD = 0x36000000;
    /** The status of a refusal by the user's rule (NettyMsgUtils.StatusForbidden); the app shows its text. */
    static final int STATUS_FORBIDDEN = 423;

    /** A friend request kept at its invitee until it is agreed, refused or cleared. */
    static final class FriendRequest {
        final int fromUid;
        final String greeting;
        final String greetingId;
        final long sendTime;
        final String msgFp;
        /** 1 once agreed: it stays in the list, shown as "Added". */
        int approved;

        FriendRequest(int fromUid, String greeting, long sendTime) {
            this.fromUid = fromUid;
            this.greeting = greeting;
            this.greetingId = UUID.randomUUID().toString();
            this.sendTime = sendTime;
            this.msgFp = UUID.randomUUID().toString();
        }
    }

    private static final PartsOfServers<ContactRequests> PARTS = new PartsOfServers<>();

    private final ServerState state;
    /** uid → (peer uid → the remark uid gave the peer, "" when none); both sides hold an entry. */
    private final Map<Integer, Map<Integer, String>> friends = new HashMap<>();
    /** invitee uid → (requester uid → request), in arrival order. */
    private final Map<Integer, LinkedHashMap<Integer, FriendRequest>> requests = new HashMap<>();
    /** uid → diamonds. */
    private final Map<Integer, Integer> diamonds = new HashMap<>();
    /** uid → the diamonds it costs to send that user a friend request (absent: free). */
    private final Map<Integer, Integer> addPrices = new HashMap<>();
    /** payer uid → the invitees whose paid request it has paid for. */
    private final Map<Integer, Map<Integer, Boolean>> paidFor = new HashMap<>();
    /** uid → (user it found → the way it found him, an ADD_BY_ switch), by search, QR card or phone book. */
    private final Map<Integer, Map<Integer, Integer>> foundBy = new HashMap<>();

    private ContactRequests(ServerState state) {
        this.state = state;
    }

    /** The contact state of the server whose state this is (made by {@link #register}). */
    static ContactRequests of(ServerState state) {
        return PARTS.of(state);
    }

    /** Adds the contact handlers to the server's table. */
    static void register(Map<Integer, RequestHandler> table, ServerState state) {
        ContactRequests c = PARTS.put(state, new ContactRequests(state));
        table.put(REQ_SEARCH_CONTACT, c::onSearch);
        table.put(REQ_ADD_CONTACT, c::onAddContact);
        table.put(REQ_AGREE_ADD_CONTACT, c::onAgree);
        table.put(REQ_ALL_CONTACTS, c::onAllContacts);
        table.put(REQ_CONTACT_BY_ID, r -> c.onContactById(r, RES_CONTACT_BY_ID));
        table.put(REQ_CONTACT_BY_ID_WITH_GREETING, r -> c.onContactById(r, RES_CONTACT_BY_ID_WITH_GREETING));
        table.put(REQ_IS_FRIEND, c::onIsFriend);
        table.put(REQ_SET_FRIEND_REMARK, c::onSetRemark);
        table.put(REQ_DEL_FRIEND, c::onDeleteFriend);
        table.put(REQ_CLEAN_ALL_REQS, c::onCleanRequests);
        table.put(REQ_ADD_CONTACT_PAY, c::onPay);
        table.put(REQ_CHECK_PHONE_BOOK, c::onCheckPhoneBook);
        table.put(REQ_ONLINE_FREE_USERS, c::onOnlineUsers);
        table.put(REQ_HOST_PAGE, c::onHostPage);
        table.put(REQ_ONLINE_HOSTS, c::onOnlineHosts);
        table.put(REQ_USER_INFO, c::onUserInfo);
        // The offline pull serves chat too (other withType values): this part answers the
        // friend-request list and hands every other kind to the handler registered before it.
        RequestHandler other = table.get(REQ_OFFLINE);
        table.put(REQ_OFFLINE, r -> {
            Message.Req_offline req = Message.Req_offline.parseFrom(r.body);
            if (req.getWithType() == OFFLINE_ADD_FRIEND_REQUESTS) {
                c.onFriendRequestList(r);
            } else if (other != null) {
                other.handle(r);
            } else {
                LOG.info("offline pull of type " + req.getWithType() + " not served");
            }
        });
    }

    // ------------------------------------------------------------------ lookups for other parts

    /** Whether both accounts are friends. */
    boolean areFriends(int uidA, int uidB) {
        synchronized (state) {
            Map<Integer, String> mine = friends.get(uidA);
            return mine != null && mine.containsKey(uidB);
        }
    }

    /** The remark uid gave its friend peer, "" when none or not friends. */
    String remark(int uid, int peer) {
        synchronized (state) {
            Map<Integer, String> mine = friends.get(uid);
            String r = mine == null ? null : mine.get(peer);
            return r == null ? "" : r;
        }
    }

    /** The uids of the account's friends. */
    List<Integer> friendsOf(int uid) {
        synchronized (state) {
            Map<Integer, String> mine = friends.get(uid);
            return mine == null ? new ArrayList<>() : new ArrayList<>(mine.keySet());
        }
    }

    /** Makes the two accounts friends, as an agreed request does (for tests that start from a friendship). */
    void befriend(int uidA, int uidB) {
        synchronized (state) {
            friends.computeIfAbsent(uidA, k -> new HashMap<>()).putIfAbsent(uidB, "");
            friends.computeIfAbsent(uidB, k -> new HashMap<>()).putIfAbsent(uidA, "");
        }
    }

    /** Whether the invitee holds a friend request from the requester (not yet agreed, refused or cleared). */
    boolean hasRequest(int invitee, int requester) {
        synchronized (state) {
            LinkedHashMap<Integer, FriendRequest> list = requests.get(invitee);
            return list != null && list.containsKey(requester) && list.get(requester).approved == 0;
        }
    }

    /** Diamonds of the account (the wallet part may keep them elsewhere and set them here). */
    int diamonds(int uid) {
        synchronized (state) {
            Integer d = diamonds.get(uid);
            return d == null ? 0 : d;
        }
    }

    void setDiamonds(int uid, int amount) {
        synchronized (state) {
            diamonds.put(uid, amount);
        }
    }

    /** Makes a friend request to the account cost the diamonds (0: free). */
    void setAddFriendPrice(int uid, int price) {
        synchronized (state) {
            if (price <= 0) {
                addPrices.remove(uid);
            } else {
                addPrices.put(uid, price);
            }
        }
    }

    // ------------------------------------------------------------------ handlers

    /** Search by Bat ID (typed, or read from a QR card): the accounts found, none when nobody. */
    private void onSearch(Request r) throws Exception {
        if (r.account() == null) {
            return;
        }
        MsgContact.Req_search_contact req = MsgContact.Req_search_contact.parseFrom(r.body);
        MsgContact.Res_search_contact.Builder res = MsgContact.Res_search_contact.newBuilder();
        ServerState.Account found = byBatIdText(req.getSearchCriteria());
        if (found != null) {
            res.addUsers(lessInfo(found));
            found(r.account().uid, found.uid, req.getIsQr() ? ADD_BY_QR : ADD_BY_BAT_ID);
        }
        r.reply(RES_SEARCH_CONTACT, res.build());
    }

    /**
     * A friend request: kept at the invitee and pushed to its devices. A user whose request
     * costs diamonds gets it only once the sender paid (req_add_contact_pay).
     */
    private void onAddContact(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        MsgContact.Req_add_contact req = MsgContact.Req_add_contact.parseFrom(r.body);
        ServerState.Account peer = state.byUid(req.getPeerUid());
        if (peer == null || peer.uid == me.uid) {
            r.error(ConnectionHandler.STATUS_BAD_REQUEST, "no such user to add");
            return;
        }
        String closed = closedWay(me.uid, peer.uid);
        if (closed != null) {
            r.error(STATUS_FORBIDDEN, closed);
            return;
        }
        FriendRequest request;
        synchronized (state) {
            if (addPrices.containsKey(peer.uid) && !hasPaid(me.uid, peer.uid)) {
                request = null;
            } else if (areFriends(me.uid, peer.uid)) {
                request = null;
            } else {
                LinkedHashMap<Integer, FriendRequest> list = requests.computeIfAbsent(peer.uid, k -> new LinkedHashMap<>());
                request = new FriendRequest(me.uid, req.getGreeting(), System.currentTimeMillis());
                list.remove(me.uid);
                list.put(me.uid, request);
            }
        }
        if (request == null) {
            if (areFriends(me.uid, peer.uid)) {
                r.reply(RES_ADD_CONTACT, null);
            } else {
                r.error(ConnectionHandler.STATUS_BAD_REQUEST, "this user's friend request must be paid first");
            }
            return;
        }
        r.reply(RES_ADD_CONTACT, null);
        // Offline: the request waits in the list ReceiveInvitationActivity fetches.
        state.push(peer.uid, PUSH_SERVICE_MSG, pushOf(serviceTemplate(request.msgFp, request.sendTime,
                ACT_ADD_CONTACT, addContactAction(request, me)), me).toByteString());
    }

    /** Agree (both become friends; the requester is told) or refuse (the request goes). */
    private void onAgree(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        MsgContact.Req_agree_add_contact req = MsgContact.Req_agree_add_contact.parseFrom(r.body);
        ServerState.Account requester = state.byUid(req.getPeerUid());
        boolean known;
        synchronized (state) {
            LinkedHashMap<Integer, FriendRequest> list = requests.get(me.uid);
            FriendRequest request = list == null ? null : list.get(req.getPeerUid());
            known = request != null && requester != null;
            if (known) {
                if (req.getAgreed()) {
                    request.approved = 1;
                    friends.computeIfAbsent(me.uid, k -> new HashMap<>()).putIfAbsent(requester.uid, "");
                    friends.computeIfAbsent(requester.uid, k -> new HashMap<>()).putIfAbsent(me.uid, "");
                    // A request the other way is settled too.
                    LinkedHashMap<Integer, FriendRequest> theirs = requests.get(requester.uid);
                    if (theirs != null && theirs.containsKey(me.uid)) {
                        theirs.get(me.uid).approved = 1;
                    }
                } else {
                    list.remove(req.getPeerUid());
                }
            }
        }
        if (!known) {
            r.error(STATUS_NO_SUCH_REQUEST, "no friend request from this user");
            return;
        }
        r.reply(RES_AGREE_ADD_CONTACT, MsgContact.Res_agree_add_contact.newBuilder()
                .setPeerUid(requester.uid)
                .setNickName(nickName(requester))
                .build());
        if (req.getAgreed()) {
            MsgContact.Res_agree_add_contact toRequester = MsgContact.Res_agree_add_contact.newBuilder()
                    .setPeerUid(me.uid)
                    .setNickName(nickName(me))
                    .build();
            state.push(requester.uid, PUSH_SERVICE_MSG, pushOf(serviceTemplate(UUID.randomUUID().toString(),
                    System.currentTimeMillis(), AGREE_ADD_CONTACT, toRequester.toByteString()), me).toByteString());
        }
    }

    /** The friend requests the account received, as the service messages they were pushed as. */
    private void onFriendRequestList(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        r.reply(RES_OFFLINE, friendRequestList(me));
    }

    /** The account's friend-request list (the groups part adds the join requests to it). */
    Message.Res_offline friendRequestList(ServerState.Account me) {
        List<FriendRequest> list;
        synchronized (state) {
            LinkedHashMap<Integer, FriendRequest> mine = requests.get(me.uid);
            list = mine == null ? new ArrayList<>() : new ArrayList<>(mine.values());
        }
        Message.Res_offline.Builder res = Message.Res_offline.newBuilder();
        Message.Related_info.Builder related = Message.Related_info.newBuilder();
        for (FriendRequest request : list) {
            ServerState.Account from = state.byUid(request.fromUid);
            if (from == null) {
                continue;
            }
            res.addMsgs(serviceTemplate(request.msgFp, request.sendTime, ACT_ADD_CONTACT, addContactAction(request, from)));
            related.putUsrsMap(from.uid, summary(from, me.uid));
        }
        return res.setRltInfo(related).build();
    }

    /** One page of the account's contacts, ordered by uid. */
    private void onAllContacts(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        MsgContact.Req_all_contacts req = MsgContact.Req_all_contacts.parseFrom(r.body);
        List<Integer> all = friendsOf(me.uid);
        Collections.sort(all);
        int offset = Math.max(0, req.getOffset());
        int limit = req.getLimit() > 0 ? req.getLimit() : all.size();
        MsgContact.Res_all_contacts.Builder res = MsgContact.Res_all_contacts.newBuilder();
        for (int i = offset; i < all.size() && i < offset + limit; i++) {
            ServerState.Account friend = state.byUid(all.get(i));
            if (friend != null) {
                res.addContacts(summaryWithKey(friend, me.uid));
            }
        }
        r.reply(RES_ALL_CONTACTS, res.build());
    }

    /** A user's card as this account sees it (friend status, its remark). */
    private void onContactById(Request r, int answer) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        int uid = answer == RES_CONTACT_BY_ID
                ? MsgContact.Req_contact_by_id.parseFrom(r.body).getUid()
                : MsgContact.Req_contact_by_id_with_greeting.parseFrom(r.body).getUid();
        ServerState.Account user = state.byUid(uid);
        if (user == null) {
            r.error(ConnectionHandler.STATUS_BAD_REQUEST, "no such user");
            return;
        }
        r.reply(answer, summaryWithKey(user, me.uid));
    }

    /** A user's record (Req_user_info), as the asker sees it; the app asks for its own (its user type). */
    private void onUserInfo(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        ServerState.Account user = state.byUid(User.Req_user_info.parseFrom(r.body).getUid());
        if (user == null) {
            r.error(ConnectionHandler.STATUS_BAD_REQUEST, "no such user");
            return;
        }
        r.reply(RES_USER_INFO, summary(user, me.uid));
    }

    private void onIsFriend(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        int uid = Base.User_id.parseFrom(r.body).getUid();
        r.reply(RES_IS_FRIEND, MsgContact.Res_is_friend.newBuilder()
                .setUid(uid)
                .setIsFriend(areFriends(me.uid, uid))
                .build());
    }

    private void onSetRemark(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        Setting.Req_set_friend_remark req = Setting.Req_set_friend_remark.parseFrom(r.body);
        boolean ok;
        synchronized (state) {
            Map<Integer, String> mine = friends.get(me.uid);
            ok = mine != null && mine.containsKey(req.getPeerId());
            if (ok) {
                mine.put(req.getPeerId(), req.getRemark());
            }
        }
        if (!ok) {
            r.error(ConnectionHandler.STATUS_BAD_REQUEST, "not a friend");
            return;
        }
        r.reply(RES_SET_FRIEND_REMARK, Setting.Res_set_friend_remark.newBuilder()
                .setPeerId(req.getPeerId())
                .setRemark(req.getRemark())
                .build());
    }

    /** Ends the friendship on both sides, with the requests between the two. */
    private void onDeleteFriend(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        int peer = Setting.Req_del_friend.parseFrom(r.body).getPeerId();
        boolean was;
        synchronized (state) {
            Map<Integer, String> mine = friends.get(me.uid);
            was = mine != null && mine.remove(peer) != null;
            Map<Integer, String> theirs = friends.get(peer);
            if (theirs != null) {
                theirs.remove(me.uid);
            }
            LinkedHashMap<Integer, FriendRequest> toMe = requests.get(me.uid);
            if (toMe != null) {
                toMe.remove(peer);
            }
            LinkedHashMap<Integer, FriendRequest> toThem = requests.get(peer);
            if (toThem != null) {
                toThem.remove(me.uid);
            }
        }
        if (!was) {
            r.error(ConnectionHandler.STATUS_BAD_REQUEST, "not a friend");
            return;
        }
        r.reply(RES_DEL_FRIEND, Setting.Res_del_friend.newBuilder().setPeerId(peer).build());
    }

    /** Clears the friend-request list (greetings are another part's). */
    private void onCleanRequests(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        if (!Message.Clean_all_reqs.parseFrom(r.body).getIsGreeting()) {
            synchronized (state) {
                requests.remove(me.uid);
            }
        }
        r.reply(RES_CLEAN_ALL_REQS, null);
    }

    /**
     * Pays for a friend request to a user whose requests cost diamonds: charged once per
     * invitee, refused when the balance is short.
     */
    private void onPay(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        int invitee = MsgContact.req_add_contact_pay.parseFrom(r.body).getInvitee();
        String closed = closedWay(me.uid, invitee);
        if (closed != null) {
            r.error(STATUS_FORBIDDEN, closed);
            return;
        }
        int payState;
        int price;
        synchronized (state) {
            Integer p = addPrices.get(invitee);
            price = p == null ? 0 : p;
            if (price == 0 || hasPaid(me.uid, invitee)) {
                payState = PAY_NOT_NEEDED;
            } else if (!WalletRequests.charge(state, me.uid, price, 0, WalletRequests.Paid.FRIEND_REQUEST)) {
                payState = PAY_LOW_BALANCE;
            } else {
                paidFor.computeIfAbsent(me.uid, k -> new HashMap<>()).put(invitee, true);
                payState = PAY_CHARGED;
            }
        }
        r.reply(RES_ADD_CONTACT_PAY, MsgContact.req_add_contact_pay_ack.newBuilder()
                .setState(payState)
                .setDiamond(price)
                .build());
    }

    /**
     * Phone book matching: each number asked about ("country_number", as phones are bound), in
     * the order asked, with the account bound to it.
     */
    private void onCheckPhoneBook(Request r) throws Exception {
        if (r.account() == null) {
            return;
        }
        MsgContact.Check_phone_book_ack.Builder res = MsgContact.Check_phone_book_ack.newBuilder();
        for (String phone : MsgContact.Check_phone_book.parseFrom(r.body).getRegionPhoneList()) {
            ServerState.Account owner = state.byPhoneOrEmail(true, phone);
            MsgContact.phonebook.Builder entry = MsgContact.phonebook.newBuilder().setRegionPhone(phone);
            if (owner != null) {
                entry.setRegistered(true).setUid(owner.uid);
                found(r.account().uid, owner.uid, ADD_BY_PHONE);
            }
            res.addPhoneBooks(entry);
        }
        r.reply(RES_CHECK_PHONE_BOOK, res.build());
    }

    /** One page of the other users online now (logged in on an open connection), ordered by uid. */
    private void onOnlineUsers(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        int page = Math.max(0, UsersMid.ReqOnlineFreeUsers.parseFrom(r.body).getPage());
        List<Integer> online = state.onlineUids();
        online.remove(Integer.valueOf(me.uid));
        Collections.sort(online);
        UsersMid.ResOnlineFreeUsers.Builder res = UsersMid.ResOnlineFreeUsers.newBuilder();
        for (int i = page * ONLINE_PAGE; i < online.size() && i < (page + 1) * ONLINE_PAGE; i++) {
            ServerState.Account user = state.byUid(online.get(i));
            synchronized (state) {
                res.addList(UsersMid.userCore.newBuilder()
                        .setUid(user.uid)
                        .setNickName(user.nickName == null ? "" : user.nickName)
                        .setAvatar(user.avatar == null ? "" : user.avatar));
            }
        }
        r.reply(RES_ONLINE_FREE_USERS, res.build());
    }

    /** The other hosts, as the host grid pages them: those online (or in a call) first, then the others, each by uid. */
    private List<Modstage.mod> hosts(int me) {
        List<Modstage.mod> online = new ArrayList<>();
        List<Modstage.mod> others = new ArrayList<>();
        for (int uid : MatchRequests.hosts(state)) {
            if (uid != me) {
                Modstage.mod host = MatchRequests.hostRecord(state, uid).build();
                (host.getStatus() == 0 ? others : online).add(host);
            }
        }
        online.addAll(others);
        return online;
    }

    /** How many hosts the online answer holds: the online ones of the host grid's first page. */
    private static int onlineFirst(List<Modstage.mod> hosts) {
        int n = 0;
        while (n < hosts.size() && n < HOST_PAGE && hosts.get(n).getStatus() != 0) {
            n++;
        }
        return n;
    }

    /**
     * A page (from 1) of the host grid: page 1 is the online answer (the first 20 when no host is
     * online), as the grid counts it, and each next page of 20 goes on after it.
     */
    private void onHostPage(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        int page = Math.max(1, Modstage.get_mod_list_page.parseFrom(r.body).getPage());
        List<Modstage.mod> hosts = hosts(me.uid);
        int first = onlineFirst(hosts);
        if (first == 0) {
            first = HOST_PAGE;
        }
        int from = page == 1 ? 0 : first + (page - 2) * HOST_PAGE;
        int to = page == 1 ? first : from + HOST_PAGE;
        Modstage.mod_list.Builder res = Modstage.mod_list.newBuilder();
        for (int i = from; i < hosts.size() && i < to; i++) {
            res.addList(hosts.get(i));
        }
        r.reply(RES_HOST_PAGE, res.build());
    }

    /** The online hosts of the host grid's first page. */
    private void onOnlineHosts(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        List<Modstage.mod> hosts = hosts(me.uid);
        r.reply(RES_ONLINE_HOSTS, Modstage.online_mod_list.newBuilder()
                .addAllList(hosts.subList(0, onlineFirst(hosts))).build());
    }

    // ------------------------------------------------------------------ messages

    private void found(int uid, int user, int way) {
        synchronized (state) {
            foundBy.computeIfAbsent(uid, k -> new HashMap<>()).put(user, way);
        }
    }

    /**
     * Why the user takes no friend request from the requester, null when he takes it: he adds
     * people only himself, or closed the way the requester found him by (his settings).
     */
    private String closedWay(int requester, int uid) {
        SettingsRequests settings = SettingsRequests.of(state);
        if (settings == null || areFriends(requester, uid)) {
            return null;
        }
        if (settings.switchValue(uid, ONLY_I_CAN_ADD, 0) == 1) {
            return "This user does not take friend requests";
        }
        Integer way;
        synchronized (state) {
            way = foundBy.getOrDefault(requester, Collections.emptyMap()).get(uid);
        }
        return way != null && settings.switchValue(uid, way, 1) == 0 ? "This user cannot be added this way" : null;
    }

    private boolean hasPaid(int payer, int invitee) {
        Map<Integer, Boolean> paid = paidFor.get(payer);
        return paid != null && paid.containsKey(invitee);
    }

    /** The account of a Bat ID given as text, null when there is none. */
    private ServerState.Account byBatIdText(String text) {
        String digits = text == null ? "" : text.trim();
        if (digits.isEmpty() || digits.length() > 9 || !digits.chars().allMatch(Character::isDigit)) {
            return null;
        }
        return state.byBatId(Integer.parseInt(digits));
    }

    String nickName(ServerState.Account a) {
        synchronized (state) {
            return a.nickName == null ? "" : a.nickName;
        }
    }

    User.Im_user_less_info lessInfo(ServerState.Account a) {
        synchronized (state) {
            return User.Im_user_less_info.newBuilder()
                    .setUid(a.uid)
                    .setBatId(a.batId)
                    .setIsBestNum(a.isBestNum())
                    .setNickName(a.nickName == null ? "" : a.nickName)
                    .setAvatar(a.avatar == null ? "" : a.avatar)
                    .setUserType(MatchRequests.userTypeOf(state, a.uid))
                    .build();
        }
    }

    /** The user as the viewer sees it: friend status and the viewer's remark. */
    User.Im_user_summary summary(ServerState.Account a, int viewer) {
        boolean friend = areFriends(viewer, a.uid);
        String remark = remark(viewer, a.uid);
        synchronized (state) {
            return User.Im_user_summary.newBuilder()
                    .setUid(a.uid)
                    .setBatId(a.batId)
                    .setIsBestNum(a.isBestNum())
                    .setNickName(a.nickName == null ? "" : a.nickName)
                    .setAvatar(a.avatar == null ? "" : a.avatar)
                    .setPubKey(a.pubKey == null ? "" : a.pubKey)
                    .setFriendStatus(friend ? STATUS_FRIEND : STATUS_STRANGER)
                    .setRemarkByMe(remark)
                    .setUserType(MatchRequests.userTypeOf(state, a.uid))
                    .build();
        }
    }

    /** The user with its chat key, as the viewer sees it (remarkToMe: the viewer's remark). */
    private User.Im_user_summary_pubkey summaryWithKey(ServerState.Account a, int viewer) {
        boolean friend = areFriends(viewer, a.uid);
        SettingsRequests settings = SettingsRequests.of(state);
        boolean blocked = friend && settings != null && settings.blocks(viewer, a.uid);
        String remark = remark(viewer, a.uid);
        synchronized (state) {
            return User.Im_user_summary_pubkey.newBuilder()
                    .setUid(a.uid)
                    .setBatId(a.batId)
                    .setIsBestNum(a.isBestNum())
                    .setNickName(a.nickName == null ? "" : a.nickName)
                    .setAvatar(a.avatar == null ? "" : a.avatar)
                    .setPubkey(a.pubKey == null ? "" : a.pubKey)
                    .setFriendStatus(blocked ? STATUS_BLOCKED : friend ? STATUS_FRIEND : STATUS_STRANGER)
                    .setRemarkToMe(remark)
                    .setUserType(MatchRequests.userTypeOf(state, a.uid))
                    .build();
        }
    }

    private ByteString addContactAction(FriendRequest request, ServerState.Account from) {
        return MsgContact.Act_add_contact.newBuilder()
                .setPeerInfo(lessInfo(from))
                .setGreeting(request.greeting)
                .setGreetingId(request.greetingId)
                .setApproved(request.approved)
                .setInc(1)
                .build().toByteString();
    }

    static Message.Msg_template serviceTemplate(String msgFp, long sendTime, int action, ByteString info) {
        Message.Msg_service service = Message.Msg_service.newBuilder()
                .setMsgFp(msgFp)
                .setSendTime(sendTime)
                .setAction(Message.Msg_Action.newBuilder().setActionType(action).setActionInfo(info))
                .build();
        return Message.Msg_template.newBuilder().setIsService(true).setMsgData(service.toByteString()).build();
    }

    /** A push of one service message, with the user it is about. */
    Message.Res_offline pushOf(Message.Msg_template template, ServerState.Account about) {
        return Message.Res_offline.newBuilder()
                .addMsgs(template)
                .setRltInfo(Message.Related_info.newBuilder().putUsrsMap(about.uid, summary(about, 0)))
                .build();
    }
}
