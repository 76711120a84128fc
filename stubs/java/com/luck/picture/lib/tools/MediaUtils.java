// Stand-in for PictureSelector (com.luck.picture.lib.tools.MediaUtils), used in place of the served v2.7.3.
// Only the members the app calls.
package com.luck.picture.lib.tools;

/** Media helpers. */
public class MediaUtils {

    /** A "long" picture (shown scrollable, width filled): more than three times as tall as it is wide. */
    public static boolean isLongImg(int width, int height) {
        return width > 0 && height > width * 3;
    }
}
