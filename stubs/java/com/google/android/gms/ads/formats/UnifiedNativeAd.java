// Stands in for the AdMob ad SDK (play-services-ads), which can't be had here: there is no ad to give,
// so loading reports no fill. Only the members the app calls, written from its callers.
package com.google.android.gms.ads.formats;

/** A native ad; the app only keeps one in a feed post, and none is ever loaded. */
public abstract class UnifiedNativeAd {
}
