package com.fenleren.batmessage.service;

import io.agora.rtc.video.BeautyOptions;

/**
 * Settings shared by the Agora call and live-room engines.
 */
public class AgoraConstants {
    /** Beauty filter of a live-room broadcaster: normal contrast, some lightening, smoothing and redness. */
    public static final BeautyOptions BEAUTY_OPTIONS = new BeautyOptions(BeautyOptions.LIGHTENING_CONTRAST_NORMAL,
            0.7f, 0.5f, 0.1f);

    private AgoraConstants() {
    }
}
