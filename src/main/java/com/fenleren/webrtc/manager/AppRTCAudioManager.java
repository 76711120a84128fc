package com.fenleren.webrtc.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import com.fenleren.batlibrary.utils.LogUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The sound of a friend call: puts the phone in communication mode with audio focus, routes the
 * call to the speaker, the earpiece or a wired headset, and uses the proximity sensor (phone at the
 * ear: earpiece and a locked screen for taps). stop() puts the phone's audio back as it was.
 * Events come on the main thread.
 */
public class AppRTCAudioManager {
    private static final String TAG = "AppRTCAudioManager";

    /** Where the call sounds. */
    public enum AudioDevice {
        SPEAKER_PHONE, WIRED_HEADSET, EARPIECE, NONE
    }

    /** Told when the chosen device or the available ones change, and when the phone is at the ear. */
    public interface AudioManagerEvents {
        void onAudioDeviceChanged(AudioDevice selectedAudioDevice, Set<AudioDevice> availableAudioDevices);

        /** enable: the proximity sensor reports something near (the phone is at the ear). */
        void onProximityMonitoring(boolean enable);
    }

    private final Context context;
    private final AudioManager audioManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AudioManagerEvents events;
    private boolean running;

    private int savedAudioMode = AudioManager.MODE_INVALID;
    private boolean savedIsSpeakerPhoneOn;
    private boolean savedIsMicrophoneMute;

    /** The device the user chose (speaker or not); the proximity sensor may override it for a while. */
    private AudioDevice userSelectedDevice = AudioDevice.SPEAKER_PHONE;
    private AudioDevice selectedDevice = AudioDevice.NONE;
    private final Set<AudioDevice> availableDevices = new HashSet<>();
    private boolean hasWiredHeadset;
    private boolean near;

    private SensorManager sensorManager;
    private Sensor proximitySensor;

    private final AudioManager.OnAudioFocusChangeListener focusListener =
            focusChange -> LogUtil.d(TAG, "onAudioFocusChange " + focusChange);

    private final BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            // state 1: plugged, 0: unplugged.
            hasWiredHeadset = intent.getIntExtra("state", 0) == 1;
            LogUtil.d(TAG, "headset plugged:" + hasWiredHeadset);
            updateAudioDeviceState();
        }
    };

    private final SensorEventListener proximityListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            boolean isNear = event.values.length > 0 && event.values[0] < proximitySensor.getMaximumRange();
            if (isNear == near) {
                return;
            }
            near = isNear;
            LogUtil.d(TAG, "proximity near:" + near);
            updateAudioDeviceState();
            if (events != null) {
                events.onProximityMonitoring(near);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    public static AppRTCAudioManager create(Context context) {
        return new AppRTCAudioManager(context);
    }

    private AppRTCAudioManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
    }

    /** Takes over the phone's audio for the call; a second start without stop is ignored. */
    public void start(AudioManagerEvents audioManagerEvents) {
        if (running) {
            LogUtil.d(TAG, "start::already running");
            return;
        }
        running = true;
        events = audioManagerEvents;
        if (audioManager != null) {
            savedAudioMode = audioManager.getMode();
            savedIsSpeakerPhoneOn = audioManager.isSpeakerphoneOn();
            savedIsMicrophoneMute = audioManager.isMicrophoneMute();
            audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_VOICE_CALL,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            audioManager.setMicrophoneMute(false);
            hasWiredHeadset = audioManager.isWiredHeadsetOn();
        }
        Intent sticky = context.registerReceiver(headsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        if (sticky != null) {
            hasWiredHeadset = sticky.getIntExtra("state", 0) == 1;
        }
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        proximitySensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        if (proximitySensor != null) {
            sensorManager.registerListener(proximityListener, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL,
                    mainHandler);
        }
        updateAudioDeviceState();
    }

    /** The user's choice: speaker on, or the earpiece (a headset, when plugged, always wins). */
    public void setSpeakerphoneOn(boolean on) {
        userSelectedDevice = on ? AudioDevice.SPEAKER_PHONE : AudioDevice.EARPIECE;
        if (running) {
            updateAudioDeviceState();
        } else if (audioManager != null) {
            audioManager.setSpeakerphoneOn(on);
        }
    }

    /** Gives the phone's audio back as it was before start. */
    public void stop() {
        if (!running) {
            return;
        }
        running = false;
        try {
            context.unregisterReceiver(headsetReceiver);
        } catch (IllegalArgumentException e) {
            LogUtil.d(TAG, "stop::headset receiver not registered");
        }
        if (sensorManager != null && proximitySensor != null) {
            sensorManager.unregisterListener(proximityListener);
        }
        if (audioManager != null) {
            audioManager.setSpeakerphoneOn(savedIsSpeakerPhoneOn);
            audioManager.setMicrophoneMute(savedIsMicrophoneMute);
            audioManager.setMode(savedAudioMode);
            audioManager.abandonAudioFocus(focusListener);
        }
        events = null;
        selectedDevice = AudioDevice.NONE;
        availableDevices.clear();
        near = false;
    }

    private boolean hasEarpiece() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    /** Works out the devices there are and the one to use, and tells events when that changed. */
    private void updateAudioDeviceState() {
        Set<AudioDevice> devices = new HashSet<>();
        devices.add(AudioDevice.SPEAKER_PHONE);
        if (hasWiredHeadset) {
            devices.add(AudioDevice.WIRED_HEADSET);
        } else if (hasEarpiece()) {
            devices.add(AudioDevice.EARPIECE);
        }
        AudioDevice device;
        if (hasWiredHeadset) {
            device = AudioDevice.WIRED_HEADSET;
        } else if (near && devices.contains(AudioDevice.EARPIECE)) {
            device = AudioDevice.EARPIECE;
        } else if (devices.contains(userSelectedDevice)) {
            device = userSelectedDevice;
        } else {
            device = AudioDevice.SPEAKER_PHONE;
        }
        boolean changed = device != selectedDevice || !devices.equals(availableDevices);
        selectedDevice = device;
        availableDevices.clear();
        availableDevices.addAll(devices);
        if (audioManager != null) {
            audioManager.setSpeakerphoneOn(device == AudioDevice.SPEAKER_PHONE);
        }
        if (changed && events != null) {
            LogUtil.d(TAG, "audio device:" + device + " available:" + devices);
            events.onAudioDeviceChanged(device, Collections.unmodifiableSet(new HashSet<>(devices)));
        }
    }
}
