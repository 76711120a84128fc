package com.fenleren.batmessage.netty;

import android.os.Bundle;
import android.text.TextUtils;

import com.fenleren.batlibrary.bean.nio.webrtc.CandidateBean;
import com.fenleren.batlibrary.bean.nio.webrtc.NioWebRtcBean;
import com.fenleren.batlibrary.bean.requestbean.BaseBean;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.NettyMsgUtils;
import com.fenleren.batlibrary.utils.SPCommonUtils;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.activity.ChatMainActivity;
import com.fenleren.batmessage.applicatioin.Iapplication;
import com.fenleren.batmessage.utils.TcpRequestHelper;
import com.fenleren.batmessage.utils.notifyutils.NotifyUtils;
import com.fenleren.batmessage.utils.singlecall.SingleCallUtils;
import com.fenleren.data.sql.sqlbean.UserFriendsInfoBean;
import com.fenleren.webrtc.manager.WebRtcManager;
import com.fenleren.webrtc.utils.PeerConnectionClient;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import org.greenrobot.eventbus.EventBus;
import org.webrtc.IceCandidate;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import batprotobuf.Message;
import batprotobuf.MsgP2P;
import batprotobuf.User;

/**
 * Signalling of friend calls (WebRTC) over the message connection. The call screens and
 * SingleCallService name each step by a number; this turns it into the P2P request of
 * TcpRequestHelper (room request, accept, quit, switch to audio, SDP, ICE). Call kinds are 91 video
 * and 92 audio, as everywhere in the call code.
 */
public class WebRtcHandler {
    private static final String TAG = "WebRtcHandler";
    private static final int VIDEO = 91;
    private static final int AUDIO = 92;

    private static volatile WebRtcHandler instance;

    private WebRtcHandler() {
    }

    public static WebRtcHandler getInstance() {
        if (instance == null) {
            synchronized (WebRtcHandler.class) {
                if (instance == null) {
                    instance = new WebRtcHandler();
                }
            }
        }
        return instance;
    }

    /**
     * @param what   3 call (audio), 5 call (video), 4 accept (audio), 6 accept (video), 10 switch
     *               the call to audio, 12 busy in another call (refuse), 13 hang up a connected
     *               call, 14 hang up before it connected, 16 nobody answered
     * @param fp     id of the call record, for the log
     * @param friend the other side (its fid)
     * @param status the call kind (91/92) when known, else -1
     */
    public void sendSignalling(int what, String fp, UserFriendsInfoBean friend, int status) {
        if (friend == null) {
            LogUtil.e(TAG, "sendSignalling::no peer for " + what);
            return;
        }
        int fid = friend.getFid();
        int kind = status == VIDEO ? VIDEO : AUDIO;
        LogUtil.d(TAG, "sendSignalling::what is: " + what + " and fid is: " + fid + " and fp is: " + fp + " and status is: " + status);
        switch (what) {
            case 3:
            case 5:
                // The chat's call button asked for the room; the call screen opened on its answer.
                break;
            case 4:
                TcpRequestHelper.getInstance().requestAcceptRoom(fid, true, AUDIO);
                break;
            case 6:
                TcpRequestHelper.getInstance().requestAcceptRoom(fid, true, VIDEO);
                break;
            case 10:
                TcpRequestHelper.getInstance().videoToAudio(fid);
                break;
            case 12:
                TcpRequestHelper.getInstance().requestAcceptRoom(fid, false, kind);
                break;
            case 13:
                TcpRequestHelper.getInstance().requestQuitRoom(fid, kind, true);
                break;
            case 14:
            case 16:
                TcpRequestHelper.getInstance().requestQuitRoom(fid, kind, false);
                break;
            default:
                LogUtil.e(TAG, "sendSignalling::unknown signal " + what);
                break;
        }
    }

    /**
     * @param type 0 offer (this side starts), 1 answer
     */
    public void sendSdp(String description, int type, String fid) {
        if (TextUtils.isEmpty(description) || TextUtils.isEmpty(fid)) {
            return;
        }
        TcpRequestHelper.getInstance().changeSdq(Integer.parseInt(fid), description.getBytes(StandardCharsets.UTF_8), type == 0);
    }

    /**
     * @param json the candidate as JSON (CandidateBean)
     */
    public void sendIceCandidata(String json, int fid) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        TcpRequestHelper.getInstance().changeIce(fid, json.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The answer to this side's room request: the callee rings, and this side's call screen opens;
     * toUid 0: either side is in another call.
     */
    public void onRoomAnswer(MsgP2P.Res_room_est answer) {
        if (answer.getToUid() == 0) {
            SPCommonUtils.getInstance().setP2PType(0);
            return;
        }
        SingleCallUtils.getInstance().initCallEngine(answer.getToUid(), "", kind(answer.getRoomType()), true);
    }

    /**
     * A call event pushed by the server (a service message): a call rings this phone, the callee
     * answered, the other side left, the descriptions and candidates of the media, the switch to
     * voice. Calls that rang while this phone was away are left to the chat's record.
     *
     * @return false when the chat is to record it (the end of a call this phone does not run)
     */
    public boolean handleP2PMsg(Message.Msg_service service, Map<Integer, User.Im_user_summary> users,
                                boolean offline) throws InvalidProtocolBufferException {
        ByteString info = service.getAction().getActionInfo();
        int action = service.getAction().getActionType();
        LogUtil.d(TAG, "handleP2PMsg::action is: " + action + " and offline is: " + offline);
        if (offline) {
            return action != NettyMsgUtils.ACT_P2P_ROOM_DESTROY;
        }
        PeerConnectionClient peer = WebRtcManager.GetMediaPeer();
        switch (action) {
            case NettyMsgUtils.ACT_P2P_ROOM_EST:
                MsgP2P.Req_room_est call = MsgP2P.Req_room_est.parseFrom(info);
                User.Im_user_summary caller = users.get(call.getFromUid());
                SingleCallUtils.getInstance().initCallEngine(call.getFromUid(),
                        caller == null ? "" : caller.getNickName(), kind(call.getRoomType()), false);
                return true;
            case NettyMsgUtils.ACT_P2P_ROOM_ACPT:
                MsgP2P.Accept_room_est accept = MsgP2P.Accept_room_est.parseFrom(info);
                if (accept.getAgreed()) {
                    SingleCallUtils.getInstance().receivedAnswer(kind(accept.getRoomType()));
                } else {
                    post(1004);
                }
                return true;
            case NettyMsgUtils.ACT_P2P_ROOM_DESTROY:
                MsgP2P.Req_room_quit quit = MsgP2P.Req_room_quit.parseFrom(info);
                if (peer == null || peer.getFid() != quit.getFromUid()) {
                    return false;
                }
                SPCommonUtils.getInstance().setP2PType(0);
                post(1005);
                return true;
            case NettyMsgUtils.ACT_CHANGE_SDP:
                MsgP2P.Change_sdp_to sdp = MsgP2P.Change_sdp_to.parseFrom(info);
                if (sdp.getSeq() == 0) {
                    sdpPieces = ByteString.EMPTY;
                }
                sdpPieces = sdpPieces.concat(sdp.getSdp());
                if (sdp.getSeq() == sdp.getEndSeq() - 1 && peer != null) {
                    peer.setRemoteDescription(sdpPieces.toStringUtf8(), sdp.getActive());
                }
                return true;
            case NettyMsgUtils.ACT_CHANGE_ICE:
                CandidateBean candidate = Iapplication.getInstance().getmGson().fromJson(
                        MsgP2P.Change_ice_to.parseFrom(info).getIce().toStringUtf8(), CandidateBean.class);
                if (peer != null && candidate != null) {
                    peer.addRemoteIceCandidate(new IceCandidate(candidate.getId(), candidate.getLabel(), candidate.getCandidate()));
                }
                return true;
            case NettyMsgUtils.ACT_P2P_ROOM_V2A:
                post(1003);
                return true;
            default:
                return false;
        }
    }

    /** The SDP pieces of the other side received so far (TcpRequestHelper.changeSdq splits it). */
    private ByteString sdpPieces = ByteString.EMPTY;

    /** Room type 3 (video) or 2 (voice) as the call kind. */
    private static int kind(int roomType) {
        return roomType == 3 ? VIDEO : AUDIO;
    }

    /** Tells the running call (SingleCallService) what the other side did. */
    private static void post(int code) {
        BaseBean<Object> bean = new BaseBean<>();
        bean.setCode(code);
        EventBus.getDefault().post(bean);
    }

    /**
     * A call notice found among the offline messages: a call the other side cancelled (3) or
     * nobody answered (7) is shown as a missed call; a refusal (5) of this side's call is already
     * in the chat record.
     */
    public void handleOfflienP2PMsg(NioWebRtcBean bean) {
        if (bean == null) {
            return;
        }
        int status = bean.getStatus();
        LogUtil.d(TAG, "handleOfflienP2PMsg::status is: " + status + " and from is: " + bean.getUid());
        if (status != 3 && status != 7) {
            return;
        }
        int uid;
        try {
            uid = Integer.parseInt(bean.getUid());
        } catch (NumberFormatException e) {
            return;
        }
        if (uid == SPUserUtils.getInstance().getUid()) {
            return;
        }
        try {
            Bundle bundle = new Bundle();
            bundle.putInt("key", 9);
            bundle.putInt("chat_type", 1);
            bundle.putInt("fid", uid);
            NotifyUtils.getInstance().createNotification(Iapplication.getInstance(),
                    bean.getNickname(),
                    Iapplication.getInstance().getResources().getString(R.string.miss_voice),
                    uid,
                    ChatMainActivity.class,
                    bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
