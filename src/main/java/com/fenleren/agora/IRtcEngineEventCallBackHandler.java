package com.fenleren.agora;

/**
 * The engine events a call screen gets from BaseRtcEngineManager while it is the registered
 * handler. They arrive on the engine's event thread, not on the UI thread.
 */
public interface IRtcEngineEventCallBackHandler {

    /** This side joined channel as uid. */
    void onJoinChannelSuccess(String channel, int uid, int elapsed);

    /** Another user joined the channel. */
    void onUserJoined(int uid, int elapsed);

    /** Another user left the channel (reason: Constants.USER_OFFLINE_*). */
    void onUserOffline(int uid, int reason);

    /** The first video frame of a remote user was decoded. */
    void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed);
}
