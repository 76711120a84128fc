package com.fenleren.batmessage.utils

import android.app.Activity
import android.content.Intent
import android.util.Base64

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdCallback
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.android.gms.ads.rewarded.ServerSideVerificationOptions
import com.mopub.common.MoPub
import com.mopub.common.MoPubReward
import com.mopub.common.SdkConfiguration
import com.mopub.common.SdkInitializationListener
import com.mopub.common.logging.MoPubLog
import com.mopub.mobileads.MoPubErrorCode
import com.mopub.mobileads.MoPubRewardedVideoListener
import com.mopub.mobileads.MoPubRewardedVideos
import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batlibrary.utils.DialogUtils
import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batlibrary.utils.SPCommonUtils
import com.fenleren.batlibrary.utils.SPUserUtils
import com.fenleren.batlibrary.utils.UUIDGenerator
import com.fenleren.batmessage.R
import com.fenleren.batmessage.billing.ui.GetAdsRewardActivity

import kotlin.text.Charsets

import org.json.JSONObject

class TaskUtils {
    private var mActivity: Activity? = null
    /**
     * Last call time in milliseconds for toShowAds; 0 makes toShowAds return false.
     */
    private var passLastTime: Long = 0
    /**
     * Replaced by a new listener on each initMoPub call, which captures that call's cate, and then
     * registered with MoPubRewardedVideos.
     */
    private var rewardedVideoListener: MoPubRewardedVideoListener? = null
    private var isShowDialog:Boolean = true


    /**
     * TaskUtils 单例
     */
    companion object {
        const val TAG = "TaskUtils"
        private var taskUtils: TaskUtils? = null
        /**
         * The outer null check skips locking once the instance exists. The inner check under the
         * class lock stops two racing threads from each creating an instance.
         */
        val instance: TaskUtils
            get() {
                if (taskUtils == null) {
                    synchronized(TaskUtils::class.java) {
                        if (taskUtils == null) {
                            taskUtils = TaskUtils()
                        }
                    }
                }
                return taskUtils!!
            }
    }

    //初始化AdMob广告位
    private fun initAdMob(cate: Int) {
        // The loading dialog stays up until one of the load callbacks below dismisses it.
        DialogUtils.getInstence().showDialog(mActivity,"")
        LogUtil.d(TAG, "initAdMob is start cate:$cate")
        val rewardedAd =
            RewardedAd(mActivity, mActivity?.resources?.getString(R.string.google_review_adv_key))
        // The custom data is set on the ad before loadAd, so the server-side verification options
        // are already in place when the ad is requested.
        val customDataStr = createCustomData(cate)
        LogUtil.d(TAG, "adMob createCustomData:$customDataStr")
        val options = ServerSideVerificationOptions.Builder()
            .setCustomData(customDataStr)
            .build()
        rewardedAd.setServerSideVerificationOptions(options)
        val adLoadCallback: RewardedAdLoadCallback = object : RewardedAdLoadCallback() {
            override fun onRewardedAdLoaded() {
                LogUtil.d(TAG, "initAdMob onRewardedAdLoaded success")
                DialogUtils.getInstence().dismiss()
                // The ad is shown as soon as it loads, with no user step in between.
                reviewAdMob(cate, rewardedAd)
            }

            override fun onRewardedAdFailedToLoad(adError: Int) {
                LogUtil.d(TAG, "initAdMob onRewardedAdFailedToLoad fail")
                DialogUtils.getInstence().dismiss()
            }
        }
        rewardedAd.loadAd(AdRequest.Builder().build(), adLoadCallback)
    }

    private fun reviewAdMob(cate: Int, rewardedAd: RewardedAd) {
        LogUtil.d(TAG, "reviewAdMob is start")
        // If the ad is not loaded, nothing is shown and only a log line is written.
        if (rewardedAd.isLoaded) {
            val adCallback: RewardedAdCallback = object : RewardedAdCallback() {
                override fun onRewardedAdOpened() {
                    // Ad opened.
                    LogUtil.d(TAG, "onRewardedAdOpened is start")
                }

                override fun onRewardedAdFailedToShow(errorCode: Int) {
                    // Ad failed to display
                    LogUtil.d(TAG, "onRewardedAdFailedToShow is start")
                }

                override fun onUserEarnedReward(reward: RewardItem) {
                    // User earned reward.
                    LogUtil.d(TAG, "onUserEarnedReward is start")
                    // The reward screen opens only when the caller asked for it. Without it, the
                    // reward is still earned but no UI follows.
                    if(isShowDialog){
                        val intent =  Intent(mActivity, GetAdsRewardActivity::class.java)
                        intent.putExtra("cate", cate)
                        AppManager.getAppManager().simpleStartActivity(mActivity, intent)
                        mActivity?.overridePendingTransition(R.anim.bottom_dialog_in, 0)
                    }
                }

                override fun onRewardedAdClosed() {
                    // Ad closed.
                    LogUtil.d(TAG, "onRewardedAdClosed is start")
                    // The listener may not be registered, so it is checked for null before the
                    // task list is refreshed.
                    val  updateTaskListener = UiChangeControlUtils.getUpdateTaskListener()
                    if(updateTaskListener != null){
                        updateTaskListener.updateTask()
                    }
                }
            }
            rewardedAd.show(mActivity, adCallback)
        } else {
            LogUtil.d(TAG, "The rewarded ad wasn't loaded yet.")
        }
    }

    //交替展示AdMob和MoPub激励广告
    fun toDo(activity: Activity, cate: Int,isShowDialog:Boolean) {
        mActivity = activity
        this.isShowDialog = isShowDialog
        val reviewAdsKey = SPCommonUtils.getInstance().showReviewAds
        LogUtil.d(TAG, "toDo is start showReviewAds:$reviewAdsKey")
        // With a stored value of 0, the flag becomes 1 and AdMob is used, so the next call uses
        // MoPub and the one after uses AdMob again. The flag is flipped before loading, so a
        // failed load still switches the network for the next call.
        if (reviewAdsKey == 0) {
            SPCommonUtils.getInstance().showReviewAds = 1
            initAdMob(cate)
        } else {
            SPCommonUtils.getInstance().showReviewAds = 0
            initMoPub(cate)
        }
    }

    private fun loadRewardedMobAd() {
        LogUtil.d(TAG, "loadRewardedMobAd is start success")
        // The same unit id is used for SDK initialization, loading, the availability check and
        // showing.
        val adUnitId: String = mActivity?.resources!!.getString(R.string.mopub_adv_unit_id)
        MoPubRewardedVideos.loadRewardedVideo(adUnitId)
    }

    //初始化MoPub广告位
    private fun initMoPub(cate: Int) {
        LogUtil.d(TAG, "initMoPub is start cate:$cate")
        DialogUtils.getInstence().showDialog(mActivity,"")
        val adUnitId: String = mActivity?.resources!!.getString(R.string.mopub_adv_unit_id)
        val sdkConfiguration = SdkConfiguration.Builder(adUnitId).withLogLevel(MoPubLog.LogLevel.INFO).build()

        // Loading waits for the initialization callback. The listener below is registered right
        // after initializeSdk returns, so it is in place when the load result arrives.
        MoPub.initializeSdk(mActivity!!, sdkConfiguration, object: SdkInitializationListener {
            override fun onInitializationFinished() {
                // we initialized successfully. continue.
                LogUtil.d(TAG, "initMoPub is initializeSdk success")
                loadRewardedMobAd()
            }
        })

        rewardedVideoListener = object : MoPubRewardedVideoListener {
            override fun onRewardedVideoClosed(adUnitId: String) {
                LogUtil.d(TAG, "onRewardedVideoClosed")
            }

            override fun onRewardedVideoCompleted(adUnitIds: Set<String>, reward: MoPubReward) {
                LogUtil.d(TAG, "onRewardedVideoCompleted")
                if(isShowDialog){
                    val intent =  Intent(mActivity, GetAdsRewardActivity::class.java)
                    intent.putExtra("cate", cate)
                    AppManager.getAppManager().simpleStartActivity(mActivity, intent)
                    mActivity?.overridePendingTransition(R.anim.bottom_dialog_in, 0)
                }
            }

            override fun onRewardedVideoPlaybackError(adUnitId:String, errorCode: MoPubErrorCode) {
                LogUtil.d(TAG, "onRewardedVideoPlaybackError")
            }

            override fun onRewardedVideoLoadFailure(adUnitId: String, errorCode:MoPubErrorCode) {
                LogUtil.d(TAG, "onRewardedVideoLoadFailure")
                // This dismiss is the only one on the MoPub path for a failed load, so without it
                // the loading dialog would stay up.
                DialogUtils.getInstence().dismiss()
            }

            override fun onRewardedVideoClicked(adUnitId: String) {
                LogUtil.d(TAG, "onRewardedVideoClicked")
                val  updateTaskListener = UiChangeControlUtils.getUpdateTaskListener()
                if(updateTaskListener != null){
                    updateTaskListener.updateTask()
                }
            }

            override fun onRewardedVideoStarted(adUnitId: String) {
                LogUtil.d(TAG, "onRewardedVideoStarted")
            }
            override fun onRewardedVideoLoadSuccess(adUnitId: String) {
                LogUtil.d(TAG, "onRewardedVideoLoadSuccess")
                DialogUtils.getInstence().dismiss()
                // The ad is shown straight from the load-success callback, using the cate captured
                // by this listener.
                reviewMoPubAds(cate)
            }
        }
        MoPubRewardedVideos.setRewardedVideoListener(rewardedVideoListener)
    }

    private fun reviewMoPubAds(cate: Int) {
        // If no ad is ready for the unit id, the method ends after logging and nothing is shown.
        val isInit = MoPubRewardedVideos.hasRewardedVideo(mActivity?.resources!!.getString(R.string.mopub_adv_unit_id))
        LogUtil.d(TAG, "reviewMoPubAds is start isInit:$isInit cate:$cate")
        if(isInit){
            val customDataStr = createCustomData(cate)
            LogUtil.d(TAG, "moPub createCustomData:$customDataStr")
            // The Base64 custom data is passed with the show call, so each ad shown carries its
            // own payload.
            MoPubRewardedVideos.showRewardedVideo(mActivity?.resources!!.getString(R.string.mopub_adv_unit_id),customDataStr)
        }
    }

    /**
     * Builds JSON with uid, cate, a fresh uuid and the current time as a string. It encodes the
     * JSON as UTF-8 and then as URL-safe Base64 with no padding and no line breaks. The result is
     * one line using - and _ in place of + and /, with no trailing =.
     */
    private fun  createCustomData(cate:Int): String{
        val bean = JSONObject()
        bean.put("uid", SPUserUtils.getInstance().uid)
        bean.put("cate", cate)
        bean.put("uuid", UUIDGenerator.getUUID())
        bean.put("timestamp", System.currentTimeMillis().toString())
        val beanStr = bean.toString()
        LogUtil.d(TAG, "createCustomData result$bean")
        return Base64.encodeToString(
            beanStr.toByteArray(Charsets.UTF_8),
            Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP
        )
    }

    /**
     * 距上次调用不足1秒时返回true
     */
    fun toShowAds(): Boolean {

        // While passLastTime is 0, the method returns before reading the clock or updating the
        // field.
        if (passLastTime == 0L) {
            return false
        }
        // The elapsed time is measured before the timestamp is replaced. For example, a previous
        // value of 10000 and a current time of 10600 give 600, so the result is true and
        // passLastTime becomes 10600.
        val time = System.currentTimeMillis() - passLastTime
        passLastTime = System.currentTimeMillis()
        return  time < 1000
    }
}
