package com.fenleren.batmessage.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batmessage.utils.MediaManager;

/**
 * Registered by the chat screens for ACTION_HEADSET_PLUG while a voice message may play. Plugging
 * a headset in takes the sound off the loudspeaker (the headset then carries it); pulling it out
 * brings the sound back to the loudspeaker with the screen on, so playback is not cut.
 */
public class HeadsetReceiver extends BroadcastReceiver {
    private static final String TAG = "HeadsetReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
            return;
        }
        // "state": 1 plugged in, 0 pulled out.
        int state = intent.getIntExtra("state", -1);
        LogUtil.d(TAG, "onReceive::headset state is: " + state);
        if (state == 1) {
            MediaManager.getInstance().changeToEarpiece();
        } else if (state == 0) {
            MediaManager.getInstance().changeToSpeaker();
            MediaManager.getInstance().setScreenOn();
        }
    }
}
