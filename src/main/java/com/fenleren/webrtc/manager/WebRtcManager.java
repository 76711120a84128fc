package com.fenleren.webrtc.manager;

import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.SPCommonUtils;
import com.fenleren.webrtc.message.MessagePeerConnectionClient;
import com.fenleren.webrtc.utils.PeerConnectionClient;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The WebRTC peers of the app, keyed by the other side's user id as text: the media peers of the
 * friend calls (one call at a time in practice) and the message peers (direct chat channels).
 */
public class WebRtcManager {
    private static final String TAG = "WebRtcManager";

    private static final Map<String, PeerConnectionClient> mediaMap = new ConcurrentHashMap<>();
    private static final Map<String, MessagePeerConnectionClient> msgMap = new ConcurrentHashMap<>();

    private WebRtcManager() {
    }

    public static Map<String, PeerConnectionClient> getMediaMap() {
        return mediaMap;
    }

    /** Keeps the media peer of a call with fid (replacing an older one, which is closed). */
    public static void AddMediaPeer(String fid, PeerConnectionClient client) {
        if (fid == null || client == null) {
            return;
        }
        PeerConnectionClient old = mediaMap.put(fid, client);
        if (old != null && old != client) {
            // Closing removes only the client itself, so the new one stays.
            old.closeInternal();
        }
        LogUtil.d(TAG, "AddMediaPeer fid:" + fid + " peers:" + mediaMap.size());
    }

    public static PeerConnectionClient GetMediaPeer(String fid) {
        return fid == null ? null : mediaMap.get(fid);
    }

    /** The media peer of the running call, if any (the first one). */
    public static PeerConnectionClient GetMediaPeer() {
        Iterator<PeerConnectionClient> it = mediaMap.values().iterator();
        return it.hasNext() ? it.next() : null;
    }

    /** Whether a media peer for fid exists (a call with fid is being set up or running). */
    public static boolean IsHaveOnePeer(String fid) {
        return fid != null && mediaMap.containsKey(fid);
    }

    /** Closes and forgets every media peer. */
    public static void ClearMediaPeer() {
        for (PeerConnectionClient client : mediaMap.values().toArray(new PeerConnectionClient[0])) {
            client.closeInternal();
        }
        mediaMap.clear();
        LogUtil.d(TAG, "ClearMediaPeer");
    }

    public static MessagePeerConnectionClient GetMsgPeer(String fid) {
        return fid == null ? null : msgMap.get(fid);
    }

    /** Closes and forgets the message peer of fid. */
    public static void DeleteMsgPeer(String fid) {
        if (fid == null) {
            return;
        }
        MessagePeerConnectionClient client = msgMap.remove(fid);
        if (client != null) {
            client.close();
        }
    }

    /** Closes and forgets every peer, media and message. */
    public static void ClearAllPeer() {
        ClearMediaPeer();
        for (MessagePeerConnectionClient client : msgMap.values()) {
            client.close();
        }
        msgMap.clear();
        LogUtil.d(TAG, "ClearAllPeer");
    }

    /**
     * Whether a new call to fid must wait: a call's media peer exists (a call is being set up or
     * running), or a P2P room with fid is already asked for (stored P2P type not 0 for fid).
     */
    public static boolean checkP2PState(int fid) {
        int type = SPCommonUtils.getInstance().getP2PType();
        int p2pFid = SPCommonUtils.getInstance().getP2Pfid();
        boolean forbid = !mediaMap.isEmpty() || (type != 0 && p2pFid == fid);
        LogUtil.d(TAG, "checkP2PState fid:" + fid + " p2pType:" + type + " p2pFid:" + p2pFid
                + " peers:" + mediaMap.size() + " forbid:" + forbid);
        return forbid;
    }

    /** Forgets client, when it is still the media peer of its call (it closed itself). */
    public static void RemoveMediaPeer(PeerConnectionClient client) {
        if (client == null) {
            return;
        }
        mediaMap.values().remove(client);
    }
}
