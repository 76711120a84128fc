/*
 * Stand-in of the app's server (the real one cannot be had): the friend calls (WebRTC) part. The
 * server makes the room of two users and carries their signalling; the media go between the phones.
 */
package standin.server;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import com.google.protobuf.ByteString;

import batprotobuf.Message;
import batprotobuf.MsgP2P;

/**
 * A caller asks for a room with the callee (Req_room_est, roomType 2 voice, 3 video): answered
 * with the callee (Res_room_est; toUid 0 when either side is in a call), the callee's phones ring
 * (service action 3). The callee answers (Accept_room_est: action 4 to the caller; a refusal ends
 * the room); either side leaves (Req_room_quit: action 5 to the other). While the room lasts, each
 * side's SDP (action 6), candidates (7) and switch to voice (25) go to the other side. Each goes to
 * the phones online; none is kept for a later login (a call missed while away is not told).
 */
final class FriendCallRequests {
    static final int REQ_ROOM = 0xa5678a06;
    static final int RES_ROOM = 0xa5678a07;
    static final int REQ_ACCEPT = 0xa5678a08;
    static final int RES_ACCEPT = 0xa5678a09;
    static final int REQ_QUIT = 0xa5678a0a;
    static final int RES_QUIT = 0xa5678a0b;
    static final int REQ_SDP = 0xa5678a0c;
    static final int RES_SDP = 0xa5678a0d;
    static final int REQ_ICE = 0xa5678a0e;
    static final int RES_ICE = 0xa5678a10;
    static final int REQ_V2A = 0xa5678a1a;
    static final int RES_V2A = 0xa5678a1c;
    /** Service actions (NettyMsgUtils.ACT_P2P_ROOM_EST …). */
    static final int ACT_ROOM = 3;
    static final int ACT_ACCEPT = 4;
    static final int ACT_QUIT = 5;
    static final int ACT_SDP = 6;
    static final int ACT_ICE = 7;
    static final int ACT_V2A = 25;

    private final ServerState state;
    /** uid → the uid of the other side of its room (both sides kept). */
    private final Map<Integer, Integer> rooms = new HashMap<>();

    private FriendCallRequests(ServerState state) {
        this.state = state;
    }

    static void register(Map<Integer, RequestHandler> table, ServerState state) {
        FriendCallRequests c = new FriendCallRequests(state);
        table.put(REQ_ROOM, c::onRoom);
        table.put(REQ_ACCEPT, c::onAccept);
        table.put(REQ_QUIT, c::onQuit);
        table.put(REQ_SDP, r -> c.forward(r, RES_SDP, ACT_SDP, MsgP2P.Change_sdp_to.parseFrom(r.body).getToUid(), r.body));
        table.put(REQ_ICE, r -> c.forward(r, RES_ICE, ACT_ICE, MsgP2P.Change_ice_to.parseFrom(r.body).getToUid(), r.body));
        table.put(REQ_V2A, r -> {
            ServerState.Account me = r.account();
            if (me != null) {
                c.forward(r, RES_V2A, ACT_V2A, MsgP2P.req_v2a.parseFrom(r.body).getUid(),
                        MsgP2P.req_v2a.newBuilder().setUid(me.uid).build().toByteString());
            }
        });
    }

    private void onRoom(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        MsgP2P.Req_room_est req = MsgP2P.Req_room_est.parseFrom(r.body);
        ServerState.Account callee = state.byUid(req.getToUid());
        if (callee == null || callee.uid == me.uid) {
            r.error(ConnectionHandler.STATUS_BAD_REQUEST, "no such user to call");
            return;
        }
        boolean free;
        synchronized (state) {
            free = !rooms.containsKey(me.uid) && !rooms.containsKey(callee.uid);
            if (free) {
                rooms.put(me.uid, callee.uid);
                rooms.put(callee.uid, me.uid);
            }
        }
        r.reply(RES_ROOM, MsgP2P.Res_room_est.newBuilder()
                .setToUid(free ? callee.uid : 0).setRoomType(req.getRoomType()).build());
        if (free) {
            tell(callee.uid, me, ACT_ROOM, req.toBuilder().setFromUid(me.uid).build().toByteString());
        }
    }

    /** The callee answers the caller (toUid); a refusal ends the room. */
    private void onAccept(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        MsgP2P.Accept_room_est req = MsgP2P.Accept_room_est.parseFrom(r.body);
        boolean mine;
        synchronized (state) {
            mine = Integer.valueOf(req.getToUid()).equals(rooms.get(me.uid));
            if (mine && !req.getAgreed()) {
                rooms.remove(me.uid);
                rooms.remove(req.getToUid());
            }
        }
        r.reply(RES_ACCEPT, null);
        if (mine) {
            tell(req.getToUid(), me, ACT_ACCEPT, req.toBuilder().setFromUid(me.uid).build().toByteString());
        }
    }

    private void onQuit(Request r) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        MsgP2P.Req_room_quit req = MsgP2P.Req_room_quit.parseFrom(r.body);
        boolean mine;
        synchronized (state) {
            mine = rooms.remove(me.uid, req.getToUid());
            rooms.remove(req.getToUid(), me.uid);
        }
        r.reply(RES_QUIT, null);
        if (mine) {
            tell(req.getToUid(), me, ACT_QUIT, req.toBuilder().setFromUid(me.uid).build().toByteString());
        }
    }

    /** Signalling to the other side of the sender's room; dropped when there is no such room. */
    private void forward(Request r, int answer, int action, int toUid, ByteString info) throws Exception {
        ServerState.Account me = r.account();
        if (me == null) {
            return;
        }
        boolean mine;
        synchronized (state) {
            mine = Integer.valueOf(toUid).equals(rooms.get(me.uid));
        }
        r.reply(answer, null);
        if (mine) {
            tell(toUid, me, action, info);
        }
    }

    /** A service message of the action, about the sender, to the receiver's phones online. */
    private void tell(int toUid, ServerState.Account from, int action, ByteString info) throws Exception {
        Message.Msg_template template = ContactRequests.serviceTemplate(UUID.randomUUID().toString(),
                System.currentTimeMillis(), action, info);
        state.push(toUid, ServerState.PUSH_SERVICE, ContactRequests.of(state).pushOf(template, from).toByteString());
    }
}
