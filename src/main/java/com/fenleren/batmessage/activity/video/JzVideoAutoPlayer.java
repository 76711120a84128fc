/*
 * Wraps the Jzvd player so each playback state change is logged, and passes four events to one
 * optional listener: entering the playing state, progress ticks, errors and completion. Most
 * overrides call the base class first and then log, so playback behaviour stays the base class's,
 * while onCompletion only logs and notifies. Touches are not consumed by this view, and
 * setVoiceStatus mutes or restores output through the player's media interface.
 */
package com.fenleren.batmessage.activity.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.jzvd.Jzvd;

import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batmessage.R;

/**
 * 自动播放的视频控件，通过监听回调播放状态
 */
public class JzVideoAutoPlayer extends Jzvd {

    /**
     * Set through setOnStatusCompleteListener or directly; every forwarding method checks it for
     * null, so with no listener events are only logged.
     */
    public OnStatusCompleteListener onStatusCompleteListener; //状态监听、播放结束
    private String TAG = "JzVideoAutoPlayer";

    public JzVideoAutoPlayer(Context context) {
        super(context);
    }

    public JzVideoAutoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
    }

    /**
     * 视频准备中
     */
    @Override
    public void onStatePreparing() {
        super.onStatePreparing();
        LogUtil.d(TAG, "---onStatePreparing---");
    }

    /**
     * 视频准备完成
     */
    public void onPrepared() {
        super.onPrepared();
        LogUtil.d(TAG, "---onPrepared---");
    }

    /**
     * 开始预加载
     */
    public void startPreloading() {
        super.startPreloading();
        LogUtil.d(TAG, "---startPreloading---");
    }

    /**
     * 预加载之后开始播放视频
     */
    public void startVideoAfterPreloading() {
        super.startVideoAfterPreloading();
        LogUtil.d(TAG, "---startVideoAfterPreloading---");
    }

    /**
     * 视频播放状态
     */
    @Override
    public void onStatePlaying() {
        // The base class finishes its state change before startPlay fires, so the listener sees
        // the player already playing; this runs every time the player enters the playing state.
        super.onStatePlaying();
        LogUtil.d(TAG, "---onStatePlaying---");
        if (onStatusCompleteListener != null) {
            onStatusCompleteListener.startPlay();
        }
    }

    @Override
    public void onStatePreparingPlaying() {
        super.onStatePreparingPlaying();
        LogUtil.d(TAG, "---onStatePreparingPlaying---");
    }

    /**
     * 视频暂停
     */
    @Override
    public void onStatePause() {
        super.onStatePause();
        LogUtil.d(TAG, "---onStatePause---");
    }

    /**
     * 视频播放错误
     */
    @Override
    public void onStateError() {
        super.onStateError();
        LogUtil.d(TAG, "---onStateError---");
    }

    /**
     * 自动播放完成
     */
    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        LogUtil.d(TAG, "---onStateAutoComplete---");
    }

    /**
     * 开始播放
     */
    @Override
    public void startVideo() {
        super.startVideo();
        LogUtil.d(TAG, "---startVideo---");
    }

    @Override
    public int getLayoutId() {
        // Supplies the layout the base class uses for this player's views.
        return R.layout.jz_video_auto_player_layout;
    }

    /**
     * 获得当前播放视频的进度
     */
    public long getCurrentPositionWhenPlaying() {
        return super.getCurrentPositionWhenPlaying();
    }

    /**
     * 获取视频总时长
     */
    public long getDuration() {
        return super.getDuration();
    }

    /**
     * 播放进度更新方法
     */
    public void onProgress(int progress, long position, long duration) {
        // The listener gets the same progress values unchanged, after the base class has handled
        // them.
        super.onProgress(progress, position, duration);
        if (onStatusCompleteListener != null) {
            onStatusCompleteListener.onProgress(progress, position, duration);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Replaces the base touch handling without calling it and reports the event as not
        // consumed, so the base class's touch logic does not run for this view.
        return false;
    }

    /**
     * 播放错误
     */
    public void onError(final int what, final int extra) {
        // The base class handles the error first, then the listener receives the same what and
        // extra codes.
        super.onError(what, extra);
        LogUtil.d(TAG, "---onError---" + what + "---extra---");
        if (onStatusCompleteListener != null) {
            onStatusCompleteListener.onError(what, extra);
        }
    }

    /**
     * 播放完成
     */
    public void onCompletion() {
        // No base-class call is made here; besides logging, the listener's onComplete is the only
        // work done.
        LogUtil.d(TAG, "---onCompletion---");
        if (onStatusCompleteListener != null) {
            onStatusCompleteListener.onComplete();
        }
    }

    @Override
    public void gotoNormalCompletion() {
        super.gotoNormalCompletion();
        LogUtil.d(TAG, "---gotoNormalCompletion---");
    }

    /**
     * 播放状态监听
     */
    public interface OnStatusCompleteListener {
        void onComplete();

        void startPlay();

        void onError(int what, int extra);

        void onProgress(int progress, long position, long duration);
    }

    /**
     * Replaces any earlier listener; passing null stops all forwarding.
     */
    public void setOnStatusCompleteListener(OnStatusCompleteListener onStatusCompleteListener) {
        this.onStatusCompleteListener = onStatusCompleteListener;
    }

    public void setVoiceStatus(boolean status) {
        // true mutes by setting both channels to 0 and false restores both to 1, so a true status
        // means silent.
        if (status) {
            mediaInterface.setVolume(0, 0);
        } else {
            mediaInterface.setVolume(1, 1);
        }
    }

}
