// Stands in for the MoPub ad SDK, which can't be had here: there is no ad to give, so loading reports
// no fill. Only the members the app calls, written from its callers.
package com.mopub.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** The SDK's start: nothing to set up, so it reports finished on the main thread. */
public final class MoPub {
    private MoPub() {
    }

    public static void initializeSdk(Context context, SdkConfiguration configuration, SdkInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(listener::onInitializationFinished);
    }
}
