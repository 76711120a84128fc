/*
 * Records a short video through gl_camera on a full-screen camera screen, with a countdown before
 * recording and a progress bar during it. Tapping start_record hides the switch and beauty buttons
 * and starts a once-a-second ready timer; when the count reaches 1, the timer shows record_pb,
 * starts a 10 ms progress timer and toggles recording on. Recording is toggled off when the
 * progress count reaches 1000 or when record_pb is tapped. Both timers post their work to the UI
 * thread and share counters that their destroy methods reset. When gl_camera reports the finished
 * file, a clip of at least two seconds opens BeautyVideoShowActivity, and a shorter one is deleted
 * and the controls are shown again.
 */
package com.fenleren.batmessage.activity.cameara

import android.annotation.SuppressLint
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import com.atech.glcamera.interfaces.FileCallback
import com.fenleren.batlibrary.MyConfig
import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batlibrary.utils.FileUtil
import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batmessage.R
import com.fenleren.batmessage.base.MvpActivity
import kotlinx.android.synthetic.main.activity_beauty_camera.*
import java.io.File
import java.util.Timer
import java.util.TimerTask

class BeautyCameraActivity : MvpActivity() {

    //录音生命周期标识
    private var mRecordingEnabled = false
    /**
     * Progress ticks counted by the progress timer, from 0 up to 1000, and reset to 0 by
     * destroyPgTimer.
     */
    var pgTime = 0

    private var pgTimer: Timer? = null
    private var pgTimerTask: TimerTask? = null

    private var readyTimer: Timer? = null
    private var readyTimerTask: TimerTask? = null
    private var isBeauty = true
    /**
     * Countdown value shown in time_tv; destroyReadyTimer puts it back to 3.
     */
    var readyTime = 3

    companion object {
        const val TAG = "BeautyCameraActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(
            WindowManager.LayoutParams . FLAG_FULLSCREEN,
            WindowManager.LayoutParams . FLAG_FULLSCREEN)
        setContentView(R.layout.activity_beauty_camera)

        initMView()


    }

    private fun initMView() {
        // Sets the output file and the finish listener before any button can start recording.
        setRecord()
        switch_bt.setOnClickListener {
            switchCamera()
        }
        beauty_bt.setOnClickListener {
            isOpenBeauty()
        }
        back_iv.setOnClickListener {
            AppManager.getAppManager().finishActivity()
        }
        start_record.setOnClickListener {
            showFeatures(false)
            startReadyTimer()
        }
        // Tapping the progress bar stops recording early. The timer is cancelled first so that its
        // own tick at 1000 cannot call startRecord again and flip recording back on.
        record_pb.setOnClickListener {
            destroyPgTimer()
            start_record.visibility = View.VISIBLE
            record_pb.visibility = View.GONE
            showFeatures(true)
            startRecord()
        }

        changeBeautyLevel(1f)
    }

    fun showFeatures(isShow: Boolean) {
        if (isShow) {
            switch_bt.visibility = View.VISIBLE
            beauty_bt.visibility = View.VISIBLE
        } else {
            switch_bt.visibility = View.GONE
            beauty_bt.visibility = View.GONE
        }
    }

    //开启美颜
    private fun isOpenBeauty() {
        isBeauty = !isBeauty
        if (isBeauty) {
            beauty_bt.setImageResource(R.mipmap.beauty_open)
        } else {
            beauty_bt.setImageResource(R.mipmap.beauty_close)
        }
        gl_camera.enableBeauty(isBeauty)
    }

    //美颜强度
    private fun changeBeautyLevel(level: Float) {
        gl_camera.setBeautyLevel(level)
    }

    //切换摄像头
    private fun switchCamera() {
        gl_camera.switchCamera()
    }

    //开始录制
    fun startRecord() {
        // The first call starts recording and the next one stops it; a stop comes from either the
        // end of the progress timer or a tap on record_pb.
        mRecordingEnabled = !mRecordingEnabled
        LogUtil.d(TAG, "startRecord is start mRecordingEnabled:" + mRecordingEnabled)
        gl_camera.changeRecordingState(mRecordingEnabled)
    }

    // Config recording.
    private fun setRecord() {

        // The name is built once per setRecord call, and initMView calls setRecord only once, so
        // every recording made in this activity instance goes to the same path.
        val fileName = MyConfig.BAT_CACHE_DIR + System.currentTimeMillis() + ".mp4"
        gl_camera.setOuputMP4File(File(fileName))
        gl_camera.setrecordFinishedListnener(object : FileCallback {
            override fun onData(data: File) {
                // Duration is in whole seconds, rounded down, so a 1999 ms clip gives 1 and is
                // rejected; a failed read returns 0 and is rejected too.
                if (getLocalVideoDuration(data.path) >= 2) {
                    LogUtil.d(TAG, "recordFinished file:" + data.path)
                    val intent =
                        Intent(this@BeautyCameraActivity, BeautyVideoShowActivity::class.java)
                    intent.putExtra("urlPath", data.path)
                    AppManager.getAppManager().simpleStartActivity(this@BeautyCameraActivity, intent)
                } else {
                    ToastShow(this@BeautyCameraActivity.resources.getString(R.string.video_time_short))
                    FileUtil.getInstance().deleteFile(data)
                    switch_bt.visibility = View.VISIBLE
                    start_record.visibility = View.VISIBLE
                    beauty_bt.visibility = View.VISIBLE
                    record_pb.visibility = View.GONE
                }
            }
        })
    }

    private fun initReadyTime() {
        LogUtil.d(TAG, "initReadyTime")
        readyTimerTask = object : TimerTask() {
            override fun run() {
                runOnUiThread {
                    LogUtil.d(TAG, "ready time out time:$readyTime")
                    // Starting from 3 with a one-second period, the first tick shows 2, the second
                    // shows 1, and the third starts recording, about three seconds after the tap.
                    if (readyTime == 1) {
                        // This also resets readyTime to 3 and the label, ready for the next
                        // countdown.
                        destroyReadyTimer()
                        time_tv.visibility = View.GONE
                        start_record.visibility = View.GONE
                        record_pb.visibility = View.VISIBLE
                        startPgTimer()
                        startRecord()
                    } else {
                        readyTime--
                        time_tv.text = readyTime.toString()
                    }
                }
            }
        }
        readyTimer = Timer()
    }

    fun destroyReadyTimer() {
        LogUtil.d(TAG, "destroyReadyTimer")
        readyTime = 3
        time_tv.text = readyTime.toString()
        readyTimer?.let {
            it.cancel()
            readyTimer = null
        }
        readyTimerTask?.let {
            it.cancel()
            readyTimerTask = null
        }
    }

    private fun startReadyTimer() {
        LogUtil.d(TAG, "startReadyTimer")
        time_tv.visibility = View.VISIBLE
        // Cancels any earlier countdown and builds a fresh Timer, since a cancelled Timer cannot
        // be scheduled again.
        destroyReadyTimer()
        initReadyTime()
        readyTimer?.schedule(readyTimerTask, 1000, 1000)
    }

    private fun initPgTime() {
        LogUtil.d(TAG, "initPgTime")
        pgTimerTask = object : TimerTask() {
            override fun run() {
                runOnUiThread {
                    LogUtil.d(TAG, "pg time out time:$pgTime")
                    // At one tick every 10 ms, 1000 ticks take about ten seconds, which caps the
                    // clip length.
                    if (pgTime == 1000) {
                        destroyPgTimer()
                        record_pb.setProgress(1000)
                        start_record.visibility = View.VISIBLE
                        record_pb.visibility = View.GONE
                        showFeatures(true)
                        startRecord()
                    } else {
                        pgTime++
                        record_pb.setProgress(pgTime)
                    }
                }
            }
        }
        pgTimer = Timer()
    }

    fun destroyPgTimer() {
        LogUtil.d(TAG, "destroyPgTimer")
        pgTime = 0
        pgTimer?.let {
            it.cancel()
            pgTimer = null
        }
        pgTimerTask?.let {
            it.cancel()
            pgTimerTask = null
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels both timers so that no queued task touches the views after the activity is gone.
        destroyPgTimer()
        destroyReadyTimer()
    }

    fun startPgTimer() {
        LogUtil.d(TAG, "startPgTimer")
        destroyPgTimer()
        initPgTime()
        // First tick runs at once, then one tick every 10 ms.
        pgTimer?.schedule(pgTimerTask, 0, 10)
    }

    /**
     * 获取单个本地视频文件时长
     */
    @SuppressLint("NewApi")
    private fun getLocalVideoDuration(videoPath: String): Int {
        val media = MediaMetadataRetriever()
        try {
            media.setDataSource(videoPath)
            val time = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            // Integer division turns milliseconds into whole seconds; a missing or non-numeric
            // value throws here and falls through to the catch, which returns 0.
            val duration = time.toInt() / 1000
            LogUtil.d(TAG, "getLocalVideoDuration videoPath:$videoPath duration:$duration")
            return duration
        } catch (e: Exception) {
            e.printStackTrace()
            return 0
        } finally {
            try {
                media.release()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

}
