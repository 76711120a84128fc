// Stands in for the MoPub ad SDK, which can't be had here: there is no ad to give, so loading reports
// no fill. Only the members the app calls, written from its callers.
package com.mopub.common.logging;

/** The SDK's log; the app only names a level. */
public final class MoPubLog {
    private MoPubLog() {
    }

    public enum LogLevel {
        INFO
    }
}
