package com.fenleren.batmessage.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferNetworkLossHandler;
import com.fenleren.batlibrary.utils.LogUtil;

/**
 * The local part of the AWS S3 transfers (TransferUtility): while this service runs, the SDK's
 * network loss handler gets the connectivity changes, so running uploads and downloads pause when
 * the network goes and resume when it comes back. Started once from Iapplication.
 */
public class LocalTransferService extends Service {
    private static final String TAG = "LocalTransferService";

    private TransferNetworkLossHandler networkLossHandler;

    /**
     * Starts the service; a second call while it runs only delivers another start command. May
     * throw IllegalStateException when the app is not allowed to start services (in background on
     * Android 8+); the caller handles it.
     */
    public static void startService(Context context) {
        Intent intent = new Intent(context, LocalTransferService.class);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.d(TAG, "onCreate");
        networkLossHandler = TransferNetworkLossHandler.getInstance(getApplicationContext());
        registerReceiver(networkLossHandler, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.d(TAG, "onStartCommand startId:" + startId);
        // Restarted by the system after it was killed, so transfers keep their network handling.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        LogUtil.d(TAG, "onDestroy");
        if (networkLossHandler != null) {
            try {
                unregisterReceiver(networkLossHandler);
            } catch (IllegalArgumentException e) {
                LogUtil.e(TAG, "onDestroy::receiver was not registered");
            }
            networkLossHandler = null;
        }
        super.onDestroy();
    }
}
