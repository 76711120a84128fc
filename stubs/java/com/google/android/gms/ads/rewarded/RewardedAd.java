// Stands in for the AdMob ad SDK (play-services-ads), which can't be had here: there is no ad to give,
// so loading reports no fill. Only the members the app calls, written from its callers.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

/**
 * A rewarded ad of one ad unit. No ad can be had here: a load reports no fill on the main thread,
 * the ad is never loaded, and showing it shows nothing and grants no reward.
 */
public class RewardedAd {
    /** The load's error code when the network had no ad to give. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private final Handler main = new Handler(Looper.getMainLooper());

    public RewardedAd(Context context, String adUnitId) {
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
    }

    public void loadAd(AdRequest request, RewardedAdLoadCallback callback) {
        main.post(() -> callback.onRewardedAdFailedToLoad(ERROR_CODE_NO_FILL));
    }

    public boolean isLoaded() {
        return false;
    }

    /** An ad that is not loaded is not shown: the callback hears nothing. */
    public void show(Activity activity, RewardedAdCallback callback) {
    }
}
