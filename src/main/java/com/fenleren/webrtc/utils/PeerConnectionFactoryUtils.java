package com.fenleren.webrtc.utils;

import android.content.Context;

import com.fenleren.batlibrary.utils.LogUtil;

import org.webrtc.EglBase;
import org.webrtc.PeerConnectionFactory;

/**
 * The one PeerConnectionFactory of the app, made at start-up (init) for the friend calls.
 */
public class PeerConnectionFactoryUtils {
    private static final String TAG = "PeerConnectionFactoryUtils";

    private static Context appContext;
    private static EglBase rootEglBase;
    private static PeerConnectionFactory factory;

    private PeerConnectionFactoryUtils() {
    }

    /**
     * Initializes WebRTC for the process and makes the factory. eglBase is the EGL context the call
     * renderers share (Iapplication.getRootEglBase), kept for the camera capture; the factory of this
     * build codes no video, so it does not take it. Later calls keep the first factory.
     */
    public static synchronized void init(Context context, EglBase eglBase) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        rootEglBase = eglBase;
        if (factory == null) {
            factory = create();
        }
    }

    /** The factory; made now if init has run but making it failed before. Null before init. */
    public static synchronized PeerConnectionFactory getFactory() {
        if (factory == null && appContext != null) {
            factory = create();
        }
        return factory;
    }

    /** The application context, which a camera capturer is initialized with; null before init. */
    public static synchronized Context getContext() {
        return appContext;
    }

    /** The renderers' EGL context, which the camera's frames share; null before init. */
    public static synchronized EglBase.Context getEglBaseContext() {
        return rootEglBase == null ? null : rootEglBase.getEglBaseContext();
    }

    private static PeerConnectionFactory create() {
        try {
            PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(appContext)
                    .createInitializationOptions());
            return PeerConnectionFactory.builder().createPeerConnectionFactory();
        } catch (RuntimeException e) {
            LogUtil.e(TAG, "create::factory not made: " + e.getMessage());
            return null;
        }
    }
}
