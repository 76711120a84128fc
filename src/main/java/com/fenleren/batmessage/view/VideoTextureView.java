package com.fenleren.batmessage.view;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.TextureView;

import com.fenleren.batmessage.camera.CameraUtils;

import java.io.IOException;

/**
 * Live preview of the back camera (the camera tile of the photo chooser). The preview starts when
 * the view's surface is ready and {@link #startCamera()} has been asked for (it is on from the
 * start); {@link #stopCamera(int)} stops it, releases the camera and then tells the
 * {@link CameraUtils.StopCameraCallBack} of the screen (the hosting activity, when it implements
 * it) the code it was given, so the screen can hand the camera to another app.
 */
@SuppressWarnings("deprecation")
public class VideoTextureView extends TextureView implements TextureView.SurfaceTextureListener {

    private Camera camera;
    private boolean wanted = true;

    public VideoTextureView(Context context) {
        this(context, null);
    }

    public VideoTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSurfaceTextureListener(this);
    }

    public void startCamera() {
        wanted = true;
        if (isAvailable()) open(getSurfaceTexture());
    }

    public void stopCamera(int code) {
        wanted = false;
        release();
        CameraUtils.StopCameraCallBack callBack = findCallBack();
        if (callBack != null) callBack.stopCallBack(code);
    }

    private CameraUtils.StopCameraCallBack findCallBack() {
        Context context = getContext();
        while (context != null) {
            if (context instanceof CameraUtils.StopCameraCallBack) return (CameraUtils.StopCameraCallBack) context;
            if (!(context instanceof ContextWrapper)) break;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private void open(SurfaceTexture surface) {
        if (camera != null || surface == null) return;
        camera = CameraUtils.openBackCamera();
        if (camera == null) return;
        try {
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = CameraUtils.bestPreviewSize(parameters, getWidth(), getHeight());
            if (size != null) {
                parameters.setPreviewSize(size.width, size.height);
            }
            if (parameters.getSupportedFocusModes() != null && parameters.getSupportedFocusModes()
                    .contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            camera.setParameters(parameters);
            // The preview is shown in portrait.
            camera.setDisplayOrientation(90);
            camera.setPreviewTexture(surface);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            release();
        }
    }

    private void release() {
        if (camera != null) {
            try {
                camera.stopPreview();
            } catch (RuntimeException ignored) {
                // already stopped
            }
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (wanted) open(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        release();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    protected void onDetachedFromWindow() {
        release();
        super.onDetachedFromWindow();
    }
}
