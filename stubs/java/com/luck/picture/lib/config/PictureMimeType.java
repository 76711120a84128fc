// Stand-in for PictureSelector (com.luck.picture.lib.config.PictureMimeType), used in place of the served v2.7.3 whose
// API lacks eqImage/eqVideo. Only the members the app calls.
package com.luck.picture.lib.config;

/** The kinds of media a gallery shows, and tests on a media's MIME type. */
public final class PictureMimeType {

    private PictureMimeType() {
    }

    /** Pictures and videos. */
    public static int ofAll() {
        return 0;
    }

    public static int ofImage() {
        return 1;
    }

    public static int ofVideo() {
        return 2;
    }

    public static int ofAudio() {
        return 3;
    }

    /** Whether this MIME type is a picture's (image/...). */
    public static boolean eqImage(String mimeType) {
        return mimeType != null && mimeType.startsWith("image");
    }

    /** Whether this MIME type is a video's (video/...). */
    public static boolean eqVideo(String mimeType) {
        return mimeType != null && mimeType.startsWith("video");
    }
}
