/*
 * Checks the TCP server connection and restarts the server when ServiceHandler reports it is not
 * OK. The Runnable is a singleton posted on the application's delay handler. lastrequesttime
 * limits real checks to one per two seconds. cancelRunable removes pending posts and drops the
 * instance, so the next getInstance returns a fresh object whose timestamp starts at zero.
 */
package com.fenleren.batmessage.netty;

import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batmessage.applicatioin.Iapplication;

public class CheckServerConnectState implements Runnable {
    private final static String TAG = "CheckServerConnectState";
    private long lastrequesttime;

    private static CheckServerConnectState instace;

    private CheckServerConnectState() {
    }

    public static CheckServerConnectState getInstance() {
        synchronized (CheckServerConnectState.class) {
            if (instace == null) {
                synchronized (CheckServerConnectState.class) {
                    instace = new CheckServerConnectState();
                    return instace;
                }
            } else {
                return instace;
            }
        }
    }

    public static void cancelRunable() {
        if (instace != null) {
            LogUtil.d(TAG, "cancelRunable::stop task");
            Iapplication.getInstance().getDelyHander().removeCallbacks(instace);
        }
        // Clearing the reference also resets the throttle, because a new instance starts with
        // lastrequesttime 0 and its first run always checks.
        instace = null;
    }


    /**
     * 检查TCP服务状态，2秒内只检查一次，异常时重启服务。
     */
    @Override
    public void run() {
        LogUtil.d(TAG, "CheckServerConnectState::do restart server by check connect state fail");
        long nowtime = System.currentTimeMillis();
        // Example: with a last check at 10000 ms, a run at 11500 gives 1500, which is not above
        // 2000, so it is skipped; a run at 12001 checks again.
        if (nowtime - lastrequesttime > (1000 * 2)) {
            // The timestamp is updated before the check, so a run that triggers a restart also
            // starts a new two-second window.
            lastrequesttime = nowtime;
            if (!ServiceHandler.getInstance().tcpServerIsOk(TAG + "_check-close")) {
                ServiceHandler.getInstance().restartServer(TAG);
            } else {
                LogUtil.d(TAG, "CheckServerConnectState::server ok no need restart");
            }
        } else {
            LogUtil.d(TAG, "CheckServerConnectState::time no need restart");
        }


    }


}
