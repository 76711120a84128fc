/*
 * Stand-in of the app's server (the real one cannot be had): the invitation part of the pretty
 * numbers. An account binds once the account that invited it (never itself, nor one it invited);
 * an account sees the accounts it invited, the latest last, and their count (what its pretty
 * numbers ask, PrettyRequests).
 */
package standin.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import batprotobuf.Base;
import proto.GoodId;

/** The invitation requests, and for tests who invited an account. */
public final class InviteRequests {
    static final int REQ_INVITED_BY_ME = 0xa7778b93;
    static final int RES_INVITED_BY_ME = 0xa7778b94;
    static final int REQ_BIND_INVITOR = 0xa7778b9d;
    static final int RES_BIND_INVITOR = 0xa7778b9e;
    static final int REQ_COUNT_INVITED = 0xa7778c03;
    static final int RES_COUNT_INVITED = 0xa7778c04;

    private static final PartsOfServers<InviteRequests> PARTS = new PartsOfServers<>();

    private final ServerState state;
    /** invitee uid → its inviter's uid, in the order bound. */
    private final Map<Integer, Integer> inviters = new LinkedHashMap<>();

    private InviteRequests(ServerState state) {
        this.state = state;
    }

    /** Adds the invitation handlers to the server's table. */
    static void register(Map<Integer, RequestHandler> table, ServerState state) {
        InviteRequests i = PARTS.put(state, new InviteRequests(state));
        table.put(REQ_BIND_INVITOR, i::onBindInvitor);
        table.put(REQ_INVITED_BY_ME, i::onInvitedByMe);
        table.put(REQ_COUNT_INVITED, i::onCountInvited);
    }

    static InviteRequests of(ServerState state) {
        return PARTS.of(state);
    }

    /** The account binds its inviter: once, an account that exists, not itself nor one it invited. */
    private void onBindInvitor(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        String refusal = bind(me.uid, GoodId.bind_invitor.parseFrom(r.body).getInvitor());
        if (refusal != null) {
            r.error(ConnectionHandler.STATUS_BAD_REQUEST, refusal);
        } else {
            r.reply(RES_BIND_INVITOR, Base.Empty.getDefaultInstance());
        }
    }

    /** Binds the invitee's inviter; null, or why it is refused. */
    private String bind(int invitee, int invitor) {
        synchronized (state) {
            String refusal = inviters.containsKey(invitee) ? "the inviter is already bound"
                    : state.byUid(invitor) == null || invitor == invitee ? "no such inviter"
                    : Integer.valueOf(invitee).equals(inviters.get(invitor)) ? "you invited this user" : null;
            if (refusal == null) {
                inviters.put(invitee, invitor);
            }
            return refusal;
        }
    }

    /** How many accounts bound this one as their inviter. */
    private void onCountInvited(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me != null) {
            r.reply(RES_COUNT_INVITED, GoodId.res_count_invited.newBuilder().setCount(invitees(me.uid).size()).build());
        }
    }

    /** The accounts that bound this one as their inviter. */
    private void onInvitedByMe(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        GoodId.res_invited_by_me.Builder res = GoodId.res_invited_by_me.newBuilder();
        for (ServerState.Account a : invitees(me.uid)) {
            synchronized (state) {
                res.addUser(GoodId.invitee.newBuilder().setUid(a.uid)
                        .setNickName(a.nickName == null ? "" : a.nickName).setAvatar(a.avatar == null ? "" : a.avatar));
            }
        }
        r.reply(RES_INVITED_BY_ME, res.build());
    }

    List<ServerState.Account> invitees(int uid) {
        List<ServerState.Account> list = new ArrayList<>();
        synchronized (state) {
            for (Map.Entry<Integer, Integer> e : inviters.entrySet()) {
                ServerState.Account a = state.byUid(e.getKey());
                if (e.getValue() == uid && a != null) {
                    list.add(a);
                }
            }
        }
        return list;
    }

    /** The Bat IDs of the accounts that bound the account as their inviter. */
    public static List<Integer> invitees(StandInServer server, int batId) {
        InviteRequests i = of(server.state());
        List<Integer> batIds = new ArrayList<>();
        for (ServerState.Account a : i.invitees(i.state.account(batId).uid)) {
            batIds.add(a.batId);
        }
        return batIds;
    }

    /**
     * The invitee binds the inviter, as the invitee's app does.
     *
     * @throws IllegalStateException when refused
     */
    public static void bindInviter(StandInServer server, int inviteeBatId, int inviterBatId) {
        InviteRequests i = of(server.state());
        String refusal = i.bind(i.state.account(inviteeBatId).uid, i.state.account(inviterBatId).uid);
        if (refusal != null) {
            throw new IllegalStateException(refusal);
        }
    }
}
