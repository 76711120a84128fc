package com.fenleren.batmessage.netty;

import android.os.Bundle;
import android.text.TextUtils;

import com.fenleren.batlibrary.bean.nio.webrtc.NioWebRtcBean;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.activity.ChatMainActivity;
import com.fenleren.batmessage.applicatioin.Iapplication;
import com.fenleren.batmessage.utils.TcpRequestHelper;
import com.fenleren.batmessage.utils.notifyutils.NotifyUtils;
import com.fenleren.data.sql.sqlbean.UserFriendsInfoBean;

import java.nio.charset.StandardCharsets;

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
                TcpRequestHelper.getInstance().requestRoom(fid, AUDIO);
                break;
            case 5:
                TcpRequestHelper.getInstance().requestRoom(fid, VIDEO);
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
