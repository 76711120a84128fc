/*
 * Stand-in of the app's server (the real one cannot be had): groups and broadcast lists. It keeps
 * each group's members, owner, settings and seed (the key the apps encrypt the group's messages
 * with; the bodies stay opaque here), fans a group message out to the other members, tells the
 * members of each change by a group event, and keeps what a member has not confirmed for its next
 * login's dialog fetch (and all it was sent, for its fetch of older messages). With join review on, those who ask in (by the group's code) or whom a
 * member invites wait for the owner, whose friend-request list shows them; members recall their
 * messages. A message to a broadcast list reaches each of its recipients as a one-to-one broadcast
 * message, through the chat part, its text re-encrypted for the recipients. Reports of users and groups are kept (StandInServer.reports()).
 */
package standin.server;

import com.google.protobuf.ByteString;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Logger;

import javax.crypto.Cipher;

import batprotobuf.Broadcast;
import batprotobuf.DialogOuterClass;
import batprotobuf.Group;
import batprotobuf.Message;
import batprotobuf.User;
import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.util.ReferenceCountUtil;
import standin.server.ChatRequests.Entry;

/**
 * The group requests and the group state of a server. Register it after the chat part: it takes
 * over the message CRC (messages to a group or broadcast list; the rest go on to the chat part's
 * handler) and adds the members' group dialogs to the chat part's dialog answer.
 */
final class GroupRequests {
    private static final Logger LOG = Logger.getLogger("standin.server");

    // requests (app → server) and their answers
    static final int REQ_CREATE = 0xa7678b01;
    static final int RES_CREATE = 0xa7678b02;
    static final int REQ_USERS = 0xa7678b03;
    static final int RES_USERS = 0xa7678b04;
    static final int REQ_INFO = 0xa7678b05;
    static final int RES_INFO = 0xa7678b06;
    static final int REQ_ALL = 0xa7678b07;
    static final int RES_ALL = 0xa7678b08;
    static final int REQ_INVITE = 0xa7678b09;
    static final int RES_INVITE = 0xa7678b0a;
    static final int REQ_AGREE_INTO = 0xa7678b0b;
    static final int RES_AGREE_INTO = 0xa7678b0c;
    static final int REQ_KICK_QUIT = 0xa7678b0f;
    static final int RES_KICK_QUIT = 0xa7678b10;
    static final int REQ_JOINABLE = 0xa7678b13;
    static final int RES_JOINABLE = 0xa7678b14;
    static final int REQ_DISMISS = 0xa7678b15;
    static final int RES_DISMISS = 0xa7678b16;
    static final int REQ_ANONY = 0xa7778b04;
    static final int RES_ANONY = 0xa7778b05;
    static final int REQ_OWNER = 0xa7778b07;
    static final int REQ_NAME = 0xa7778b08;
    static final int REQ_AVATAR = 0xa7778b09;
    static final int REQ_GROUP_INFO_TEXT = 0xa7778b0a;
    static final int REQ_REMARK = 0xa7778b0b;
    static final int REQ_CANCEL_MSGS = 0xa7778b0e;
    static final int RES_CANCEL_MSGS = 0xa7778b0f;
    /**
     * The name's answer: the app takes it by the text "a777c08" (NettyMsgUtils
     * CRC_REQ_CHANGE_GROUP_NAME_ACK, and its screens), which is how it writes this crc.
     */
    static final int RES_NAME = 0x0a777c08;
    static final int REQ_RESTRICTION = 0xa7778b0c;
    static final int REQ_NO_DISTURB = 0xa7778b0d;
    /** The answers of a7778b07..0d are a7778c07..0d. */
    static final int SETTING_ANSWER_OFFSET = 0x100;
    static final int REQ_REPORT = 0xa7778c14;
    static final int RES_REPORT = 0xa7778c15;
    /** Req_report.type of a user and of a group (TcpRequestHelper REPORT_USER, REPORT_GROUP). */
    static final int REPORT_USER = 1;
    static final int REPORT_GROUP = 2;
    static final int REQ_REVIEW_JOIN = 0xa7778b6b;
    static final int RES_REVIEW_JOIN = 0xa7778b6c;
    static final int REQ_REMOVE_ALL_BROADCASTS = 0xa7778b89;
    static final int RES_REMOVE_ALL_BROADCASTS = 0xa7778b8a;
    static final int REQ_PULL_BROADCAST_USERS = 0xa7778b8b;
    static final int RES_PULL_BROADCAST_USERS = 0xa7778b8c;
    static final int REQ_UPDATE_BROADCAST_USERS = 0xa7778b8d;
    static final int RES_UPDATE_BROADCAST_USERS = 0xa7778b8e;
    static final int REQ_SEND_MSG = 0xa6789a50;
    static final int RES_SEND_MSG = 0xa6789a51;
    static final int REQ_READ_GROUP_MSG = 0xa6678b09;
    static final int REQ_READ_BY_FP = 0xa7778b65;
    static final int REQ_DIALOGS = 0xa5678a02;
    /** The offline pull; its withType 5 is the list of friend (and group join) requests. */
    static final int REQ_OFFLINE = 0xa5678a04;
    static final int RES_OFFLINE = 0xa5678a05;
    static final int OFFLINE_REQUESTS = 5;
    static final int RES_DIALOGS = 0xa5678a03;
    // pushes (server → app)
    // group events (Msg_Action.actionType) the app's group receiver knows
    /** Someone asks the owner to let a user in (join review). */
    static final int ACT_JOIN_REQUEST = 8;
    static final int ACT_INVITED = 9;
    static final int ACT_CREATED = 10;
    static final int ACT_MEMBER_OUT = 11;
    static final int ACT_DISMISSED = 12;
    static final int ACT_ANONY = 13;
    static final int ACT_NAME = 15;
    static final int ACT_AVATAR = 17;
    static final int ACT_OWNER = 18;
    static final int ACT_CANCEL_MSGS = 20;
    /** Dialog.withType and Res_msg_record.withType of a group. */
    static final int WITH_GROUP = 2;
    static final int STATUS_DELIVERED = 1;
    static final int STATUS_FAILED = 2;
    /** Im_group.groupType of a broadcast list. */
    static final int TYPE_BROADCAST = 1;
    static final int GROUP_CAP = 500;
    /** The AES keys (SHA-256 of the app's key texts) and IV of a broadcast's text, sent and read. */
    private static final byte[] BROADCAST_SENT_KEY = FrameCrypto.sha("SHA-256", "YOUR_GROUP_CHAT_SEED".getBytes(StandardCharsets.UTF_8));
    private static final byte[] BROADCAST_READ_KEY = FrameCrypto.sha("SHA-256", "SHARE_KEY_PLACEHOLDER".getBytes(StandardCharsets.UTF_8));
    private static final byte[] BROADCAST_IV = "bat1234567890bat".getBytes(StandardCharsets.UTF_8);
    /** Group ids lie far above the uids, so a message's receiver tells a group from a user. */
    private static final int FIRST_GID = 700000001;

    /** A member's own settings in a group. */
    private static final class Member {
        String remark = "";
        boolean notDisturb;
        /** The member lets no one of the group add him as a friend (the screens' "not allowed to add me"). */
        boolean restricted;
        String anonyNick = "";
        String anonyAvatar = "";
    }

    /** A user waiting for the owner's approval to join (join review). */
    private static final class JoinRequest {
        final int invitor;
        final int invitee;
        final String fp = UUID.randomUUID().toString();
        final long time = System.currentTimeMillis();
        boolean approved;

        JoinRequest(int invitor, int invitee) {
            this.invitor = invitor;
            this.invitee = invitee;
        }
    }

    private static final class GroupState {
        final int gid;
        final int groupType;
        final boolean temp;
        final String seed;
        final long createTime;
        String name;
        String avatar;
        String info = "";
        int owner;
        boolean anonymous;
        /** Only the owner may invite. */
        boolean inviteClosed;
        boolean reviewJoin;
        final Map<Integer, Member> members = new LinkedHashMap<>();
        /** Join requests by the user asking in. */
        final Map<Integer, JoinRequest> joinRequests = new LinkedHashMap<>();
        /** The sender of each message sent to the group, by fingerprint. */
        final Map<String, Integer> senders = new LinkedHashMap<>();
        int anonyCount;

        GroupState(int gid, int groupType, boolean temp, String seed) {
            this.gid = gid;
            this.groupType = groupType;
            this.temp = temp;
            this.seed = seed;
            this.createTime = System.currentTimeMillis();
        }

        Member add(int uid) {
            Member m = members.get(uid);
            if (m == null) {
                m = new Member();
                anonyCount++;
                m.anonyNick = "Anonymous " + anonyCount;
                m.anonyAvatar = String.valueOf(1 + (anonyCount - 1) % 8);
                members.put(uid, m);
            }
            return m;
        }
    }

    private final ServerState state;
    private final Map<Integer, GroupState> groups = new HashMap<>();
    /** Dismissed groups as they were then: the events kept for their members still name the group and its users. */
    private final Map<Integer, GroupState> dismissed = new HashMap<>();
    /** Unconfirmed entries: member uid → gid → entries, oldest first. */
    private final Map<Integer, Map<Integer, List<Entry>>> pending = new HashMap<>();
    /** Every entry a member was sent, confirmed or not (the older messages it may fetch): as {@link #pending}. */
    private final Map<Integer, Map<Integer, List<Entry>>> history = new HashMap<>();
    /** The reports of users and groups, oldest first. */
    private final List<Report> reports = new ArrayList<>();
    private int nextGid = FIRST_GID;
    private long nextIncreaseId = 1;
    /** The chat part's handlers this part passes on to. */
    private RequestHandler chatSend;
    private RequestHandler chatDialogs;

    private GroupRequests(ServerState state) {
        this.state = state;
    }

    static GroupRequests register(Map<Integer, RequestHandler> table, ServerState state) {
        GroupRequests g = new GroupRequests(state);
        g.chatSend = table.get(REQ_SEND_MSG);
        g.chatDialogs = table.get(REQ_DIALOGS);
        table.put(REQ_SEND_MSG, g::onSendMsg);
        table.put(REQ_DIALOGS, g::onDialogs);
        table.put(REQ_READ_GROUP_MSG, g::onReadGroupMsg);
        table.put(REQ_READ_BY_FP, g::onReadByFp);
        table.put(REQ_CREATE, g::onCreate);
        table.put(REQ_INFO, g::onInfo);
        table.put(REQ_ALL, g::onAll);
        table.put(REQ_USERS, g::onUsers);
        table.put(REQ_INVITE, g::onInvite);
        table.put(REQ_AGREE_INTO, g::onAgreeInto);
        table.put(REQ_CANCEL_MSGS, g::onCancelMsgs);
        RequestHandler offline = table.get(REQ_OFFLINE);
        table.put(REQ_OFFLINE, r -> {
            int withType = Message.Req_offline.parseFrom(r.body).getWithType();
            if (withType == OFFLINE_REQUESTS && ContactRequests.of(state) != null) {
                g.onRequestList(r);
            } else if (withType == WITH_GROUP) {
                g.onOlderMessages(r);
            } else if (offline != null) {
                offline.handle(r);
            }
        });
        table.put(REQ_KICK_QUIT, g::onKickOrQuit);
        table.put(REQ_DISMISS, g::onDismiss);
        table.put(REQ_ANONY, g::onAnony);
        table.put(REQ_JOINABLE, g::onJoinable);
        table.put(REQ_REVIEW_JOIN, g::onReviewJoin);
        table.put(REQ_NAME, g::onName);
        table.put(REQ_AVATAR, g::onAvatar);
        table.put(REQ_GROUP_INFO_TEXT, g::onInfoText);
        table.put(REQ_OWNER, g::onOwner);
        table.put(REQ_REMARK, g::onMemberSetting);
        table.put(REQ_RESTRICTION, g::onMemberSetting);
        table.put(REQ_NO_DISTURB, g::onMemberSetting);
        table.put(REQ_PULL_BROADCAST_USERS, g::onPullBroadcastUsers);
        table.put(REQ_UPDATE_BROADCAST_USERS, g::onUpdateBroadcastUsers);
        table.put(REQ_REMOVE_ALL_BROADCASTS, g::onRemoveAllBroadcasts);
        table.put(REQ_REPORT, g::onReport);
        return g;
    }

    /** The reports kept, oldest first. */
    synchronized List<Report> reports() {
        return new ArrayList<>(reports);
    }

    // ------------------------------------------------------------------ reports

    /** A user reports a user or a group that exists, with a reason and the urls of its images: it is kept. */
    private void onReport(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        batprotobuf.Setting.Req_report req = batprotobuf.Setting.Req_report.parseFrom(r.body);
        boolean group = req.getType() == REPORT_GROUP;
        boolean known = group ? group(req.getReportId()) != null
                : req.getType() == REPORT_USER && state.byUid(req.getReportId()) != null;
        if (!known) {
            r.error(ConnectionHandler.STATUS_BAD_REQUEST, "no such user or group to report");
            return;
        }
        Report report = new Report(me.uid, group, req.getReportId(), req.getReportType(), req.getImgsList());
        synchronized (this) {
            reports.add(report);
        }
        LOG.info(report.toString());
        r.reply(RES_REPORT, null);
    }

    // ------------------------------------------------------------------ creating and reading

    /** A new group (or broadcast list) of the creator and the uids; the members are told. */
    private void onCreate(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        Group.Req_create_group req = Group.Req_create_group.parseFrom(r.body);
        if (req.getGroupName().isEmpty() && !req.getIsTemp()) {
            r.error(ConnectionHandler.STATUS_BAD_REQUEST, "a group needs a name");
            return;
        }
        GroupState g;
        synchronized (this) {
            g = new GroupState(nextGid++, req.getGroupType(), req.getIsTemp(), ServerState.newToken());
            g.name = req.getGroupName();
            g.avatar = req.getAvatar();
            g.owner = me.uid;
            g.anonymous = req.getIsAnonymous();
            g.add(me.uid);
            for (int uid : req.getUidsList()) {
                if (state.byUid(uid) != null && g.members.size() < GROUP_CAP) {
                    g.add(uid);
                }
            }
            groups.put(g.gid, g);
        }
        LOG.info("uid " + me.uid + " created " + (g.groupType == TYPE_BROADCAST ? "broadcast list " : "group ")
                + g.gid + " with " + g.members.keySet());
        r.reply(RES_CREATE, info(g, me.uid));
        if (g.groupType != TYPE_BROADCAST) {
            tellMembers(g, ACT_CREATED, Group.act_created_group.newBuilder().setGid(g.gid).setUid(me.uid).build().toByteString(),
                    me.uid);
        }
    }

    private void onInfo(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        GroupState g = group(Group.Req_group_info.parseFrom(r.body).getGid());
        if (g == null) {
            r.error(ConnectionHandler.STATUS_BAD_REQUEST, "no such group");
            return;
        }
        r.reply(RES_INFO, info(g, me.uid));
    }

    /** My groups (gtype 0) or my broadcast lists (gtype 1), from the offset on. */
    private void onAll(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        Group.Req_allgroup_info req = Group.Req_allgroup_info.parseFrom(r.body);
        boolean broadcasts = req.getGtype() == TYPE_BROADCAST;
        List<GroupState> mine = new ArrayList<>();
        synchronized (this) {
            for (GroupState g : groups.values()) {
                if (g.members.containsKey(me.uid) && (g.groupType == TYPE_BROADCAST) == broadcasts
                        && (!broadcasts || g.owner == me.uid)) {
                    mine.add(g);
                }
            }
        }
        Group.Res_allgroup_info.Builder res = Group.Res_allgroup_info.newBuilder();
        int limit = req.getLimit() > 0 ? req.getLimit() : 200;
        for (int i = Math.max(0, req.getOffset()); i < mine.size() && res.getGroupsCount() < limit; i++) {
            res.addGroups(info(mine.get(i), me.uid));
        }
        r.reply(RES_ALL, res.build());
    }

    /** A page of a group's members. */
    private void onUsers(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        Group.Req_group_users req = Group.Req_group_users.parseFrom(r.body);
        GroupState g = memberGroup(r, req.getGid(), me);
        if (g != null) {
            r.reply(RES_USERS, users(g, req.getOffset(), req.getLimit() > 0 ? req.getLimit() : 20));
        }
    }

    // ------------------------------------------------------------------ members

    /**
     * Invite, or a join by the group's code (a user asking in for its own uid): members may invite
     * unless the owner closed it, and then no one asks in. With join review on, those the owner
     * does not add himself wait for his approval and he is told of each; the others join at once,
     * and everyone in the group, the inviter too, is told of each new member.
     */
    private void onInvite(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        Group.Req_invite_to_group req = Group.Req_invite_to_group.parseFrom(r.body);
        boolean askingIn = req.getUidsCount() == 1 && req.getUids(0) == me.uid;
        GroupState g = group(req.getGid());
        List<Integer> added = new ArrayList<>();
        List<JoinRequest> asked = new ArrayList<>();
        String refused = null;
        synchronized (this) {
            if (g == null || (!g.members.containsKey(me.uid) && !askingIn)) {
                refused = "no such group of yours";
            } else if (g.inviteClosed && g.owner != me.uid) {
                refused = "only the owner may invite to this group";
            } else {
                for (int uid : req.getUidsList()) {
                    if (state.byUid(uid) == null || g.members.containsKey(uid) || g.members.size() >= GROUP_CAP) {
                        continue;
                    }
                    if (g.reviewJoin && g.owner != me.uid) {
                        JoinRequest ask = new JoinRequest(me.uid, uid);
                        g.joinRequests.put(uid, ask);
                        asked.add(ask);
                    } else {
                        g.add(uid);
                        added.add(uid);
                    }
                }
            }
        }
        if (refused != null) {
            r.error(ConnectionHandler.STATUS_BAD_REQUEST, refused);
            return;
        }
        r.reply(RES_INVITE, null);
        for (int uid : added) {
            tellJoined(g, me.uid, uid);
        }
        for (JoinRequest ask : asked) {
            Message.Res_offline push = Message.Res_offline.newBuilder()
                    .addMsgs(joinRequestTemplate(g, ask))
                    .setRltInfo(related(g, g.owner, ask.invitor, ask.invitee))
                    .build();
            LOG.info("uid " + ask.invitee + " asks to join group " + g.gid + "; its owner uid " + g.owner + " reviews it");
            state.push(g.owner, ServerState.PUSH_SERVICE, push.toByteString());
        }
    }

    /** Everyone in the group, the inviter too, is told that the user joined (under his anonymous name in an anonymous group). */
    private void tellJoined(GroupState g, int invitor, int uid) throws GeneralSecurityException {
        Member m;
        synchronized (this) {
            m = g.members.get(uid);
        }
        tellMembers(g, ACT_INVITED, Group.Act_invitation_to_group.newBuilder()
                .setGid(g.gid).setInvitorUid(invitor).setInviteeUid(uid).setApproved(1)
                .setAnonyNick(g.anonymous ? m.anonyNick : "").setAnonyAvatar(g.anonymous ? m.anonyAvatar : "")
                .build().toByteString(), 0);
    }

    private static Message.Msg_template joinRequestTemplate(GroupState g, JoinRequest ask) {
        Message.Msg_service service = Message.Msg_service.newBuilder()
                .setMsgFp(ask.fp)
                .setSendTime(ask.time)
                .setAction(Message.Msg_Action.newBuilder().setActionType(ACT_JOIN_REQUEST)
                        .setActionInfo(Group.Act_invitation_to_group.newBuilder().setGid(g.gid)
                                .setInvitorUid(ask.invitor).setInviteeUid(ask.invitee).setApproved(ask.approved ? 1 : 0)
                                .build().toByteString()))
                .build();
        return Message.Msg_template.newBuilder().setIsService(true).setMsgData(service.toByteString()).build();
    }

    /** The owner lets a user who asked in join, or turns the request down. */
    private void onAgreeInto(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        Group.Agree_into_group req = Group.Agree_into_group.parseFrom(r.body);
        GroupState g = ownGroup(r, req.getGid(), me);
        if (g == null) {
            return;
        }
        JoinRequest ask;
        boolean joined = false;
        synchronized (this) {
            ask = g.joinRequests.get(req.getInviteeUid());
            if (ask != null && !ask.approved) {
                if (!req.getAgree()) {
                    g.joinRequests.remove(ask.invitee);
                } else if (!g.members.containsKey(ask.invitee) && g.members.size() < GROUP_CAP) {
                    ask.approved = true;
                    g.add(ask.invitee);
                    joined = true;
                }
            } else {
                ask = null;
            }
        }
        if (ask == null) {
            r.error(ConnectionHandler.STATUS_BAD_REQUEST, "no such request to join");
            return;
        }
        r.reply(RES_AGREE_INTO, req);
        if (joined) {
            tellJoined(g, ask.invitor, ask.invitee);
        }
    }

    /** The friend-request list, with the requests to join the groups the account owns. */
    private void onRequestList(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        Message.Res_offline friends = ContactRequests.of(state).friendRequestList(me);
        Message.Res_offline.Builder res = friends.toBuilder();
        Message.Related_info.Builder related = friends.getRltInfo().toBuilder();
        List<GroupState> owned = new ArrayList<>();
        synchronized (this) {
            for (GroupState g : groups.values()) {
                if (g.owner == me.uid && !g.joinRequests.isEmpty()) {
                    owned.add(g);
                }
            }
        }
        for (GroupState g : owned) {
            List<JoinRequest> asks;
            synchronized (this) {
                asks = new ArrayList<>(g.joinRequests.values());
            }
            for (JoinRequest ask : asks) {
                res.addMsgs(joinRequestTemplate(g, ask));
                Message.Related_info about = related(g, me.uid, ask.invitor, ask.invitee);
                related.putAllUsrsMap(about.getUsrsMapMap()).putAllGroupsMap(about.getGroupsMapMap());
            }
        }
        r.reply(RES_OFFLINE, res.setRltInfo(related).build());
    }

    /** A member's older messages and events of a group: those before offsetId (all when 0), newest first, at most the limit. */
    private void onOlderMessages(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        Message.Req_offline req = Message.Req_offline.parseFrom(r.body);
        GroupState g = memberGroup(r, req.getWithId(), me);
        if (g == null) {
            return;
        }
        Message.Res_offline.Builder res = Message.Res_offline.newBuilder();
        int limit = req.getLimit() > 0 ? req.getLimit() : 20;
        synchronized (this) {
            List<Entry> entries = history.getOrDefault(me.uid, new HashMap<>()).getOrDefault(g.gid, new ArrayList<>());
            for (int i = entries.size() - 1; i >= 0 && res.getMsgsCount() < limit; i--) {
                if (req.getOffsetId() == 0 || entries.get(i).increaseId < req.getOffsetId()) {
                    res.addMsgs(entries.get(i).template());
                }
            }
        }
        r.reply(RES_OFFLINE, res.setRltInfo(relatedAll(g, me.uid)).build());
    }

    /** Quit (my own uid) or kick (the owner, another uid); everyone in the group before is told. */
    private void onKickOrQuit(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        Group.Req_kick_quit_group req = Group.Req_kick_quit_group.parseFrom(r.body);
        GroupState g = memberGroup(r, req.getGid(), me);
        if (g == null) {
            return;
        }
        int out = req.getQuitUid() == 0 ? me.uid : req.getQuitUid();
        boolean kick = out != me.uid;
        Set<Integer> before;
        synchronized (this) {
            if ((kick && g.owner != me.uid) || !g.members.containsKey(out)) {
                before = null;
            } else {
                before = new LinkedHashSet<>(g.members.keySet());
            }
        }
        if (before == null) {
            r.error(ConnectionHandler.STATUS_BAD_REQUEST, kick ? "only the owner may remove a member" : "not a member");
            return;
        }
        if (!kick && g.owner == me.uid && g.groupType != TYPE_BROADCAST) {
            r.error(ConnectionHandler.STATUS_BAD_REQUEST, "the owner dismisses the group or hands it on first");
            return;
        }
        ServerState.Account quitter = state.byUid(out);
        ByteString act = Group.act_quit_group.newBuilder().setGid(g.gid).setQuitUid(out).setKick(kick)
                .setUser(summary(quitter, g)).build().toByteString();
        synchronized (this) {
            g.members.remove(out);
        }
        r.reply(RES_KICK_QUIT, null);
        if (g.groupType != TYPE_BROADCAST) {
            // a kick is told to the owner too (his screens drop the member by it)
            tell(g, before, ACT_MEMBER_OUT, act, kick ? 0 : me.uid);
        }
    }

    /** The owner dismisses the group; the members are told. */
    private void onDismiss(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        GroupState g = ownGroup(r, Group.update_dissmiss_group.parseFrom(r.body).getGid(), me);
        if (g == null) {
            return;
        }
        Set<Integer> before;
        synchronized (this) {
            before = new LinkedHashSet<>(g.members.keySet());
            groups.remove(g.gid);
            dismissed.put(g.gid, g);
        }
        r.reply(RES_DISMISS, null);
        if (g.groupType != TYPE_BROADCAST) {
            tell(g, before, ACT_DISMISSED, Group.act_group_dissmiss.newBuilder().setGid(g.gid).build().toByteString(), me.uid);
        }
    }

    /** The owner hands the group on to a member. */
    private void onOwner(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        Group.update_group_owner req = Group.update_group_owner.parseFrom(r.body);
        GroupState g = ownGroup(r, req.getGid(), me);
        if (g == null) {
            return;
        }
        synchronized (this) {
            if (!g.members.containsKey(req.getUid())) {
                g = null;
            } else {
                g.owner = req.getUid();
            }
        }
        if (g == null) {
            r.error(ConnectionHandler.STATUS_BAD_REQUEST, "the new owner must be a member");
            return;
        }
        r.reply(REQ_OWNER + SETTING_ANSWER_OFFSET, null);
        tellMembers(g, ACT_OWNER, Group.act_update_group_owner.newBuilder().setGid(g.gid).setUid(req.getUid())
                .build().toByteString(), me.uid);
    }

    // ------------------------------------------------------------------ settings

    private void onAnony(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        Group.update_switch_group_anony req = Group.update_switch_group_anony.parseFrom(r.body);
        GroupState g = ownGroup(r, req.getGid(), me);
        if (g == null) {
            return;
        }
        synchronized (this) {
            g.anonymous = req.getSwitchOn();
        }
        r.reply(RES_ANONY, null);
        tellMembers(g, ACT_ANONY, Group.act_switch_group_anony.newBuilder().setGid(g.gid).setSwitchOn(req.getSwitchOn())
                .build().toByteString(), me.uid);
    }

    private void onJoinable(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        Group.update_switch_group_joinable req = Group.update_switch_group_joinable.parseFrom(r.body);
        GroupState g = ownGroup(r, req.getGid(), me);
        if (g != null) {
            synchronized (this) {
                // joinable 1: members may not invite (the app shows "prohibited to join" for it)
                g.inviteClosed = req.getSwitchOn();
            }
            r.reply(RES_JOINABLE, null);
        }
    }

    private void onReviewJoin(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        Group.req_update_group_review_join req = Group.req_update_group_review_join.parseFrom(r.body);
        GroupState g = ownGroup(r, req.getGid(), me);
        if (g != null) {
            synchronized (this) {
                g.reviewJoin = req.getSwitchOn();
            }
            r.reply(RES_REVIEW_JOIN, null);
        }
    }

    /** Name: the owner of a group, or of a broadcast list; the members are told. */
    private void onName(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        Group.update_group_name req = Group.update_group_name.parseFrom(r.body);
        GroupState g = ownGroup(r, req.getGid(), me);
        if (g == null) {
            return;
        }
        synchronized (this) {
            g.name = req.getGroupName();
        }
        r.reply(RES_NAME, null);
        if (g.groupType != TYPE_BROADCAST) {
            tellMembers(g, ACT_NAME, Group.act_update_group_name.newBuilder().setGid(g.gid).setGroupName(req.getGroupName())
                    .build().toByteString(), me.uid);
        }
    }

    private void onAvatar(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        Group.update_group_avatar req = Group.update_group_avatar.parseFrom(r.body);
        GroupState g = ownGroup(r, req.getGid(), me);
        if (g == null) {
            return;
        }
        synchronized (this) {
            g.avatar = req.getAvatar();
        }
        r.reply(REQ_AVATAR + SETTING_ANSWER_OFFSET, null);
        tellMembers(g, ACT_AVATAR, Group.act_update_group_avatar.newBuilder().setGid(g.gid).setAvatar(req.getAvatar())
                .build().toByteString(), me.uid);
    }

    private void onInfoText(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        Group.update_group_info req = Group.update_group_info.parseFrom(r.body);
        GroupState g = ownGroup(r, req.getGid(), me);
        if (g != null) {
            synchronized (this) {
                g.info = req.getGroupInfo();
            }
            r.reply(REQ_GROUP_INFO_TEXT + SETTING_ANSWER_OFFSET, null);
        }
    }

    /**
     * A member's remark (the member's own, or the owner's for anyone), a member's own add
     * restriction (no one of the group may add him as a friend), a member's own no-disturb.
     */
    private void onMemberSetting(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        int gid;
        int uid;
        switch (r.crcId) {
            case REQ_REMARK: {
                Group.update_group_user_remark req = Group.update_group_user_remark.parseFrom(r.body);
                gid = req.getGid();
                uid = req.getUid();
                break;
            }
            case REQ_RESTRICTION: {
                Group.update_group_user_addRestriction req = Group.update_group_user_addRestriction.parseFrom(r.body);
                gid = req.getGid();
                uid = req.getUid();
                break;
            }
            default: {
                Group.update_group_user_no_disturb req = Group.update_group_user_no_disturb.parseFrom(r.body);
                gid = req.getGid();
                uid = req.getUid();
                break;
            }
        }
        GroupState g = memberGroup(r, gid, me);
        if (g == null) {
            return;
        }
        if (uid == 0) {
            uid = me.uid;
        }
        String refused = null;
        synchronized (this) {
            Member m = g.members.get(uid);
            if (m == null) {
                refused = "not a member";
            } else if (r.crcId == REQ_REMARK) {
                if (uid != me.uid && g.owner != me.uid) {
                    refused = "only the owner may change another member's remark";
                } else {
                    m.remark = Group.update_group_user_remark.parseFrom(r.body).getRemark();
                }
            } else if (r.crcId == REQ_RESTRICTION) {
                if (uid != me.uid) {
                    refused = "the add restriction is each member's own";
                } else {
                    m.restricted = Group.update_group_user_addRestriction.parseFrom(r.body).getSwitchOn();
                }
            } else if (uid != me.uid) {
                refused = "no-disturb is each member's own";
            } else {
                m.notDisturb = Group.update_group_user_no_disturb.parseFrom(r.body).getSwitchOn();
            }
        }
        if (refused != null) {
            r.error(ConnectionHandler.STATUS_BAD_REQUEST, refused);
            return;
        }
        r.reply(r.crcId + SETTING_ANSWER_OFFSET, null);
    }

    // ------------------------------------------------------------------ broadcast lists

    private void onPullBroadcastUsers(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        GroupState g = ownGroup(r, Broadcast.Pull_broadcast_user_list.parseFrom(r.body).getGid(), me);
        if (g != null) {
            r.reply(RES_PULL_BROADCAST_USERS, users(g, 0, GROUP_CAP));
        }
    }

    /** The list's recipients become the uids given (the owner stays). */
    private void onUpdateBroadcastUsers(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        Broadcast.Update_broadcast_user_list req = Broadcast.Update_broadcast_user_list.parseFrom(r.body);
        GroupState g = ownGroup(r, req.getGid(), me);
        if (g == null) {
            return;
        }
        synchronized (this) {
            g.members.keySet().removeIf(uid -> uid != g.owner && !req.getUidsList().contains(uid));
            for (int uid : req.getUidsList()) {
                if (state.byUid(uid) != null) {
                    g.add(uid);
                }
            }
        }
        r.reply(RES_UPDATE_BROADCAST_USERS, null);
    }

    private void onRemoveAllBroadcasts(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        synchronized (this) {
            groups.values().removeIf(g -> g.groupType == TYPE_BROADCAST && g.owner == me.uid);
        }
        r.reply(RES_REMOVE_ALL_BROADCASTS, null);
    }

    // ------------------------------------------------------------------ messages

    /**
     * A message to a group goes to every other member (pushed, and kept until confirmed), under the
     * sender's anonymous name and avatar when the group is anonymous; one to
     * a broadcast list goes to each recipient as a one-to-one message; any other goes on to the
     * chat part.
     */
    private void onSendMsg(Request r) throws Exception {
        Message.Msg_record record = Message.Msg_record.parseFrom(r.body);
        GroupState g = group(record.getTo());
        if (g == null) {
            if (chatSend != null) {
                chatSend.handle(r);
            } else {
                LOG.info("message to " + record.getTo() + ": no such group, and no chat part");
            }
            return;
        }
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        Set<Integer> others;
        boolean allowed;
        synchronized (this) {
            Member m = g.members.get(me.uid);
            allowed = m != null && !record.getMsgFp().isEmpty();
            others = new LinkedHashSet<>(g.members.keySet());
            others.remove(me.uid);
        }
        if (!allowed) {
            r.reply(RES_SEND_MSG, ack(record.getMsgFp(), STATUS_FAILED));
            return;
        }
        if (g.groupType == TYPE_BROADCAST) {
            broadcast(r, me, g, record, others);
            return;
        }
        Message.Msg_record kept;
        synchronized (this) {
            long id = nextIncreaseId++;
            Message.Msg_record.Builder stamped = record.toBuilder().setFrom(me.uid).setMsgIncreasId(id).setMsgCount(id);
            Member m = g.members.get(me.uid);
            if (g.anonymous && m != null) {
                // in an anonymous group the members see the sender's anonymous name and avatar
                stamped.setAnonyNickNameInGroup(m.anonyNick).setAnonyAvatarInGroup(m.anonyAvatar);
            }
            kept = stamped.build();
            g.senders.put(kept.getMsgFp(), me.uid);
            for (int uid : others) {
                keep(uid, g.gid, new Entry(kept.getMsgFp(), false, kept.toByteString(), id));
            }
        }
        r.reply(RES_SEND_MSG, ack(record.getMsgFp(), STATUS_DELIVERED));
        for (int uid : others) {
            state.deliver(uid, false, kept.toByteString(), related(g, uid, me.uid, uid),
                    "group " + g.gid + " message " + kept.getMsgFp() + " from uid " + me.uid);
        }
    }

    /**
     * Each recipient gets the message as one from the sender to it, handed to the chat part as
     * such a message of the sender would be, still a broadcast (msgType 4), its text turned from
     * the key the sender encrypts a broadcast with into the one its recipients read it with; the
     * chat part's answers to this copy are dropped.
     */
    private void broadcast(Request r, ServerState.Account me, GroupState g, Message.Msg_record record,
                           Set<Integer> recipients) throws Exception {
        if (chatSend == null) {
            r.reply(RES_SEND_MSG, ack(record.getMsgFp(), STATUS_FAILED));
            return;
        }
        EmbeddedChannel sink = new EmbeddedChannel();
        try {
            for (int uid : recipients) {
                Message.Msg_record single = record.toBuilder()
                        .setTo(uid)
                        .setMsgFp(UUID.randomUUID().toString())
                        .setMsg(record.getMsg().isEmpty() ? "" : broadcastText(record.getMsg()))
                        .build();
                chatSend.handle(new Request(state, sink, r.key, REQ_SEND_MSG, single.toByteString()));
            }
        } finally {
            sink.finish();
            Object answer;
            while ((answer = sink.readOutbound()) != null) {
                ReferenceCountUtil.release(answer);
            }
        }
        LOG.info("broadcast list " + g.gid + " message from uid " + me.uid + " sent to " + recipients);
        r.reply(RES_SEND_MSG, ack(record.getMsgFp(), STATUS_DELIVERED));
    }

    /**
     * A broadcast's text for its recipients: the sender encrypts it with the broadcast key
     * (GroupChatSenderManagement's seed of chat type 4), a recipient reads it with the key of chat
     * type 4 (SingleChatReceiverManagement.getCurveShareKey); both as the app's AES of message text.
     */
    private static String broadcastText(String sent) throws GeneralSecurityException {
        byte[] plain = FrameCrypto.aes(Cipher.DECRYPT_MODE, Base64.getMimeDecoder().decode(sent), BROADCAST_SENT_KEY, BROADCAST_IV);
        return Base64.getEncoder().encodeToString(FrameCrypto.aes(Cipher.ENCRYPT_MODE, plain, BROADCAST_READ_KEY, BROADCAST_IV));
    }

    /**
     * A member recalls its message (or, with cancelAll, all its messages; the owner's cancelAll
     * takes everyone's): every member, the one recalling too, is told. The messages stay kept for
     * those who have not fetched them, followed by the recall.
     */
    private void onCancelMsgs(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        Message.Req_cancel_group_msgs req = Message.Req_cancel_group_msgs.parseFrom(r.body);
        GroupState g = memberGroup(r, req.getGroupId(), me);
        if (g == null) {
            return;
        }
        List<String> fps = new ArrayList<>();
        boolean owner;
        synchronized (this) {
            owner = g.owner == me.uid;
            for (Map.Entry<String, Integer> sent : g.senders.entrySet()) {
                boolean mine = sent.getValue() == me.uid;
                if (req.getCancelAll() ? (mine || owner) : mine && req.getMsgFpListList().contains(sent.getKey())) {
                    fps.add(sent.getKey());
                }
            }
        }
        if (!req.getCancelAll() && fps.isEmpty()) {
            r.error(ConnectionHandler.STATUS_BAD_REQUEST, "no such message of yours");
            return;
        }
        r.reply(RES_CANCEL_MSGS, null);
        tellMembers(g, ACT_CANCEL_MSGS, Message.act_cancel_group_msgs.newBuilder()
                .setUid(me.uid).setGid(g.gid).setCancelAll(req.getCancelAll()).setIsOwner(owner)
                .addAllMsgFp(fps).setUserinfo(summary(me, g))
                .build().toByteString(), 0);
    }

    private static Message.Res_msg_record ack(String fp, int status) {
        return Message.Res_msg_record.newBuilder().setMsgFp(fp).setWithType(WITH_GROUP).setStatus(status).build();
    }

    /** A member's receipt of a group's messages: those up to the fingerprint are no longer kept. */
    private void onReadGroupMsg(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        Message.Info_read_group_msg_v2 info = Message.Info_read_group_msg_v2.parseFrom(r.body);
        synchronized (this) {
            for (Map.Entry<Integer, Message.Info_fp_msgid_msgcounter> e : info.getGidFpMsgidMapMap().entrySet()) {
                List<Entry> entries = pending.getOrDefault(me.uid, new HashMap<>()).get(e.getKey());
                if (entries == null) {
                    continue;
                }
                for (int i = 0; i < entries.size(); i++) {
                    if (entries.get(i).fp.equals(e.getValue().getFp())) {
                        entries.subList(0, i + 1).clear();
                        break;
                    }
                }
            }
        }
    }

    /** Receipt of single events by fingerprint (those of groups the member has left). */
    private void onReadByFp(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        Message.Req_msg_req_read req = Message.Req_msg_req_read.parseFrom(r.body);
        synchronized (this) {
            for (List<Entry> entries : pending.getOrDefault(me.uid, new HashMap<>()).values()) {
                entries.removeIf(e -> req.getFpsList().contains(e.fp));
            }
        }
    }

    /**
     * The chat part answers first; then the member's groups with kept entries come as one more
     * dialog answer (newest entries first, at most the limit asked).
     */
    private void onDialogs(Request r) throws Exception {
        if (chatDialogs != null) {
            chatDialogs.handle(r);
        }
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        DialogOuterClass.Req_dialogs req = DialogOuterClass.Req_dialogs.parseFrom(r.body);
        int limit = req.getLimit() > 0 ? req.getLimit() : 20;
        DialogOuterClass.Res_dialogs.Builder res = DialogOuterClass.Res_dialogs.newBuilder();
        Map<Integer, List<Entry>> byGroup = new LinkedHashMap<>();
        synchronized (this) {
            for (Map.Entry<Integer, List<Entry>> e : pending.getOrDefault(me.uid, new HashMap<>()).entrySet()) {
                if (!e.getValue().isEmpty()) {
                    byGroup.put(e.getKey(), new ArrayList<>(e.getValue()));
                }
            }
        }
        for (Map.Entry<Integer, List<Entry>> e : byGroup.entrySet()) {
            List<Entry> entries = e.getValue();
            GroupState g = group(e.getKey());
            if (g == null) {
                synchronized (this) {
                    g = dismissed.get(e.getKey());
                }
            }
            DialogOuterClass.Dialog.Builder dialog = DialogOuterClass.Dialog.newBuilder()
                    .setWithId(e.getKey())
                    .setWithType(WITH_GROUP)
                    .setMsgFp(entries.get(entries.size() - 1).fp)
                    .setUnread((int) entries.stream().filter(x -> !x.service).count())
                    .setRltInfo(g == null ? Message.Related_info.getDefaultInstance() : relatedAll(g, me.uid));
            for (int i = entries.size() - 1; i >= 0 && entries.size() - i <= limit; i--) {
                dialog.addMsgs(entries.get(i).template());
            }
            res.addDialogs(dialog);
        }
        if (res.getDialogsCount() > 0 || chatDialogs == null) {
            r.reply(RES_DIALOGS, res.build());
        }
    }

    // ------------------------------------------------------------------ state

    private synchronized GroupState group(int gid) {
        return groups.get(gid);
    }

    /** The group when the account is in it; else answers an error and returns null. */
    private GroupState memberGroup(Request r, int gid, ServerState.Account me) throws GeneralSecurityException {
        GroupState g;
        synchronized (this) {
            g = groups.get(gid);
            if (g != null && !g.members.containsKey(me.uid)) {
                g = null;
            }
        }
        if (g == null) {
            r.error(ConnectionHandler.STATUS_BAD_REQUEST, "no such group of yours");
        }
        return g;
    }

    /** The group when the account owns it; else answers an error and returns null. */
    private GroupState ownGroup(Request r, int gid, ServerState.Account me) throws GeneralSecurityException {
        GroupState g;
        synchronized (this) {
            g = groups.get(gid);
        }
        if (g == null) {
            r.error(ConnectionHandler.STATUS_BAD_REQUEST, "no such group");
            return null;
        }
        if (g.owner != me.uid) {
            r.error(ConnectionHandler.STATUS_BAD_REQUEST, "only the group's owner may do this");
            return null;
        }
        return g;
    }

    private void keep(int receiver, int gid, Entry entry) {
        for (Map<Integer, Map<Integer, List<Entry>>> kept : java.util.Arrays.asList(pending, history)) {
            kept.computeIfAbsent(receiver, k -> new LinkedHashMap<>())
                    .computeIfAbsent(gid, k -> new ArrayList<>())
                    .add(entry);
        }
    }

    /** Tells the group's members (all but the one who acted) of an event. */
    private void tellMembers(GroupState g, int action, ByteString info, int actor) throws GeneralSecurityException {
        Set<Integer> members;
        synchronized (this) {
            members = new LinkedHashSet<>(g.members.keySet());
        }
        tell(g, members, action, info, actor);
    }

    /** The event, kept for each receiver but the actor and pushed to those online. */
    private void tell(GroupState g, Set<Integer> receivers, int action, ByteString info, int actor)
            throws GeneralSecurityException {
        Message.Msg_service service;
        synchronized (this) {
            long id = nextIncreaseId++;
            service = Message.Msg_service.newBuilder()
                    .setMsgFp(UUID.randomUUID().toString())
                    .setSendTime(System.currentTimeMillis())
                    .setAction(Message.Msg_Action.newBuilder().setActionType(action).setActionInfo(info))
                    .setMsgIncreasId(id)
                    .setMsgCount(id)
                    .build();
            for (int uid : receivers) {
                if (uid != actor) {
                    keep(uid, g.gid, new Entry(service.getMsgFp(), true, service.toByteString(), id));
                }
            }
        }
        for (int uid : receivers) {
            if (uid == actor) {
                continue;
            }
            state.deliver(uid, true, service.toByteString(), relatedAll(g, uid), "group " + g.gid + " event " + action);
        }
    }

    /** The group as the account sees it, with its settings there and the member ids. */
    private Group.Res_group_info info(GroupState g, int uid) {
        synchronized (this) {
            Member m = g.members.get(uid);
            Group.Res_group_info.Builder res = Group.Res_group_info.newBuilder().setGroup(imGroup(g, uid));
            if (m != null) {
                res.setSettings(Group.User_setttings_group.newBuilder()
                        .setGroupRemark(m.remark)
                        .setNotAllowedToAdd(m.restricted)
                        .setNotDisturb(m.notDisturb)
                        .setGroupAnonyNick(m.anonyNick)
                        .setGroupAnonyAvatar(m.anonyAvatar));
            }
            res.addAllMembers(g.members.keySet());
            return res.build();
        }
    }

    private Group.Im_group imGroup(GroupState g, int uid) {
        synchronized (this) {
            return Group.Im_group.newBuilder()
                    .setGroupId(g.gid)
                    .setGroupName(nullToEmpty(g.name))
                    .setGroupAvatar(nullToEmpty(g.avatar))
                    .setGroupInfo(g.info)
                    .setGroupCap(GROUP_CAP)
                    .setGroupCurNum(g.members.size())
                    .setIsTemp(g.temp)
                    .setIsAnonymous(g.anonymous)
                    .setGroupType(g.groupType)
                    .setOwnerUidId(g.owner)
                    .setSeed(g.seed)
                    .setJoinable(g.inviteClosed ? 1 : 0)
                    .setCreateTime(g.createTime)
                    .setMember(g.members.containsKey(uid))
                    .setIsReviewJoin(g.reviewJoin ? 1 : 0)
                    .build();
        }
    }

    private Group.Res_group_users users(GroupState g, int offset, int limit) {
        Group.Res_group_users.Builder res = Group.Res_group_users.newBuilder().setGid(g.gid);
        List<Integer> uids;
        synchronized (this) {
            uids = new ArrayList<>(g.members.keySet());
            res.setOwnerUid(g.owner);
        }
        int i = Math.max(0, offset);
        for (; i < uids.size() && res.getUsersCount() < limit; i++) {
            res.addUsers(summary(state.byUid(uids.get(i)), g));
        }
        return res.setEndSeq(i < uids.size() ? res.getUsersCount() : 0).build();
    }

    /** A user as the group's members see it: with the remark there, and its anonymous name while the group is anonymous. */
    private User.Im_user_summary summary(ServerState.Account a, GroupState g) {
        User.Im_user_summary.Builder b = User.Im_user_summary.newBuilder();
        if (a == null) {
            return b.build();
        }
        synchronized (state) {
            b.setUid(a.uid).setBatId(a.batId).setIsBestNum(a.isBestNum()).setNickName(nullToEmpty(a.nickName))
                    .setAvatar(nullToEmpty(a.avatar)).setPubKey(nullToEmpty(a.pubKey));
        }
        synchronized (this) {
            Member m = g.members.get(a.uid);
            if (m != null) {
                b.setRemarkInGroup(m.remark).setAddRestricted(m.restricted);
                if (g.anonymous) {
                    b.setAnonyNick(m.anonyNick).setGroupAnonyAvatar(m.anonyAvatar);
                }
            }
        }
        return b.build();
    }

    /** The group as the receiver sees it and the users named. */
    private Message.Related_info related(GroupState g, int receiver, int... uids) {
        Message.Related_info.Builder info = Message.Related_info.newBuilder();
        for (int uid : uids) {
            info.putUsrsMap(uid, summary(state.byUid(uid), g));
        }
        boolean notDisturb;
        synchronized (this) {
            Member m = g.members.get(receiver);
            notDisturb = m != null && m.notDisturb;
        }
        return info.putGroupsMap(g.gid, Group.Im_group_info.newBuilder().setGroup(imGroup(g, receiver))
                .setNotDisturb(notDisturb).build()).build();
    }

    /** As related, naming every member and the receiver. */
    private Message.Related_info relatedAll(GroupState g, int receiver) {
        Set<Integer> uids;
        synchronized (this) {
            uids = new LinkedHashSet<>(g.members.keySet());
        }
        uids.add(receiver);
        return related(g, receiver, uids.stream().mapToInt(Integer::intValue).toArray());
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }
}
