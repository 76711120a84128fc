package com.fenleren.batmessage.camera;

import android.hardware.Camera;

/**
 * Small helpers around the device camera used by the in-list camera preview
 * ({@link com.fenleren.batmessage.view.VideoTextureView}).
 */
@SuppressWarnings("deprecation")
public class CameraUtils {

    /**
     * Told when a camera preview has been stopped and the camera released, with the code the
     * stop was asked with (for example to start the system camera app next).
     */
    public interface StopCameraCallBack {
        void stopCallBack(int result);
    }

    private CameraUtils() {
    }

    /** Opens the first back-facing camera (or the first camera); null if none can be opened. */
    public static Camera openBackCamera() {
        int count = Camera.getNumberOfCameras();
        if (count <= 0) return null;
        int chosen = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                chosen = i;
                break;
            }
        }
        try {
            return Camera.open(chosen);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The supported preview size closest to the given view size (compared as landscape). */
    public static Camera.Size bestPreviewSize(Camera.Parameters parameters, int width, int height) {
        int longSide = Math.max(width, height);
        int shortSide = Math.min(width, height);
        Camera.Size best = null;
        long bestScore = Long.MAX_VALUE;
        for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
            long score = Math.abs((long) size.width - longSide) + Math.abs((long) size.height - shortSide);
            if (score < bestScore) {
                bestScore = score;
                best = size;
            }
        }
        return best;
    }
}
