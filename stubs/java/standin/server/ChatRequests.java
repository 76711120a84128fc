/*
 * Stand-in of the app's server (the real one cannot be had): one-to-one chat. It relays the
 * messages between accounts (their bodies are end-to-end encrypted by the apps and stay opaque
 * here), keeps what an account has not yet confirmed for its next login's offline fetch, and
 * relays typing, read receipts, revokes and screenshot notices. A gift in a chat is charged (the live part's gifts,
 * the contact part's diamonds) and reaches the friend as a gift message.
 */
package standin.server;

import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import batprotobuf.Base;
import batprotobuf.DialogOuterClass;
import batprotobuf.Gift;
import batprotobuf.Media;
import batprotobuf.Message;
import batprotobuf.User;

/**
 * The chat requests and the chat state of a server: for each account, the messages and events
 * addressed to it, by the peer they come from, that it has not confirmed yet (a received receipt,
 * {@code Info_read_msg_v2} with read false, confirms everything up to the fingerprint it names).
 * Online accounts get each one pushed at once as well.
 */
final class ChatRequests {

    // requests (app → server) and their answers
    static final int REQ_SEND_MSG = 0xa6789a50;
    static final int RES_SEND_MSG = 0xa6789a51;
    static final int REQ_READ_MSG = 0xa6678b0a;
    static final int RES_READ_MSG = 0xa6678b08;
    static final int REQ_DIALOGS = 0xa5678a02;
    static final int RES_DIALOGS = 0xa5678a03;
    static final int REQ_OFFLINE = 0xa5678a04;
    static final int RES_OFFLINE = 0xa5678a05;
    static final int REQ_INPUTING = 0xa7778b54;
    static final int RES_INPUTING = 0xa7778b56;
    static final int REQ_CANCEL_MSG = 0xa7778b01;
    static final int RES_CANCEL_MSG = 0xa7778b02;
    static final int REQ_SEND_GIFT = 0xa7778c72;
    static final int RES_SEND_GIFT = 0xa7778c73;
    /** A screenshot taken in a chat (Info_screen_captured): the app reads no answer. */
    static final int REQ_SCREEN_CAPTURED = 0xa7778b59;
    /** Media_record.mediaType of a gift. */
    static final int MEDIA_GIFT = 8;
    // temporary chat with a stranger: its records on their own ids (not end-to-end encrypted)
    static final int REQ_SEND_TEMP = 0xa8000001;
    static final int RES_SEND_TEMP = 0xa8000002;
    static final int REQ_READ_TEMP = 0xa8000007;
    static final int RES_READ_TEMP = 0xa8000008;
    static final int PUSH_TEMP = 0xa8000009;
    // pushes (server → app)
    static final int PUSH_READ = 0xa6678b07;
    static final int PUSH_INPUTING = 0xa7778b55;
    // service actions the app's single-chat receiver knows
    static final int ACT_CANCEL_MSG = 19;
    static final int ACT_SCREEN_CAPTURED = 26;
    static final int ACT_USER_READ_MAX_FP = 28;
    // Res_msg_record status
    static final int STATUS_DELIVERED = 1;
    static final int STATUS_FAILED = 2;
    /** Dialog.withType of a one-to-one chat. */
    static final int WITH_USER = 1;

    /** One message or event kept for an account (the group part keeps its members' the same way). */
    static final class Entry {
        final String fp;
        final boolean service;
        final ByteString data;
        final long increaseId;

        Entry(String fp, boolean service, ByteString data, long increaseId) {
            this.fp = fp;
            this.service = service;
            this.data = data;
            this.increaseId = increaseId;
        }

        Message.Msg_template template() {
            return Message.Msg_template.newBuilder().setIsService(service).setMsgData(data).build();
        }
    }

    private final ServerState state;
    /** Unconfirmed entries: receiver uid → peer uid → entries, oldest first. */
    private final Map<Integer, Map<Integer, List<Entry>>> pending = new HashMap<>();
    /** Unconfirmed temporary-chat messages, kept as {@link #pending}. */
    private final Map<Integer, Map<Integer, List<Entry>>> tempPending = new HashMap<>();
    private long nextIncreaseId = 1;

    private ChatRequests(ServerState state) {
        this.state = state;
    }

    /**
     * Adds the chat handlers to the table. A handler already registered for the message CRC (the
     * group part's: groups send on the same CRC) still gets the messages not addressed to an account.
     * The file channel's requests (FileRequests) come with them.
     */
    static void register(Map<Integer, RequestHandler> table, ServerState state) {
        ChatRequests chat = new ChatRequests(state);
        RequestHandler groups = table.get(REQ_SEND_MSG);
        table.put(REQ_SEND_MSG, r -> chat.onSendMsg(r, groups));
        table.put(REQ_READ_MSG, chat::onReadMsg);
        table.put(REQ_DIALOGS, chat::onDialogs);
        // The offline pull serves other parts too (their withType values): this part answers the
        // one-to-one dialogs and hands every other kind to the handler registered before it.
        RequestHandler otherOffline = table.get(REQ_OFFLINE);
        table.put(REQ_OFFLINE, r -> {
            if (otherOffline == null || Message.Req_offline.parseFrom(r.body).getWithType() == WITH_USER) {
                chat.onOffline(r);
            } else {
                otherOffline.handle(r);
            }
        });
        table.put(REQ_INPUTING, chat::onInputing);
        table.put(REQ_CANCEL_MSG, chat::onCancelMsg);
        table.put(REQ_SEND_GIFT, chat::onSendGift);
        table.put(REQ_SCREEN_CAPTURED, chat::onScreenCaptured);
        table.put(REQ_SEND_TEMP, chat::onSendTemp);
        table.put(REQ_READ_TEMP, chat::onReadTemp);
        FileRequests.register(table);
    }

    // ------------------------------------------------------------------ requests

    /** A message: acknowledged to the sender, pushed to the receiver and kept until it confirms. */
    private void onSendMsg(Request r, RequestHandler groups) throws Exception {
        Message.Msg_record record = Message.Msg_record.parseFrom(r.body);
        ServerState.Account to = state.byUid(record.getTo());
        if (to == null && groups != null) {
            groups.handle(r);
            return;
        }
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        if (to == null || record.getMsgFp().isEmpty()) {
            r.reply(RES_SEND_MSG, ack(record.getMsgFp(), STATUS_FAILED));
            return;
        }
        r.reply(RES_SEND_MSG, ack(record.getMsgFp(), STATUS_DELIVERED));
        relay(me, to.uid, record.toBuilder(), "message");
    }

    /** Keeps the message (numbered, from the sender) for the receiver and pushes it when it is online. */
    private void relay(ServerState.Account from, int to, Message.Msg_record.Builder record, String what) throws Exception {
        Message.Msg_record kept;
        synchronized (this) {
            long id = nextIncreaseId++;
            kept = record.setFrom(from.uid).setMsgIncreasId(id).setMsgCount(id).build();
            keep(to, from.uid, new Entry(kept.getMsgFp(), false, kept.toByteString(), id));
        }
        state.deliver(to, false, kept.toByteString(), related(from), what + " " + kept.getMsgFp() + " from uid " + from.uid);
    }

    /**
     * A gift to a friend in the chat: its price is charged from the sender's diamonds and earned by
     * the friend (refused when the balance is short); the ack carries the request back; the friend
     * gets it as a message of the gift's fp (not encrypted: a gift media record).
     */
    private void onSendGift(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        Gift.send_gift req = Gift.send_gift.parseFrom(r.body);
        ServerState.Account to = state.byUid(req.getTo());
        Gift.gift gift = LiveRequests.gift(req.getGiftId());
        synchronized (state) {
            String refused = to == null || to.uid == me.uid || req.getFp().isEmpty() ? "no such friend"
                    : LiveRequests.charge(state, me.uid, to.uid, gift);
            if (refused != null) {
                r.error(ConnectionHandler.STATUS_BAD_REQUEST, refused);
                return;
            }
        }
        r.reply(RES_SEND_GIFT, req);
        Media.Media_gift content = Media.Media_gift.newBuilder().setId(gift.getId()).setName(gift.getName())
                .setIsDiamond(true).setPrice(gift.getPrice()).setUrl(gift.getUrl()).setDesc(gift.getDesc()).build();
        relay(me, to.uid, Message.Msg_record.newBuilder().setMsgFp(req.getFp()).setTo(to.uid).setMsgType(1)
                .setSendTime(System.currentTimeMillis())
                .setMedia(Media.Media_record.newBuilder().setMediaType(MEDIA_GIFT).setMediaContent(content.toByteString())), "gift");
    }

    /**
     * A temporary-chat message to any other account (a stranger's greeting, or the answer):
     * acknowledged, pushed to the receiver and kept until it confirms; offline, it comes with the
     * receiver's dialogs (their second list).
     */
    private void onSendTemp(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        Message.Msg_record record = Message.Msg_record.parseFrom(r.body);
        ServerState.Account to = state.byUid(record.getTo());
        if (to == null || to.uid == me.uid || record.getMsgFp().isEmpty()) {
            r.reply(RES_SEND_TEMP, ack(record.getMsgFp(), STATUS_FAILED));
            return;
        }
        Message.Msg_record kept;
        synchronized (this) {
            long id = nextIncreaseId++;
            kept = record.toBuilder().setFrom(me.uid).setMsgIncreasId(id).setMsgCount(id).build();
            keep(tempPending, to.uid, me.uid, new Entry(kept.getMsgFp(), false, kept.toByteString(), id));
        }
        r.reply(RES_SEND_TEMP, ack(record.getMsgFp(), STATUS_DELIVERED));
        state.deliver(to.uid, PUSH_TEMP, false, kept.toByteString(), related(me),
                "temporary-chat message " + kept.getMsgFp() + " from uid " + me.uid);
    }

    /** Receipts of temporary-chat messages: each confirms the peer's messages up to its fingerprint. */
    private void onReadTemp(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        Message.Info_read_msg_v2 info = Message.Info_read_msg_v2.parseFrom(r.body);
        synchronized (this) {
            for (Map.Entry<Integer, Message.Fp_limit> e : info.getUidFpLimitMapMap().entrySet()) {
                confirm(tempPending, me.uid, e.getKey(), e.getValue().getFp());
            }
        }
        r.reply(RES_READ_TEMP, null);
    }

    private static Message.Res_msg_record ack(String fp, int status) {
        return Message.Res_msg_record.newBuilder().setMsgFp(fp).setWithType(WITH_USER).setStatus(status).build();
    }

    /**
     * Receipts of the messages of peers: read false confirms their delivery (they are no longer
     * kept); read true tells each peer its messages were read, at once when online, else at its
     * next login (a read-max-fp event); del marks a burn-after-read message read.
     */
    private void onReadMsg(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        Message.Info_read_msg_v2 info = Message.Info_read_msg_v2.parseFrom(r.body);
        for (Map.Entry<Integer, Message.Fp_limit> e : info.getUidFpLimitMapMap().entrySet()) {
            int peer = e.getKey();
            String fp = e.getValue().getFp();
            synchronized (this) {
                confirm(me.uid, peer, fp);
            }
            if (!info.getRead() || state.byUid(peer) == null || peer == me.uid) {
                continue;
            }
            Message.Info_read_msg_v2 told = Message.Info_read_msg_v2.newBuilder()
                    .putUidFpLimitMap(me.uid, e.getValue())
                    .setRead(true)
                    .setDel(info.getDel())
                    .build();
            if (!state.push(peer, PUSH_READ, told.toByteString())) {
                keepService(peer, me.uid, ACT_USER_READ_MAX_FP,
                        Base.StringValue.newBuilder().setValue(fp).build().toByteString(), false, null);
            }
        }
        r.reply(RES_READ_MSG, null);
    }

    /**
     * The dialogs with unconfirmed entries, each with all of them (newest first: the app's receipt
     * for a dialog confirms everything up to its newest entry, and it fetches no remainder for
     * one-to-one dialogs, so a limit would lose the older ones), their count of unread messages and
     * the users they refer to.
     */
    private void onDialogs(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        DialogOuterClass.Res_dialogs.Builder res = DialogOuterClass.Res_dialogs.newBuilder();
        Map<Integer, List<Entry>> byPeer = snapshot(me.uid);
        for (Map.Entry<Integer, List<Entry>> e : byPeer.entrySet()) {
            List<Entry> entries = e.getValue();
            if (entries.isEmpty()) {
                continue;
            }
            ServerState.Account peer = state.byUid(e.getKey());
            DialogOuterClass.Dialog.Builder dialog = DialogOuterClass.Dialog.newBuilder()
                    .setWithId(e.getKey())
                    .setWithType(WITH_USER)
                    .setMsgFp(entries.get(entries.size() - 1).fp)
                    .setUnread(unread(entries))
                    .setRltInfo(related(peer, me));
            for (int i = entries.size() - 1; i >= 0; i--) {
                dialog.addMsgs(entries.get(i).template());
            }
            res.addDialogs(dialog);
            if (peer != null) {
                res.addUserUpdates(DialogOuterClass.User_update.newBuilder()
                        .setUid(peer.uid)
                        .setPbk(nullToEmpty(peer.pubKey)));
            }
        }
        for (Map.Entry<Integer, List<Entry>> e : snapshot(tempPending, me.uid).entrySet()) {
            List<Entry> entries = e.getValue();
            if (entries.isEmpty()) {
                continue;
            }
            DialogOuterClass.Dialog.Builder dialog = DialogOuterClass.Dialog.newBuilder()
                    .setWithId(e.getKey())
                    .setWithType(WITH_USER)
                    .setMsgFp(entries.get(entries.size() - 1).fp)
                    .setUnread(unread(entries))
                    .setRltInfo(related(state.byUid(e.getKey()), me));
            for (int i = entries.size() - 1; i >= 0; i--) {
                dialog.addMsgs(entries.get(i).template());
            }
            res.addDialogs2(dialog);
        }
        r.reply(RES_DIALOGS, res.build());
    }

    /** Older unconfirmed entries of one dialog: those before offsetId (all when 0), newest first. */
    private void onOffline(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        Message.Req_offline req = Message.Req_offline.parseFrom(r.body);
        Message.Res_offline.Builder res = Message.Res_offline.newBuilder();
        if (req.getWithType() == WITH_USER) {
            List<Entry> entries = snapshot(me.uid).getOrDefault(req.getWithId(), new ArrayList<>());
            int limit = req.getLimit() > 0 ? req.getLimit() : 20;
            for (int i = entries.size() - 1; i >= 0 && res.getMsgsCount() < limit; i--) {
                Entry entry = entries.get(i);
                if (req.getOffsetId() == 0 || entry.increaseId < req.getOffsetId()) {
                    res.addMsgs(entry.template());
                }
            }
            res.setRltInfo(related(state.byUid(req.getWithId()), me));
        }
        r.reply(RES_OFFLINE, res.build());
    }

    /** Typing: told to the peer when it is online, else dropped. */
    private void onInputing(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        Message.Info_inputing req = Message.Info_inputing.parseFrom(r.body);
        if (state.byUid(req.getUid()) != null && req.getUid() != me.uid) {
            state.push(req.getUid(), PUSH_INPUTING, Message.Info_inputing.newBuilder().setUid(me.uid).build().toByteString());
        }
        r.reply(RES_INPUTING, null);
    }

    /**
     * Revoke of one message (canceledMsgFp) or of all ("cancelall"): messages the peer has not
     * received yet are no longer kept, and the peer is told (a cancel event).
     */
    private void onCancelMsg(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        Message.Req_cancel_msgs req = Message.Req_cancel_msgs.parseFrom(r.body);
        ServerState.Account peer = state.byUid(req.getToUid());
        if (peer == null) {
            r.error(ConnectionHandler.STATUS_BAD_REQUEST, "no such user");
            return;
        }
        boolean all = "cancelall".equals(req.getCanceledMsgFp());
        synchronized (this) {
            List<Entry> entries = pending.getOrDefault(peer.uid, new HashMap<>()).get(me.uid);
            if (entries != null) {
                entries.removeIf(e -> !e.service && (all || e.fp.equals(req.getCanceledMsgFp())));
            }
        }
        Message.act_cancle_msgs act = Message.act_cancle_msgs.newBuilder()
                .setFromUid(me.uid)
                .setCancelAll(req.getCancelAll())
                .setMsgFp(all ? "" : req.getCanceledMsgFp())
                .build();
        String fp = req.getMsgFp().isEmpty() ? UUID.randomUUID().toString() : req.getMsgFp();
        keepService(peer.uid, me.uid, ACT_CANCEL_MSG, act.toByteString(), true, fp);
        r.reply(RES_CANCEL_MSG, null);
    }

    /**
     * A screenshot the user took in the chat with a peer: the peer is told (a screenshot event
     * naming the user, kept until it confirms; its app shows a notice in the chat).
     */
    private void onScreenCaptured(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        Message.Info_screen_captured info = Message.Info_screen_captured.parseFrom(r.body);
        ServerState.Account peer = state.byUid(info.getTo());
        if (peer != null && peer.uid != me.uid) {
            keepService(peer.uid, me.uid, ACT_SCREEN_CAPTURED, info.toBuilder().setFrom(me.uid).build().toByteString(), true, null);
        }
    }

    // ------------------------------------------------------------------ state

    /** Keeps an entry for the receiver (the caller holds this object's lock). */
    private void keep(int receiver, int peer, Entry entry) {
        keep(pending, receiver, peer, entry);
    }

    private static void keep(Map<Integer, Map<Integer, List<Entry>>> store, int receiver, int peer, Entry entry) {
        store.computeIfAbsent(receiver, k -> new LinkedHashMap<>())
                .computeIfAbsent(peer, k -> new ArrayList<>())
                .add(entry);
    }

    /** Keeps an event (Msg_service) for the receiver, pushed at once when asked and online. */
    private void keepService(int receiver, int peer, int action, ByteString info, boolean push, String fp)
            throws java.security.GeneralSecurityException {
        Message.Msg_service service;
        synchronized (this) {
            long id = nextIncreaseId++;
            service = Message.Msg_service.newBuilder()
                    .setMsgFp(fp != null ? fp : UUID.randomUUID().toString())
                    .setSendTime(System.currentTimeMillis())
                    .setAction(Message.Msg_Action.newBuilder().setActionType(action).setActionInfo(info))
                    .setMsgIncreasId(id)
                    .setMsgCount(id)
                    .build();
            keep(receiver, peer, new Entry(service.getMsgFp(), true, service.toByteString(), id));
        }
        if (push) {
            state.deliver(receiver, true, service.toByteString(), related(state.byUid(peer)),
                    "event " + action + " from uid " + peer);
        }
    }

    /** Drops the receiver's entries from the peer up to the one with the fingerprint (if kept). */
    private void confirm(int receiver, int peer, String fp) {
        confirm(pending, receiver, peer, fp);
    }

    private static void confirm(Map<Integer, Map<Integer, List<Entry>>> store, int receiver, int peer, String fp) {
        List<Entry> entries = store.getOrDefault(receiver, new HashMap<>()).get(peer);
        if (entries == null) {
            return;
        }
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).fp.equals(fp)) {
                entries.subList(0, i + 1).clear();
                return;
            }
        }
    }

    private Map<Integer, List<Entry>> snapshot(int receiver) {
        return snapshot(pending, receiver);
    }

    private synchronized Map<Integer, List<Entry>> snapshot(Map<Integer, Map<Integer, List<Entry>>> store, int receiver) {
        Map<Integer, List<Entry>> copy = new LinkedHashMap<>();
        for (Map.Entry<Integer, List<Entry>> e : store.getOrDefault(receiver, new HashMap<>()).entrySet()) {
            copy.put(e.getKey(), new ArrayList<>(e.getValue()));
        }
        return copy;
    }

    private static int unread(List<Entry> entries) {
        int n = 0;
        for (Entry e : entries) {
            if (!e.service) {
                n++;
            }
        }
        return n;
    }

    /** The users the messages refer to, as the app's receivers read them. */
    private Message.Related_info related(ServerState.Account... accounts) {
        Message.Related_info.Builder info = Message.Related_info.newBuilder();
        synchronized (state) {
            for (ServerState.Account a : accounts) {
                if (a != null) {
                    info.putUsrsMap(a.uid, User.Im_user_summary.newBuilder()
                            .setUid(a.uid)
                            .setBatId(a.batId)
                            .setIsBestNum(a.isBestNum())
                            .setNickName(nullToEmpty(a.nickName))
                            .setAvatar(nullToEmpty(a.avatar))
                            .setPubKey(nullToEmpty(a.pubKey))
                            .build());
                }
            }
        }
        return info.build();
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }
}
