package com.fenleren.batmessage.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.SPCommonUtils;
import com.fenleren.batmessage.utils.Utils;

/**
 * Registered by Iapplication for connectivity and Wi-Fi changes. Each change of the connected
 * state is told to the main screen (INetworkChange); when the network comes back for a registered,
 * logged-in user, the message connection is checked and reopened if it is down.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    private static final String TAG = "NetworkChangeReceiver";
    private static INetworkChange mINetworkChange;
    /** Last connected state seen; null until the first broadcast. */
    private static Boolean mLastConnected;

    public interface INetworkChange {
        void networkChange(boolean isConneted);
    }

    public static void setmINetworkChange(INetworkChange iNetworkChange) {
        mINetworkChange = iNetworkChange;
    }

    public static void removeListener() {
        mINetworkChange = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean connected = isConnected(context);
        LogUtil.d(TAG, "onReceive::action is: " + (intent == null ? null : intent.getAction()) + " and connected is: " + connected);
        // Wi-Fi and connectivity actions arrive in bursts for one change; only a change of the
        // connected state counts.
        if (mLastConnected != null && mLastConnected == connected) {
            return;
        }
        boolean firstState = mLastConnected == null;
        mLastConnected = connected;
        INetworkChange listener = mINetworkChange;
        if (listener != null) {
            listener.networkChange(connected);
        }
        // The sticky broadcast delivered at registration only records the state.
        if (connected && !firstState) {
            boolean loggedOut = SPCommonUtils.getInstance().getWhetherToGoOut();
            boolean registered = SPCommonUtils.getInstance().getIsRegisted();
            if (!loggedOut && registered) {
                LogUtil.d(TAG, "onReceive::network back and check server");
                Utils.getInstance().checkAliveServer();
            }
        }
    }

    private static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
