// Stands in for the AdMob ad SDK (play-services-ads), which can't be had here: there is no ad to give,
// so loading reports no fill. Only the members the app calls, written from its callers.
package com.google.android.gms.ads;

import android.content.Context;

/** The SDK's start: there is no network to reach, so nothing to set up. */
public final class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, String applicationId) {
    }
}
