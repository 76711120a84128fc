/*
 * Plays the call alert through one shared instance. startSound first stops anything still running.
 * It then reads the ringer mode and starts a looping ringtone only in normal mode, and a repeating
 * vibration in normal or vibrate mode. The active MediaPlayer and Vibrator are kept in fields so
 * stopSound can stop and release them. Both methods are synchronized on the instance, so a start
 * and a stop cannot interleave, and both use the application context rather than a caller's.
 */
package com.fenleren.batmessage.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.applicatioin.Iapplication;

/**
 * 来电/去电铃声: the phone's ringtone looped (the app's default ring when it has none) while the
 * ringer is on, and vibration unless the phone is silent. stopSound ends both.
 */
public class SoundUtils {
    private static final String TAG = "SoundUtils";
    /**
     * Waveform of 0 ms delay, 1000 ms on and 1000 ms off; repeat index 0 loops the whole pattern
     * until cancel.
     */
    private static final long[] VIBRATE_PATTERN = {0, 1000, 1000};

    private static volatile SoundUtils soundUtils;

    private MediaPlayer mediaPlayer;
    private Vibrator vibrator;

    public static SoundUtils getInstance() {
        if (soundUtils == null) {
            synchronized (SoundUtils.class) {
                if (soundUtils == null) {
                    soundUtils = new SoundUtils();
                }
            }
        }
        return soundUtils;
    }

    private SoundUtils() {
    }

    public synchronized void startSound() {
        stopSound();
        Context context = Iapplication.getInstance().getApplicationContext();
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Without an AudioManager the ringer is treated as normal, so both ring and vibration are
        // tried.
        int ringerMode = null != audioManager ? audioManager.getRingerMode() : AudioManager.RINGER_MODE_NORMAL;
        if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
            playRing(context);
        }
        // Vibrate mode gets vibration only; silent mode gets neither.
        if (ringerMode != AudioManager.RINGER_MODE_SILENT) {
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (null != vibrator && vibrator.hasVibrator()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(VibrationEffect.createWaveform(VIBRATE_PATTERN, 0));
                } else {
                    vibrator.vibrate(VIBRATE_PATTERN, 0);
                }
            }
        }
    }

    private void playRing(Context context) {
        // This returns null when no ringtone is set; the bundled raw resource is then addressed by
        // an android.resource URI built from its numeric id.
        Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE);
        if (null == uri) {
            uri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.default_ring);
        }
        MediaPlayer player = new MediaPlayer();
        try {
            // The attributes are set before setDataSource and prepare so the sound plays as a
            // ringtone.
            player.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build());
            player.setDataSource(context, uri);
            player.setLooping(true);
            player.prepare();
            player.start();
            // The field is set only after start succeeds, so stopSound only ever sees a started
            // player; on any failure the local player is released here instead.
            mediaPlayer = player;
        } catch (Exception e) {
            LogUtil.e(TAG, "startSound error " + e.getMessage());
            player.release();
        }
    }

    public synchronized void stopSound() {
        if (null != mediaPlayer) {
            try {
                // isPlaying can throw IllegalStateException in some player states; it is swallowed
                // so release still runs.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
            } catch (IllegalStateException ignored) {
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (null != vibrator) {
            vibrator.cancel();
            vibrator = null;
        }
    }
}
