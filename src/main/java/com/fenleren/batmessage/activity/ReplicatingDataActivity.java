/*
 * Shows a full-screen wait screen while data is copied, listening on the default EventBus for
 * String events. When the string "database_upgrade" arrives, it waits 2 seconds, sets RESULT_OK
 * and finishes itself. onCreate registers with EventBus and onDestroy unregisters, so events reach
 * it only while it exists.
 */
package com.fenleren.batmessage.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.base.MvpActivity;
import com.fenleren.batmessage.dagger.component.AppComponent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 数据复制 锁屏activity
 */
public class ReplicatingDataActivity extends MvpActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repdata);
        EventBus.getDefault().register(this);

    }
    /**
     * Receives every String event on the main thread; the match ignores case, and other strings
     * are only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String msg) {
        LogUtil.d("ReplicatingDataActivity", "handleMsg" + msg + "     " +System.currentTimeMillis());
        if (msg.equalsIgnoreCase("database_upgrade")) {
            delete();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void delete() {
        // Created on the main thread by the subscriber, so the delayed run also happens on the
        // main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // RESULT_OK tells the activity that started this one that the upgrade finished.
                setResult(Activity.RESULT_OK);
                AppManager.getAppManager().simpleFinishActivity(ReplicatingDataActivity.this);
            }
        }, 2000);
    }

    @Override
    protected void injectIn(AppComponent appComponent) {

    }
}
