package com.fenleren.webrtc.message;

import com.fenleren.batlibrary.utils.LogUtil;

import org.webrtc.DataChannel;
import org.webrtc.PeerConnection;

import java.nio.ByteBuffer;

/**
 * A direct (P2P) message path to one friend: a data channel of a peer connection. Chat messages,
 * delivery receipts and the typing state go over it while it is open; otherwise they go over the
 * server (SingleChatSenderManagement decides).
 */
public class MessagePeerConnectionClient {
    private static final String TAG = "MessagePeerConnectionClient";

    private final int fid;
    private final PeerConnection peerConnection;
    private final DataChannel dataChannel;

    /**
     * @param fid            the friend's user id
     * @param peerConnection the connection the channel belongs to (closed with it)
     * @param dataChannel    the channel messages go over
     */
    public MessagePeerConnectionClient(int fid, PeerConnection peerConnection, DataChannel dataChannel) {
        this.fid = fid;
        this.peerConnection = peerConnection;
        this.dataChannel = dataChannel;
    }

    public int getFid() {
        return fid;
    }

    /** Whether a message can go now: the channel is open. */
    public boolean isReady() {
        return dataChannel != null && dataChannel.state() == DataChannel.State.OPEN;
    }

    /** Sends bytes as one binary message; false when the channel did not take it. */
    public boolean sendMsg(byte[] data) {
        if (!isReady() || data == null) {
            LogUtil.d(TAG, "sendMsg::channel to " + fid + " not open");
            return false;
        }
        return dataChannel.send(new DataChannel.Buffer(ByteBuffer.wrap(data), true));
    }

    /** Closes the channel and its connection. */
    public void close() {
        if (dataChannel != null) {
            dataChannel.dispose();
        }
        if (peerConnection != null) {
            peerConnection.dispose();
        }
    }
}
