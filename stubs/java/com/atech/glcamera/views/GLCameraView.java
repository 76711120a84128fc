// Stand-in for the app's GL camera module (com.atech.glcamera.views.GLCameraView), which is not published.
// The view shows the camera through OpenGL with a beauty filter and records it to MP4; this build has no
// camera device, so it is a plain view keeping the settings. Only the members the app calls.
package com.atech.glcamera.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.atech.glcamera.interfaces.FileCallback;

import java.io.File;

/**
 * Camera preview with a beauty filter and MP4 recording. Without a camera there is no picture (the view is
 * black) and a recording writes no file, so the FileCallback is never called.
 */
public class GLCameraView extends View {

    private boolean beautyEnabled;
    private float beautyLevel;
    private boolean frontCamera = true;
    private boolean recording;
    private File outputFile;
    private FileCallback recordFinishedListener;

    public GLCameraView(Context context) {
        this(context, null);
    }

    public GLCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void enableBeauty(boolean enabled) {
        beautyEnabled = enabled;
    }

    public void setBeautyLevel(float level) {
        beautyLevel = level;
    }

    /** Front or back camera. */
    public void switchCamera() {
        frontCamera = !frontCamera;
    }

    /** Starts (true) or stops (false) recording to the output file. */
    public void changeRecordingState(boolean recordingEnabled) {
        recording = recordingEnabled;
    }

    public void setOuputMP4File(File file) {
        outputFile = file;
    }

    /** Told when a stopped recording's file is complete. */
    public void setrecordFinishedListnener(FileCallback callback) {
        recordFinishedListener = callback;
    }

    public boolean isRecording() {
        return recording;
    }
}
