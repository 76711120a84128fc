/*
 * Plays one voice message at a time through a single MediaPlayer and routes it to the speaker or
 * the earpiece. playSound releases the previous player, stores the path and listener, and start
 * builds a fresh player. A restart or output switch replaces that player with a new one opened on
 * the same path, seeking back to the saved position for a switch. A proximity wake lock turns the
 * screen off while held; completion, stop and release give it back. Every public method that
 * changes state is synchronized, while the getters and isHeadsetOpen are not.
 */
package com.fenleren.batmessage.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.PowerManager;

import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batmessage.applicatioin.Iapplication;

/**
 * 语音消息播放管理: 播放/停止, 扬声器与听筒切换 (距离传感器), 贴近耳朵时熄屏
 */
public class MediaManager {
    private static final String TAG = "MediaManager";

    private static volatile MediaManager mediaManager;

    private MediaPlayer mMediaPlayer;
    private String mPath;
    private MediaPlayer.OnCompletionListener mOnCompletionListener;
    /**
     * Playing on the earpiece (voice call stream) instead of the speaker.
     */
    private boolean mEarpiece;

    private final AudioManager audioManager;
    private final PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;

    public static MediaManager getInstance() {
        if (mediaManager == null) {
            synchronized (MediaManager.class) {
                if (mediaManager == null) {
                    mediaManager = new MediaManager();
                }
            }
        }
        return mediaManager;
    }

    /**
     * The application context is used for both services so the singleton keeps no activity alive.
     */
    private MediaManager() {
        Context context = Iapplication.getInstance().getApplicationContext();
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    }

    /**
     * 播放语音: stops what is playing and plays the file at filePath; onCompletionListener is called
     * when it ends. A file that cannot be opened only logs.
     */
    public synchronized void playSound(String filePath, MediaPlayer.OnCompletionListener onCompletionListener) {
        release();
        mPath = filePath;
        mOnCompletionListener = onCompletionListener;
        start(0);
    }

    private void start(int position) {
        // A new player is made each time because the audio attributes have to be set before
        // prepare. A prepared player is never retargeted.
        MediaPlayer player = new MediaPlayer();
        player.setOnErrorListener((mp, what, extra) -> {
            LogUtil.e(TAG, "play error what " + what + " extra " + extra);
            mp.reset();
            return false;
        });
        player.setOnCompletionListener(mp -> {
            setScreenOn();
            // The listener is read once into a local, so a concurrent release that nulls the field
            // cannot act between the check and the call.
            MediaPlayer.OnCompletionListener listener = mOnCompletionListener;
            if (null != listener) {
                listener.onCompletion(mp);
            }
        });
        try {
            player.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(mEarpiece ? AudioAttributes.USAGE_VOICE_COMMUNICATION : AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build());
            player.setDataSource(mPath);
            // prepare is synchronous. On any failure the half-built player is released and
            // mMediaPlayer stays null, so isPlaying reports false.
            player.prepare();
            if (position > 0) {
                player.seekTo(position);
            }
            player.start();
            mMediaPlayer = player;
        } catch (Exception e) {
            LogUtil.e(TAG, "playSound error: " + e.getMessage());
            player.release();
            mMediaPlayer = null;
        }
    }

    /**
     * MediaPlayer throws IllegalStateException when queried in some states. Here and in the two
     * getters below, that case maps to false or 0.
     */
    public boolean isPlaying() {
        try {
            return null != mMediaPlayer && mMediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    /**
     * 当前播放位置 (毫秒)
     */
    public int getCurrentTime() {
        try {
            return null != mMediaPlayer ? mMediaPlayer.getCurrentPosition() : 0;
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    /**
     * 语音总时长 (毫秒); 0 while nothing is loaded.
     */
    public int getTotalTime() {
        try {
            return null != mMediaPlayer ? mMediaPlayer.getDuration() : 0;
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    /**
     * 从头重新播放当前语音 (切换到听筒时, 以免漏听开头), on the current output.
     */
    public synchronized void reStart() {
        // Does nothing unless a voice is playing, so calling it never starts playback.
        if (!isPlaying() || null == mPath) {
            return;
        }
        stopPlayer();
        start(0);
    }

    public synchronized void stop() {
        try {
            if (null != mMediaPlayer && mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        setScreenOn();
    }

    public synchronized void release() {
        stopPlayer();
        mOnCompletionListener = null;
        setScreenOn();
    }

    private void stopPlayer() {
        if (null != mMediaPlayer) {
            try {
                // The listener is detached first so the old player can no longer report completion
                // to the caller once it is replaced.
                mMediaPlayer.setOnCompletionListener(null);
                mMediaPlayer.stop();
            } catch (IllegalStateException ignored) {
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * 切换到外放: the playing voice goes on from where it is.
     */
    public synchronized void changeToSpeaker() {
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(true);
        switchOutput(false);
    }

    /**
     * 切换到听筒
     */
    public synchronized void changeToEarpiece() {
        audioManager.setSpeakerphoneOn(false);
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        switchOutput(true);
    }

    private void switchOutput(boolean earpiece) {
        // Calling again for the current output returns here without reopening the player.
        if (mEarpiece == earpiece) {
            return;
        }
        mEarpiece = earpiece;
        // The stream of a prepared player cannot change: a playing voice is reopened on the new one.
        if (isPlaying()) {
            // Example: at 3,200 ms on the speaker, changeToEarpiece stops the player, and
            // start(3200) reopens the file with voice-communication usage and seeks to 3,200 ms.
            int position = getCurrentTime();
            stopPlayer();
            start(position);
        }
    }

    /**
     * 是否插入了耳机 (有线或蓝牙)
     */
    public boolean isHeadsetOpen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (AudioDeviceInfo device : audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
                switch (device.getType()) {
                    case AudioDeviceInfo.TYPE_WIRED_HEADSET:
                    case AudioDeviceInfo.TYPE_WIRED_HEADPHONES:
                    case AudioDeviceInfo.TYPE_BLUETOOTH_A2DP:
                    case AudioDeviceInfo.TYPE_BLUETOOTH_SCO:
                    case AudioDeviceInfo.TYPE_USB_HEADSET:
                        return true;
                    default:
                        break;
                }
            }
            return false;
        }
        // Below API 23, falls back to AudioManager's wired-headset and Bluetooth A2DP checks
        // instead of scanning the output devices.
        return audioManager.isWiredHeadsetOn() || audioManager.isBluetoothA2dpOn();
    }

    /**
     * 贴近耳朵时熄屏 (proximity wake lock)
     */
    @SuppressLint("InvalidWakeLockTag")
    public synchronized void setScreenOff() {
        // The lock is created on first use and dropped in setScreenOn, so each off/on cycle gets a
        // fresh lock. A device without the proximity level gets no lock at all.
        if (null == wakeLock) {
            if (!powerManager.isWakeLockLevelSupported(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK)) {
                return;
            }
            wakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, TAG);
        }
        if (!wakeLock.isHeld()) {
            // The timeout of 10 × 60 × 1000 = 600,000 ms releases the lock even if setScreenOn is
            // never called.
            wakeLock.acquire(10 * 60 * 1000L);
        }
    }

    /**
     * 屏幕亮: releases the proximity wake lock.
     */
    public synchronized void setScreenOn() {
        if (null != wakeLock) {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
            wakeLock = null;
        }
    }
}
