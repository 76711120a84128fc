/*
 * Stand-in of the app's server (the real one cannot be had): the invitation part of the pretty
 * numbers. An account binds once the account that invited it (never itself, nor one it invited);
 * an account sees the accounts it invited, the latest last.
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

    private static final Map<ServerState, InviteRequests> BY_SERVER = new java.util.WeakHashMap<>();

    private final ServerState state;
    /** invitee uid → its inviter's uid, in the order bound. */
    private final Map<Integer, Integer> inviters = new LinkedHashMap<>();

    private InviteRequests(ServerState state) {
        this.state = state;
    }

    /** Adds the invitation handlers to the server's table. */
    static void register(Map<Integer, RequestHandler> table, ServerState state) {
        InviteRequests i = new InviteRequests(state);
        synchronized (BY_SERVER) {
            BY_SERVER.put(state, i);
        }
        table.put(REQ_BIND_INVITOR, i::onBindInvitor);
        table.put(REQ_INVITED_BY_ME, i::onInvitedByMe);
    }

    /** The account binds its inviter: once, an account that exists, not itself nor one it invited. */
    private void onBindInvitor(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        int invitor = GoodId.bind_invitor.parseFrom(r.body).getInvitor();
        String refusal;
        synchronized (state) {
            refusal = inviters.containsKey(me.uid) ? "the inviter is already bound"
                    : state.byUid(invitor) == null || invitor == me.uid ? "no such inviter"
                    : Integer.valueOf(me.uid).equals(inviters.get(invitor)) ? "you invited this user" : null;
            if (refusal == null) {
                inviters.put(me.uid, invitor);
            }
        }
        if (refusal != null) {
            r.error(ConnectionHandler.STATUS_BAD_REQUEST, refusal);
        } else {
            r.reply(RES_BIND_INVITOR, Base.Empty.getDefaultInstance());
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

    private List<ServerState.Account> invitees(int uid) {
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
        InviteRequests i;
        synchronized (BY_SERVER) {
            i = BY_SERVER.get(server.state());
        }
        List<Integer> batIds = new ArrayList<>();
        for (ServerState.Account a : i.invitees(i.state.account(batId).uid)) {
            batIds.add(a.batId);
        }
        return batIds;
    }
}
