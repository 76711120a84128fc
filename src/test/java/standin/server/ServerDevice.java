package standin.server;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import batprotobuf.Base;
import batprotobuf.Message;
import batprotobuf.MessageAgora;
import batprotobuf.MsgP2P;
import batprotobuf.StrangerFinder;
import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerAdapter;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPromise;
import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.util.ReferenceCountUtil;

/**
 * Test access: another phone of an account, logged in on the stand-in server beside the app (one
 * app plays one phone at a time). Its requests go through the server's handlers as a connection's
 * would; its connection is in memory and keeps what the server sends it.
 */
public final class ServerDevice {
    private final ServerState state;
    private final Map<Integer, RequestHandler> handlers;
    private final ServerState.AuthKey key;
    private final EmbeddedChannel channel;
    private final Queue<byte[]> frames = new ConcurrentLinkedQueue<>();
    private final int uid;

    private ServerDevice(StandInServer server, int uid) throws ReflectiveOperationException {
        state = server.state();
        this.uid = uid;
        @SuppressWarnings("unchecked")
        Map<Integer, RequestHandler> table = (Map<Integer, RequestHandler>) field(server, "handlers");
        handlers = table;
        byte[] shareKey = new byte[32];
        ServerState.RANDOM.nextBytes(shareKey);
        key = state.addAuthKey(state.newAuthKeyId(), shareKey, ServerState.RANDOM.nextLong(), ServerState.RANDOM.nextLong());
        channel = new EmbeddedChannel(new ChannelHandlerAdapter() {
            @Override
            public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) {
                ByteBuf buf = (ByteBuf) msg;
                byte[] bytes = new byte[buf.readableBytes() - FrameCrypto.DELIMITER.length];
                buf.readBytes(bytes);
                ReferenceCountUtil.release(buf);
                frames.add(bytes);
                promise.setSuccess();
            }
        });
        synchronized (state) {
            key.channel = channel;
        }
        ConnectionHandler.logIn(state, key, state.byUid(uid));
    }

    /** The account's other phone, online: it logs in as a phone does, signing the account out of the app if the app is logged in as it. */
    public static ServerDevice logIn(StandInServer server, int uid) {
        try {
            return new ServerDevice(server, uid);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object field(StandInServer server, String name) throws ReflectiveOperationException {
        Field field = StandInServer.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(server);
    }

    private void request(int crcId, MessageLite body) throws Exception {
        handlers.get(crcId).handle(new Request(state, channel, key, crcId, body.toByteString()));
    }

    /** Sends a one-to-one message as this phone's app does. */
    public void send(Message.Msg_record record) throws Exception {
        request(ChatRequests.REQ_SEND_MSG, record);
    }

    /** Tells the server the peer's messages up to the fingerprint were read (the chat was open). */
    public void read(int peer, String fp) throws Exception {
        read(peer, fp, false);
    }

    /** Tells the server the peer's burn-after-read message was read (del: it is destroyed). */
    public void readBurn(int peer, String fp) throws Exception {
        read(peer, fp, true);
    }

    private void read(int peer, String fp, boolean del) throws Exception {
        request(ChatRequests.REQ_READ_MSG, Message.Info_read_msg_v2.newBuilder()
                .putUidFpLimitMap(peer, Message.Fp_limit.newBuilder().setFp(fp).build())
                .setRead(true)
                .setDel(del)
                .build());
    }

    /** The user types in the chat with the peer. */
    public void typing(int peer) throws Exception {
        request(ChatRequests.REQ_INPUTING, Message.Info_inputing.newBuilder().setUid(peer).build());
    }

    /** Revokes this user's message to the peer. */
    public void revoke(int peer, String fp) throws Exception {
        request(ChatRequests.REQ_CANCEL_MSG, Message.Req_cancel_msgs.newBuilder()
                .setToUid(peer)
                .setCanceledMsgFp(fp)
                .setMsgFp(java.util.UUID.randomUUID().toString())
                .build());
    }

    /** Calls the peer (roomType 2 voice, 3 video) as the chat's call button does. */
    public void call(int peer, int roomType) throws Exception {
        request(FriendCallRequests.REQ_ROOM, MsgP2P.Req_room_est.newBuilder().setFromUid(uid).setToUid(peer).setRoomType(roomType).build());
    }

    /** Answers (agreed) or refuses the peer's call that rings. */
    public void answerCall(int peer, boolean agreed, int roomType) throws Exception {
        request(FriendCallRequests.REQ_ACCEPT, MsgP2P.Accept_room_est.newBuilder()
                .setFromUid(uid).setToUid(peer).setAgreed(agreed).setRoomType(roomType).build());
    }

    /** Hangs up the call with the peer. */
    public void hangUpCall(int peer, int roomType) throws Exception {
        request(FriendCallRequests.REQ_QUIT, MsgP2P.Req_room_quit.newBuilder().setFromUid(uid).setToUid(peer).setRoomType(roomType).build());
    }

    /** Sends the peer this phone's session description of the call (offer, or answer), in one piece as its app does. */
    public void sdp(int peer, String description, boolean offer) throws Exception {
        request(FriendCallRequests.REQ_SDP, MsgP2P.Change_sdp_to.newBuilder().setToUid(peer).setFp(java.util.UUID.randomUUID().toString())
                .setSdp(com.google.protobuf.ByteString.copyFromUtf8(description)).setSeq(0).setEndSeq(1).setActive(offer).build());
    }

    /** Dials the peer for a paid video call as a host's card does; returns the room that rings. */
    public String dial(int peer) throws Exception {
        request(MatchRequests.REQ_DIAL, StrangerFinder.dial_agora.newBuilder().setUid(peer).build());
        List<com.google.protobuf.ByteString> acks = frames(MatchRequests.RES_DIAL);
        return StrangerFinder.dial_agora_ack.parseFrom(acks.get(acks.size() - 1)).getRoomId();
    }

    /** What the server tells this phone of the peer's last time online, as the chat's title asks it. */
    public batprotobuf.User.res_user_last_time lastSeen(int peer) throws Exception {
        request(SettingsRequests.REQ_USER_LAST_TIME, batprotobuf.User.req_user_last_time.newBuilder().setUid(peer).build());
        List<com.google.protobuf.ByteString> answers = frames(SettingsRequests.RES_USER_LAST_TIME);
        return batprotobuf.User.res_user_last_time.parseFrom(answers.get(answers.size() - 1));
    }

    /** A host's online switch of the match tab, as its app sends it. */
    public void startWork(boolean on) throws Exception {
        request(MatchRequests.REQ_START_WORK, StrangerFinder.startWork.newBuilder().setOn(on).build());
    }

    /** Adds a cover picture (its storage key) to this user's profile, as the cover screen does. */
    public void addCoverPicture(String key) throws Exception {
        request(ProfileRequests.REQ_ADD_COVER, batprotobuf.UsersMid.AddCoverReq.newBuilder().setUrl(key).setCate(ProfileRequests.PICTURE).build());
    }

    /** Gives up the dialled call before it is answered. */
    public void cancelDial(String roomId) throws Exception {
        request(MatchRequests.REQ_CANCEL_CALL, StrangerFinder.agora_rejected_by_peer.newBuilder().setRoomId(roomId).build());
    }

    /** Sends a text in the call room to the peer as the call screen does. */
    public void callText(String roomId, int peer, String text) throws Exception {
        request(MatchRequests.REQ_CALL_TEXT, MessageAgora.MsgRecordAgora.newBuilder().setMsgFp(java.util.UUID.randomUUID().toString())
                .setFrom(uid).setTo(peer).setMsg(text).setRoomId(roomId).setLang("en").build());
    }

    /** Gives the peer of the call the gift, as the call screen's gift panel does. */
    public void callGift(int peer, int giftId) throws Exception {
        request(MatchRequests.REQ_CALL_GIFT, batprotobuf.Gift.send_live_gift.newBuilder().setTo(peer).setGiftId(giftId)
                .setFp(java.util.UUID.randomUUID().toString()).build());
    }

    /** The gifts shown to this phone so far (in calls and rooms). */
    public List<batprotobuf.Gift.receive_live_gift> gifts() {
        List<batprotobuf.Gift.receive_live_gift> gifts = new ArrayList<>();
        try {
            for (com.google.protobuf.ByteString body : frames(LiveRequests.PUSH_GIFT)) {
                gifts.add(batprotobuf.Gift.receive_live_gift.parseFrom(body));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return gifts;
    }

    /** The texts of call rooms pushed to this phone so far. */
    public List<MessageAgora.MsgRecordAgora> callTexts() throws Exception {
        List<MessageAgora.MsgRecordAgora> texts = new ArrayList<>();
        for (com.google.protobuf.ByteString body : frames(MatchRequests.PUSH_CALL_TEXT)) {
            texts.add(MessageAgora.RcvMsgRecordAgora.parseFrom(body).getMsg());
        }
        return texts;
    }

    /** The bodies the server sent this phone with the crc id (answers and pushes), oldest first. */
    private List<com.google.protobuf.ByteString> frames(int crcId) throws Exception {
        List<com.google.protobuf.ByteString> bodies = new ArrayList<>();
        for (Base.Bat_data data : received()) {
            if (data.getCrcId() == crcId) {
                bodies.add(data.getData());
            }
        }
        return bodies;
    }

    /** The infos of the service actions of the type (NettyMsgUtils.ACT_*) pushed to this phone so far. */
    public List<com.google.protobuf.ByteString> actions(int actionType) throws Exception {
        List<com.google.protobuf.ByteString> infos = new ArrayList<>();
        for (com.google.protobuf.ByteString body : frames(ServerState.PUSH_SERVICE)) {
            for (Message.Msg_template template : Message.Res_offline.parseFrom(body).getMsgsList()) {
                Message.Msg_Action action = Message.Msg_service.parseFrom(template.getMsgData()).getAction();
                if (action.getActionType() == actionType) {
                    infos.add(action.getActionInfo());
                }
            }
        }
        return infos;
    }

    /** Asks the peer to be friends, as this phone's app does. */
    public void addFriend(int peer, String greeting) throws Exception {
        request(ContactRequests.REQ_ADD_CONTACT, batprotobuf.MsgContact.Req_add_contact.newBuilder()
                .setPeerUid(peer).setGreeting(greeting).build());
    }

    /** Sends a temporary-chat message (to a stranger) as this phone's app does. */
    public void sendTemp(Message.Msg_record record) throws Exception {
        request(ChatRequests.REQ_SEND_TEMP, record);
    }

    /** The temporary-chat messages pushed to this phone so far. */
    public List<Message.Msg_record> tempMessages() throws Exception {
        return pushed(ChatRequests.PUSH_TEMP);
    }

    /** The one-to-one messages pushed to this phone so far. */
    public List<Message.Msg_record> messages() throws Exception {
        return pushed(ServerState.PUSH_MSG);
    }

    /** The fingerprints of the messages the peers revoked, as told to this phone so far. */
    public List<String> revoked() throws Exception {
        List<String> fps = new ArrayList<>();
        for (com.google.protobuf.ByteString info : actions(ChatRequests.ACT_CANCEL_MSG)) {
            fps.add(Message.act_cancle_msgs.parseFrom(info).getMsgFp());
        }
        return fps;
    }

    /** The fingerprints of this user's burn-after-read messages the peers read, as told to this phone so far. */
    public List<String> burnReads() throws Exception {
        List<String> fps = new ArrayList<>();
        for (Base.Bat_data data : received()) {
            if (data.getCrcId() == ChatRequests.PUSH_READ) {
                Message.Info_read_msg_v2 read = Message.Info_read_msg_v2.parseFrom(data.getData());
                for (Message.Fp_limit limit : read.getUidFpLimitMapMap().values()) {
                    if (read.getDel()) {
                        fps.add(limit.getFp());
                    }
                }
            }
        }
        return fps;
    }

    /** What the server sent this phone so far, opened. */
    private List<Base.Bat_data> received() throws Exception {
        List<Base.Bat_data> received = new ArrayList<>();
        for (byte[] bytes : frames) {
            received.add(Base.Bat_data.parseFrom(FrameCrypto.open(FrameCrypto.parse(bytes), key.shareKey)));
        }
        return received;
    }

    private List<Message.Msg_record> pushed(int crcId) throws Exception {
        List<Message.Msg_record> messages = new ArrayList<>();
        for (com.google.protobuf.ByteString body : frames(crcId)) {
            for (Message.Msg_template template : Message.Res_offline.parseFrom(body).getMsgsList()) {
                messages.add(parse(template));
            }
        }
        return messages;
    }

    private static Message.Msg_record parse(Message.Msg_template template) throws InvalidProtocolBufferException {
        return Message.Msg_record.parseFrom(template.getMsgData());
    }
}
