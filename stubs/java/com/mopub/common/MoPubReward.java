// Stands in for the MoPub ad SDK, which can't be had here: there is no ad to give, so loading reports
// no fill. Only the members the app calls, written from its callers.
package com.mopub.common;

/** What the user earned by watching a rewarded video (the app reads nothing of it). */
public interface MoPubReward {
}
