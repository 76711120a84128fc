package com.fenleren.webrtc.utils;

import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;

/**
 * What a PeerConnectionClient tells the call service. fid is the other side's user id of
 * the client. Calls come on the client's own thread, not the UI thread.
 */
public interface PeerConnectionEvents {

    /** The local offer or answer is set and has to go to the other side. */
    void onLocalDescription(SessionDescription sdp, int fid);

    /** A local candidate has to go to the other side. */
    void onIceCandidate(IceCandidate candidate, int fid);

    void onIceCandidatesRemoved(IceCandidate[] candidates, int fid);

    /** The media path to the other side is up. */
    void onIceConnected(int fid);

    /** The media path to the other side is lost. */
    void onIceDisconnected(int fid);

    void onPeerConnectionStatsReady(StatsReport[] reports, int fid);

    /** The connection failed; description says how. */
    void onPeerConnectionError(String description, int fid);
}
