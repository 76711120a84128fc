// Stands in for the MoPub ad SDK, which can't be had here: there is no ad to give, so loading reports
// no fill. Only the members the app calls, written from its callers.
package com.mopub.common;

/** Told on the main thread when {@link MoPub#initializeSdk} has finished. */
public interface SdkInitializationListener {
    void onInitializationFinished();
}
