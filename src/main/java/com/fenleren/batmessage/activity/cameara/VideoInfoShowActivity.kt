/*
 * Shows a full-screen looping video for one user, with the user's name, avatar and age, and opens
 * ModelDetailActivity when the user block is tapped. onCreate reads the intent extras, fills the
 * header views and hands the video URL to downloadFile. downloadFile resolves a media key through
 * S3OSSHelper, then either plays a cached local mp4 at once or queues a download. videoPathCall
 * keeps whatever downloadFile settled on, and onRestart passes it back to startVideo because
 * onStop stops playback. The handler's runnable refreshes the seek bar until onDestroy removes it
 * along with the S3OSSHelper listener.
 */
package com.fenleren.batmessage.activity.cameara

import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.view.WindowManager

import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batlibrary.utils.S3CommonHelper
import com.fenleren.batlibrary.utils.S3OSSHelper
import com.fenleren.batlibrary.utils.TimeUtils
import com.fenleren.batmessage.R
import com.fenleren.batmessage.activity.ModelDetailActivity
import com.fenleren.batmessage.applicatioin.Iapplication
import com.fenleren.batmessage.base.MvpActivity

import kotlinx.android.synthetic.main.activity_video_info_show.*

class VideoInfoShowActivity : MvpActivity(), S3OSSHelper.IOSSFileRquest {
    // Stays 0 when the "uid" extra is missing, and then tapping user_info_ll does nothing.
    private var modelUid = 0
    private var isClick = false
    private var modelName = ""
    private var modelAvatar = ""
    private var status = 0
    private var age = 0L
    // Empty until downloadFile runs. It then holds the local file path when a cached file exists,
    // otherwise the media key of the queued download.
    private var videoPathCall = ""
    private var userType = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window = window
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
        setContentView(R.layout.activity_video_info_show)
        var videoUrl = intent.getStringExtra("video_url")
        modelUid = intent.getIntExtra("uid", 0)
        modelName = intent.getStringExtra("name")
        modelAvatar = intent.getStringExtra("avatar")
        status = intent.getIntExtra("status", 1)
        age = intent.getLongExtra("age", 0L)
        userType = intent.getIntExtra("userType", 0)
        animationGame()
        back_iv.setOnClickListener {
            AppManager.getAppManager().finishActivity(this)
        }
        call_video.setOnClickListener {
            if (!isClick) {
            }
        }
        user_info_ll.setOnClickListener {
            if (modelUid != 0) {
                val intent = Intent(this, ModelDetailActivity::class.java)
                intent.putExtra("modelUid", modelUid)
                AppManager.getAppManager().simpleStartActivity(this, intent)
            }
        }
        // The name is followed by a full-width comma, with the age shown in its own view after it.
        tv_user_name.text = "$modelName，"
        avatar_iv.showAvatar(modelAvatar, modelName, this, "")
        // Values above 100 go through TimeUtils.getAge, and smaller ones are printed unchanged.
        // For example, 25 shows "25" and the default 0 shows "0".
        if (age > 100) {
            tv_user_age.text = TimeUtils.getAge(age)
        } else {
            tv_user_age.text = age.toString()
        }
        downloadFile(videoUrl)
    }

    // Playback was stopped in onStop, so the view needs the path set again and a new start before
    // the activity comes back.
    override fun onRestart() {
        startVideo(videoPathCall)
        super.onRestart()
    }

    // Posts the progress runnable with no delay so the seek bar starts ticking right away, and
    // restarts the video on completion so it loops.
    private fun startVideo(url: String) {
        beauty_video_view.setVideoPath(url)
        handler.postDelayed(runnable, 0)
        beauty_video_view.start()
        beauty_video_view.setOnCompletionListener(MediaPlayer.OnCompletionListener { beauty_video_view.start() })
    }

    override fun onDestroy() {
        super.onDestroy()
        // The runnable reposts itself forever, so it must be removed here or it keeps touching
        // beauty_video_view after the activity is gone.
        handler.removeCallbacks(runnable)
        S3OSSHelper.getInstance().removeLisener()
    }

    private fun animationGame() {
        call_video.setAnimation("call.zip")
    }

    private val handler = Handler()
    /*
    * 创建Runnable，每100毫秒刷新进度条
    * */
    private val runnable: Runnable = object : Runnable {
        override fun run() {
            // Duration and position are read only while playing, but the repost below runs every
            // time, so ticking continues through pauses.
            if (beauty_video_view.isPlaying) {
                seekBar!!.max = beauty_video_view!!.duration
                val now = beauty_video_view!!.currentPosition
                seekBar!!.progress = now
            }
            handler.postDelayed(this, 100)
        }
    }

    // Only logs and detaches the listener. Playback does not start from this callback.
    override fun oss_success(doubleImage: Boolean, key: String, type: Int) {
        LogUtil.d("VideoInfoShowActivity", "downloadFile::oss_success::key:" + key)
        S3OSSHelper.getInstance().removeLisener()
    }

    override fun oss_error(upload: Boolean, error_code: Int, error_msg: String) {
        LogUtil.d("VideoInfoShowActivity", "downloadFile::oss_error::upload:" + upload + " error_code:" + error_code + " error_msg:" + error_msg)
        S3OSSHelper.getInstance().removeLisener()
    }

    // Resolves the URL to a key, looks for "<key>.mp4" in local storage, and otherwise starts a
    // transfer unless one is already listed.
    private fun downloadFile(mediaUri: String) {
        LogUtil.d("VideoInfoShowActivity", "downloadFile is start urlPath:$mediaUri")
        // The listener is registered before the request so the oss_success and oss_error callbacks
        // reach this activity.
        S3OSSHelper.getInstance().setFileRquestLisener(this)
        val mediaKey = S3OSSHelper.getInstance().getOssUrl(
                Iapplication.getInstance().coverOssClient,
                mediaUri,
                "bat-cover"
        )
        // On "default" the method returns early, videoPathCall stays empty and nothing plays.
        if (mediaKey == "default") {
            return
        }
        // The cache file name is the key plus ".mp4", so key "abc" is looked up as "abc.mp4".
        var localFile = S3CommonHelper.getInstance().findLocalMediaFileByUrl("${mediaKey}.mp4", 1,"VideoInfoShowActivity")
        if (localFile.exists()) {
            LogUtil.d("VideoInfoShowActivity", "downloadFile::showView::local file is exist path is: " + localFile.path)
            startVideo(localFile.path)
            videoPathCall = localFile.path
        } else {
            LogUtil.d("VideoInfoShowActivity", "downloadFile::showView::to download")
            val mDownList = Iapplication.getInstance().downLoadList
            // downLoadList belongs to the application and is keyed by the same file name, so a
            // second screen asking for the same video does not start a duplicate transfer.
            if (!mDownList.containsKey("${mediaKey}.mp4")) {
                S3OSSHelper.getInstance().downloadWithTransferUtility(
                        Iapplication.getInstance().coverOssClient,
                        "${mediaKey}.mp4",
                        mDownList,
                        1,
                        "bat-cover")
            } else {
                LogUtil.d("VideoInfoShowActivity", "downloadFile::showView::load video download cancel by task is exist")
            }
            videoPathCall = mediaKey
        }
    }

    // stopPlayback releases the player, which is why onRestart calls startVideo again instead of
    // resuming.
    override fun onStop() {
        beauty_video_view.stopPlayback()
        super.onStop()
    }

    companion object {
        const val TAG = "VideoInfoShowActivity"
    }
}
