// Stand-in for the app's GL camera module (com.atech.glcamera.views.GLCameraView), which is not published.
// The view shows the camera through OpenGL with a beauty filter and records it to MP4; this build has no
// camera device, so it is a plain device stand-in: a black view that keeps the settings and "records" an
// MP4 file without pictures. Only the members the app calls.
package com.atech.glcamera.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.atech.glcamera.interfaces.FileCallback;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Camera preview with a beauty filter and MP4 recording. Without a camera there is no picture (the view is
 * black). A recording (changeRecordingState true, then false) writes to the output file an MP4 container
 * that holds no track, only its header (ftyp, and moov with its mvhd) giving the time the recording ran as
 * its duration; then the FileCallback gets the file on the main thread.
 */
public class GLCameraView extends View {
    private static final String TAG = "GLCameraView";
    /** Seconds from 1904-01-01 (MP4 times) to 1970-01-01. */
    private static final long MP4_EPOCH_OFFSET = 2082844800L;

    private boolean beautyEnabled;
    private float beautyLevel;
    private boolean frontCamera = true;
    private boolean recording;
    private long recordingStart;
    private File outputFile;
    private FileCallback recordFinishedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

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
        if (recordingEnabled == recording) {
            return;
        }
        recording = recordingEnabled;
        if (recording) {
            recordingStart = SystemClock.elapsedRealtime();
            return;
        }
        File file = outputFile;
        if (file == null) {
            return;
        }
        try {
            writeMp4(file, SystemClock.elapsedRealtime() - recordingStart);
        } catch (IOException e) {
            Log.e(TAG, "recording not written: " + e);
            return;
        }
        FileCallback callback = recordFinishedListener;
        if (callback != null) {
            mainHandler.post(() -> callback.onData(file));
        }
    }

    /** An MP4 file of no track whose movie header gives the duration (ms). */
    private static void writeMp4(File file, long durationMs) throws IOException {
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("no folder " + dir);
        }
        int now = (int) (System.currentTimeMillis() / 1000 + MP4_EPOCH_OFFSET);
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeInt(24);
            out.writeBytes("ftyp");
            out.writeBytes("isom");
            out.writeInt(0x200);
            out.writeBytes("isommp41");
            out.writeInt(8 + 108);
            out.writeBytes("moov");
            out.writeInt(108);
            out.writeBytes("mvhd");
            out.writeInt(0); // version 0, no flags
            out.writeInt(now); // creation time
            out.writeInt(now); // modification time
            out.writeInt(1000); // time scale: ms
            out.writeInt((int) durationMs);
            out.writeInt(0x00010000); // rate 1.0
            out.writeShort(0x0100); // volume 1.0
            out.write(new byte[10]); // reserved
            int[] unityMatrix = {0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000};
            for (int value : unityMatrix) {
                out.writeInt(value);
            }
            out.write(new byte[24]); // pre-defined
            out.writeInt(1); // next track id
        }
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
