// Stands in for the MoPub ad SDK, which can't be had here: there is no ad to give, so loading reports
// no fill. Only the members the app calls, written from its callers.
package com.mopub.mobileads;

/** Why a rewarded video failed. */
public enum MoPubErrorCode {
    /** The network had no ad to give. */
    NO_FILL
}
