package com.fenleren.webrtc.utils;

import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;

/**
 * What a PeerConnectionClient tells the call service. The int is the other side's user id (fid) of
 * the client. Calls come on the client's own thread, not the UI thread.
 */
public interface PeerConnectionEvents {

    /** The local offer or answer is set and has to go to the other side. */
    void onLocalDescription(SessionDescription sdp, int id);

    /** A local candidate has to go to the other side. */
    void onIceCandidate(IceCandidate candidate, int fp);

    void onIceCandidatesRemoved(IceCandidate[] candidates, int fp);

    /** The media path to the other side is up. */
    void onIceConnected(int id);

    /** The media path to the other side is lost. */
    void onIceDisconnected(int fp);

    void onPeerConnectionStatsReady(StatsReport[] reports, int fp);

    /** The connection failed; description says how. */
    void onPeerConnectionError(String description, int fp);
}
