// Stand-in for the app's GL camera module (com.atech.glcamera.interfaces.FileCallback), which is not published.
package com.atech.glcamera.interfaces;

import java.io.File;

/** Gets the video file a recording wrote. */
public interface FileCallback {
    void onData(File file);
}
