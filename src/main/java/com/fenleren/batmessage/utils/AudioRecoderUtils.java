/*
 * Records a voice clip from the microphone into a new UUID-named file in the app's record folder,
 * and reports level and elapsed time every SPACE milliseconds while recording. startRecord creates
 * the recorder and begins a polling loop that reposts itself on the main looper until the recorder
 * is gone. stopRecord and cancelRecord end that loop and release the recorder. stopRecord then
 * hands the file to onStop, while cancelRecord deletes it. Only one recorder exists at a time,
 * since starting again cancels the current one first.
 */
package com.fenleren.batmessage.utils;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.UUIDGenerator;

import java.io.File;

/**
 * 语音消息录音 (MediaRecorder, AAC in .m4a): 开始, 结束 (保存并回调 onStop), 取消 (删除文件).
 * The listener is called on the main thread.
 */
public class AudioRecoderUtils {
    private static final String TAG = "AudioRecoderUtils";
    public static final String FILE_EXT = "m4a";
    /**
     * 音量和时长的刷新间隔
     */
    private static final int SPACE = 100;
    /**
     * Reference amplitude of the decibel value: 20 * log10(getMaxAmplitude() / BASE).
     */
    private static final double BASE = 1;

    /**
     * Non-null exactly while a recording runs; the polling loop and stopRecord both rely on this
     * check.
     */
    private MediaRecorder mMediaRecorder;
    private String filePath;
    /**
     * Still holds the last recording's name after stop or cancel; only filePath is cleared.
     */
    private String fileName;
    /**
     * Taken from elapsedRealtime, so durations are unaffected by wall-clock changes.
     */
    private long startTime;
    private OnAudioStatusUpdateListener audioStatusUpdateListener;
    /**
     * Bound to the main looper, so every onUpdate after the first is posted to the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mUpdateMicStatusTimer = new Runnable() {
        @Override
        public void run() {
            updateMicStatus();
        }
    };

    public interface OnAudioStatusUpdateListener {
        /**
         * 录音中
         *
         * @param db   当前声音分贝 (0 - 90)
         * @param time 录音时长 (毫秒)
         */
        void onUpdate(double db, long time);

        /**
         * 停止录音
         *
         * @param time     录音时长 (毫秒)
         * @param filePath 保存路径
         * @param fileName 文件名 (不含扩展名)
         * @param fileExt  扩展名
         */
        void onStop(long time, String filePath, String fileName, String fileExt);

        /**
         * 录音失败
         */
        void onError();
    }

    public AudioRecoderUtils() {
    }

    public void setOnAudioStatusUpdateListener(OnAudioStatusUpdateListener audioStatusUpdateListener) {
        this.audioStatusUpdateListener = audioStatusUpdateListener;
    }

    /**
     * 开始录音 into the app's files ("record" folder)
     */
    public void startRecord(Context context) {
        if (null != mMediaRecorder) {
            // A recording already running is cancelled and its file deleted, not stopped and
            // reported.
            cancelRecord();
        }
        // Falls back to internal storage when the external files directory is unavailable.
        File dir = new File(context.getExternalFilesDir(null) != null ? context.getExternalFilesDir(null) : context.getFilesDir(), "record");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        fileName = UUIDGenerator.getUUID();
        filePath = new File(dir, fileName + "." + FILE_EXT).getAbsolutePath();
        MediaRecorder recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // 16 kHz mono AAC at 32 kbit/s, which is about 4000 bytes per second of recording.
            recorder.setAudioSamplingRate(16000);
            recorder.setAudioEncodingBitRate(32000);
            recorder.setAudioChannels(1);
            recorder.setOutputFile(filePath);
            recorder.prepare();
            recorder.start();
            // Assigned only after start() succeeds, so a failure leaves no half-set recorder for
            // stop or cancel to act on.
            mMediaRecorder = recorder;
            startTime = SystemClock.elapsedRealtime();
            // The first level report is immediate; later ones come every SPACE ms from the
            // handler.
            updateMicStatus();
            LogUtil.d(TAG, "startRecord " + filePath);
        } catch (Exception e) {
            LogUtil.e(TAG, "startRecord error " + e.getMessage());
            recorder.release();
            mMediaRecorder = null;
            // The possibly partial output file is removed before onError is called.
            new File(filePath).delete();
            filePath = null;
            if (null != audioStatusUpdateListener) {
                audioStatusUpdateListener.onError();
            }
        }
    }

    /**
     * 停止录音: the file is kept and given to onStop.
     *
     * @return 录音时长 (毫秒), 0 when nothing was recorded
     */
    public long stopRecord() {
        if (null == mMediaRecorder) {
            return 0L;
        }
        mHandler.removeCallbacks(mUpdateMicStatusTimer);
        // Measured before stop(), so the duration does not include the time stop takes.
        long time = SystemClock.elapsedRealtime() - startTime;
        boolean ok = true;
        try {
            // When this throws, the file is deleted, onError is called and 0 is returned instead
            // of calling onStop.
            mMediaRecorder.stop();
        } catch (RuntimeException e) {
            // stop() right after start() has no data
            ok = false;
        }
        mMediaRecorder.release();
        mMediaRecorder = null;
        String path = filePath;
        filePath = null;
        if (!ok) {
            if (null != path) {
                new File(path).delete();
            }
            if (null != audioStatusUpdateListener) {
                audioStatusUpdateListener.onError();
            }
            return 0L;
        }
        LogUtil.d(TAG, "stopRecord " + path + " time " + time);
        if (null != audioStatusUpdateListener) {
            audioStatusUpdateListener.onStop(time, path, fileName, FILE_EXT);
        }
        return time;
    }

    /**
     * 取消录音: the file is deleted, onStop is not called.
     */
    public void cancelRecord() {
        mHandler.removeCallbacks(mUpdateMicStatusTimer);
        if (null != mMediaRecorder) {
            try {
                mMediaRecorder.stop();
            } catch (RuntimeException ignored) {
            }
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
        if (null != filePath) {
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
            filePath = null;
        }
    }

    private void updateMicStatus() {
        if (null == mMediaRecorder) {
            return;
        }
        // With BASE 1, an amplitude of 1000 gives 20 * log10(1000) = 60 dB, and the 16-bit maximum
        // of 32767 gives about 90.3 dB. getMaxAmplitude returns the peak since its last call, so
        // each report covers one interval.
        double ratio = (double) mMediaRecorder.getMaxAmplitude() / BASE;
        double db = 0;
        // Ratios of 1 or less leave db at 0, so log10 never yields a negative or infinite value.
        if (ratio > 1) {
            db = 20 * Math.log10(ratio);
        }
        if (null != audioStatusUpdateListener) {
            audioStatusUpdateListener.onUpdate(db, SystemClock.elapsedRealtime() - startTime);
        }
        // The loop ends when stop or cancel removes the pending callback, or when the recorder is
        // null at the next run.
        mHandler.postDelayed(mUpdateMicStatusTimer, SPACE);
    }
}
