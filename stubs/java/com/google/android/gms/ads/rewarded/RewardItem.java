// Stands in for the AdMob ad SDK (play-services-ads), which can't be had here: there is no ad to give,
// so loading reports no fill. Only the members the app calls, written from its callers.
package com.google.android.gms.ads.rewarded;

/** What the user earned by watching a rewarded ad (the app reads nothing of it). */
public interface RewardItem {
}
