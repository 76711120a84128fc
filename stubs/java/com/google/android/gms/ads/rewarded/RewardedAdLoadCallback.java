// Stands in for the AdMob ad SDK (play-services-ads), which can't be had here: there is no ad to give,
// so loading reports no fill. Only the members the app calls, written from its callers.
package com.google.android.gms.ads.rewarded;

/** Told on the main thread how a {@link RewardedAd#loadAd} ended. */
public abstract class RewardedAdLoadCallback {
    public void onRewardedAdLoaded() {
    }

    /** @param errorCode {@link RewardedAd#ERROR_CODE_NO_FILL} when there is no ad to give */
    public void onRewardedAdFailedToLoad(int errorCode) {
    }
}
