// Stands in for the MoPub ad SDK, which can't be had here: there is no ad to give, so loading reports
// no fill. Only the members the app calls, written from its callers.
package com.mopub.common;

import com.mopub.common.logging.MoPubLog;

/** The SDK's start settings: an ad unit and a log level. */
public final class SdkConfiguration {
    private SdkConfiguration() {
    }

    public static final class Builder {
        public Builder(String adUnitId) {
        }

        public Builder withLogLevel(MoPubLog.LogLevel level) {
            return this;
        }

        public SdkConfiguration build() {
            return new SdkConfiguration();
        }
    }
}
