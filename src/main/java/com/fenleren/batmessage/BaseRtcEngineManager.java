package com.fenleren.batmessage;

import com.fenleren.agora.IRtcEngineEventCallBackHandler;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batmessage.applicatioin.Iapplication;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

/**
 * Holds the one Agora engine of the app, made at start-up (initBaseRtc), which the paid calls
 * (service.RtcEngineManager) and the live rooms (LiveRtcEngineManager) share. Engine events go to
 * the open call screen registered last (setIRtcEngineEventCallBackHandler; a closing one drops itself
 * with removeIRtcEngineEventCallBackHandler) and face positions to the registered FacePositionListener.
 */
public class BaseRtcEngineManager {
    private static final String TAG = "BaseRtcEngineManager";
    private static volatile BaseRtcEngineManager baseRtcEngineManager;

    private RtcEngine mRtcEngine;
    private volatile IRtcEngineEventCallBackHandler mCallBackHandler;
    private volatile FacePositionListener mFacePositionListener;

    public static BaseRtcEngineManager getInstance() {
        if (baseRtcEngineManager == null) {
            synchronized (BaseRtcEngineManager.class) {
                if (baseRtcEngineManager == null) {
                    baseRtcEngineManager = new BaseRtcEngineManager();
                }
            }
        }
        return baseRtcEngineManager;
    }

    private BaseRtcEngineManager() {
    }

    /**
     * Makes the engine with the app id of R.string.agora_app_id; a second call keeps the first
     * engine. A failure is logged and reported, and getRtcEngine() then stays null.
     */
    public synchronized void initBaseRtc() {
        if (mRtcEngine != null) {
            return;
        }
        Iapplication context = Iapplication.getInstance();
        try {
            String appId = context.getString(R.string.agora_app_id);
            mRtcEngine = RtcEngine.create(context, appId, mRtcEventHandler);
            mRtcEngine.enableVideo();
            LogUtil.d(TAG, "initBaseRtc engine created");
        } catch (Exception e) {
            LogUtil.e(TAG, "initBaseRtc::engine not created: " + e.getMessage());
            try {
                FirebaseCrashlytics.getInstance().recordException(e);
            } catch (Exception ignored) {
                // Crashlytics not set up (no Play Services): the log above is all there is.
            }
        }
    }

    public RtcEngine getRtcEngine() {
        return mRtcEngine;
    }

    /** The call screen that gets the engine events from now on (null: nobody). */
    public void setIRtcEngineEventCallBackHandler(IRtcEngineEventCallBackHandler handler) {
        mCallBackHandler = handler;
    }

    /** A closing call screen gets the engine events no more (unless another has registered since). */
    public void removeIRtcEngineEventCallBackHandler(IRtcEngineEventCallBackHandler handler) {
        if (mCallBackHandler == handler) {
            mCallBackHandler = null;
        }
    }

    /**
     * The listener of the faces in the local camera picture (null: nobody). Face detection runs
     * only while a listener is set.
     */
    public void setFacePositionListener(FacePositionListener listener) {
        mFacePositionListener = listener;
        if (mRtcEngine != null) {
            mRtcEngine.enableFaceDetection(listener != null);
        }
    }

    private final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            LogUtil.d(TAG, "onJoinChannelSuccess channel:" + channel + " uid:" + uid);
            IRtcEngineEventCallBackHandler handler = mCallBackHandler;
            if (handler != null) {
                handler.onJoinChannelSuccess(channel, uid, elapsed);
            }
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            LogUtil.d(TAG, "onUserJoined uid:" + uid);
            IRtcEngineEventCallBackHandler handler = mCallBackHandler;
            if (handler != null) {
                handler.onUserJoined(uid, elapsed);
            }
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            LogUtil.d(TAG, "onUserOffline uid:" + uid + " reason:" + reason);
            IRtcEngineEventCallBackHandler handler = mCallBackHandler;
            if (handler != null) {
                handler.onUserOffline(uid, reason);
            }
        }

        @Override
        public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
            LogUtil.d(TAG, "onFirstRemoteVideoDecoded uid:" + uid);
            IRtcEngineEventCallBackHandler handler = mCallBackHandler;
            if (handler != null) {
                handler.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
            }
        }

        /** No face: noFace; otherwise haveFace with the first (nearest reported) face. */
        @Override
        public void onFacePositionChanged(int imageWidth, int imageHeight, AgoraFacePositionInfo[] faces) {
            FacePositionListener listener = mFacePositionListener;
            if (listener == null) {
                return;
            }
            if (faces == null || faces.length == 0) {
                listener.noFace();
            } else {
                listener.haveFace(faces[0]);
            }
        }

        @Override
        public void onError(int err) {
            LogUtil.e(TAG, "onError err:" + err);
        }
    };
}
