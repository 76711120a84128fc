/*
 * Bound service whose binder hands clients the service instance, so they can set a download
 * listener and call startDownload. The only effect of startDownload is setting the application's
 * download state to 1; it does not read url or localPath, and IDownLoadListener declares no
 * methods.
 */
package com.fenleren.batmessage.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batmessage.applicatioin.Iapplication;

/**
 * description:下载服务
 */
public class DownLoadService extends Service {

    private static final String TAG = "DownLoadService";
    public IDownLoadListener mIDownLoadListener;

    /**
     * 下载监听接口
     */
    public interface IDownLoadListener {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        LogUtil.d(TAG, "UpdateService onCreate()");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new GetDownLoadService();
    }

    /**
     * 开始下载，标记下载状态
     */
    public void startDownload(String url, String localPath) {
        Iapplication.getInstance().setDownLoadState(1);
    }

    public class GetDownLoadService extends Binder {
        public DownLoadService getInstence() {
            return DownLoadService.this;
        }
    }

    /**
     * Holds one listener at a time; each call replaces the previous one, and removeLinstener
     * clears it.
     */
    public void setmIDownLoadListener(IDownLoadListener listener) {
        this.mIDownLoadListener = listener;
    }

    public void removeLinstener() {
        mIDownLoadListener = null;
    }

}
