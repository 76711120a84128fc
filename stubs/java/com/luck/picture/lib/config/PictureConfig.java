// Stand-in for PictureSelector (com.luck.picture.lib.config.PictureConfig), used in place of the served v2.7.3 whose
// API lacks members the app calls. Only the members the app calls.
package com.luck.picture.lib.config;

/** Selection modes. */
public final class PictureConfig {
    public static final int SINGLE = 1;
    public static final int MULTIPLE = 2;

    private PictureConfig() {
    }
}
