package com.fenleren.picturevideoviewer.show.ui.utils;

import android.os.Environment;

import java.io.File;

/**
 * Helpers of the picture / video viewer.
 */
public class Utils {

    private Utils() {
    }

    /**
     * Folder of the viewer's video cache on the shared storage ("VideoCache" in the external
     * storage's cache area), created if needed; null when the shared storage is not mounted or the
     * folder cannot be made.
     */
    public static File getSDPath() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        File root = Environment.getExternalStorageDirectory();
        if (root == null) return null;
        File dir = new File(root, "Android" + File.separator + "data" + File.separator + ".zlshow"
                + File.separator + "VideoCache");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }
}
