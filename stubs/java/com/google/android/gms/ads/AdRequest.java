// Stands in for the AdMob ad SDK (play-services-ads), which can't be had here: there is no ad to give,
// so loading reports no fill. Only the members the app calls, written from its callers.
package com.google.android.gms.ads;

/** A request for an ad, as the app builds it (no targeting). */
public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
