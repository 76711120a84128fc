// Stands in for the MoPub ad SDK, which can't be had here: there is no ad to give, so loading reports
// no fill. Only the members the app calls, written from its callers.
package com.mopub.mobileads;

import android.os.Handler;
import android.os.Looper;

/**
 * The rewarded videos by ad unit. No video can be had here: a load reports no fill on the main
 * thread to the listener set by then, no unit ever has a video, and showing one shows nothing.
 */
public final class MoPubRewardedVideos {
    private static volatile MoPubRewardedVideoListener listener;

    private MoPubRewardedVideos() {
    }

    public static void setRewardedVideoListener(MoPubRewardedVideoListener rewardedVideoListener) {
        listener = rewardedVideoListener;
    }

    public static void loadRewardedVideo(String adUnitId) {
        new Handler(Looper.getMainLooper()).post(() -> {
            MoPubRewardedVideoListener current = listener;
            if (current != null) {
                current.onRewardedVideoLoadFailure(adUnitId, MoPubErrorCode.NO_FILL);
            }
        });
    }

    public static boolean hasRewardedVideo(String adUnitId) {
        return false;
    }

    /** With no video for the unit nothing is shown: the listener hears nothing. */
    public static void showRewardedVideo(String adUnitId, String customData) {
    }
}
