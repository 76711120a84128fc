// Stand-in for the Agora sample module's raw-data observer (io.agora.advancedvideo.rawdata.MediaDataVideoObserver),
// which is not published. Written from the app's implementations of it.
package io.agora.advancedvideo.rawdata;

/**
 * Receives raw video frames (YUV I420 bytes with their strides) of the local camera and of remote users.
 * The stand-in RTC engine has no video, so no frame is ever delivered.
 */
public interface MediaDataVideoObserver {

    void onCaptureVideoFrame(byte[] data, int frameType, int width, int height, int bufferLength,
                             int yStride, int uStride, int vStride, int rotation, long renderTimeMs);

    void onPreEncodeVideoFrame(byte[] data, int frameType, int width, int height, int bufferLength,
                               int yStride, int uStride, int vStride, int rotation, long renderTimeMs);

    void onRenderVideoFrame(int uid, byte[] data, int frameType, int width, int height, int bufferLength,
                            int yStride, int uStride, int vStride, int rotation, long renderTimeMs);
}
