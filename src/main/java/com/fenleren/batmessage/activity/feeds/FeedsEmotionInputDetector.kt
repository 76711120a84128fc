/*
 * Runs the bottom input bar of a feed editor: it switches between the soft keyboard, an emotion
 * panel inside a ViewPager and a hold-to-talk voice panel, and records audio with an on-screen
 * one-second timer. Use it as a builder. Call with(activity) first, then setEmotionView,
 * setViewPager, setVoicePager and bindToEditText, then build() and the two button binders, because
 * the listeners dereference those fields with !!. While recording, a pool thread posts a tick
 * message every second to handler, which updates the time label and stops at one minute. flag,
 * loopId and elapsedSeconds are shared between that thread and the handler.
 */
package com.fenleren.batmessage.activity.feeds

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Rect
import android.os.Build
import android.os.Handler
import android.os.Message
import android.util.DisplayMetrics
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import com.fenleren.batlibrary.utils.ThreadPoolUtil
import com.fenleren.batmessage.R
import com.fenleren.batmessage.applicatioin.Iapplication
import com.fenleren.batmessage.utils.AudioRecoderUtils
import com.fenleren.batmessage.utils.Utils
import com.fenleren.batmessage.view.VoiceRectView

import java.text.SimpleDateFormat
import java.util.TimeZone

/**
 * Holds the state for one input bar, so each screen should use its own instance returned by
 * with().
 */
class FeedsEmotionInputDetector {
    private val SHARE_PREFERENCE_FEED_NAME = "com.bat.feedEmotionInputDetector"
    private val SHARE_PREFERENCE_FEED_TAG = "feed_soft_input_height"
    /**
     * Passed to ActivityCompat.requestPermissions; the host activity gets this code back in its
     * permission result callback.
     */
    private val MY_PERMISSION_REQUEST_FEED_CODE_2 = 10001
    private val permissionList2 = arrayOf(Manifest.permission.RECORD_AUDIO)
    private var mViewPager: ViewPager? = null
    private var mEmotionLayout: View? = null
    private var mEditText: EditText? = null
    private var mInputManager: InputMethodManager? = null// 软件盘管理器
    /**
     * Receives the last positive soft input height measured by supportSoftInputHeight, under
     * SHARE_PREFERENCE_FEED_TAG.
     */
    private var sp: SharedPreferences? = null// 软件盘弹起后所占高度阀值
    private var mActivity: Activity? = null
    /**
     * Every assignment sets this pair together as (true,false), (false,true) or (false,false), so
     * at most one panel counts as showing; changeShow picks the icons from them.
     */
    private var isShowEmotion = false
    private var isShowVoice = false
    internal var mVoiceRl: RelativeLayout? = null
    internal var mVoiceIv: ImageView? = null
    internal var mTimeIv: TextView? = null
    internal var mLeftSlideIv: ImageView? = null
    internal var mDelIv: ImageView? = null
    internal var mDelIv1: ImageView? = null
    internal var mVolaLeft: VoiceRectView? = null
    internal var mVolaRight: VoiceRectView? = null
    /**
     * Last formatted timer text. ACTION_MOVE puts it back on mTimeIv when the finger leaves the
     * cancel zone, and the "stop" command resets it to "00:00".
     */
    internal var time: String? = null
    private var mFeedVoiceView: ImageView? = null
    private var mExpressionView: ImageView? = null

    private var mAudioRecoderUtils: AudioRecoderUtils? = null

    private var voiceListener: VoiceListener? = null

    /**
     * Keeps the tick loop alive. ACTION_DOWN sets it true; release, the 60-second cap, closing the
     * voice panel and a recorder error set it false.
     */
    internal var flag = true
    internal var elapsedSeconds: Int = 0
    /**
     * UTC keeps the elapsed milliseconds from being shifted by a local zone offset; a +05:30 zone
     * would otherwise move the minutes.
     */
    private val sdf = SimpleDateFormat("mm:ss").apply { timeZone = TimeZone.getTimeZone("UTC") }
    /**
     * Volatile because the main thread increments it in startTime while a pool thread reads it in
     * its loop condition.
     */
    @Volatile
    private var loopId = 0
    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * creates this object; the view updates below need that to be the main thread.
     */
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // Tick. The count is incremented after it is formatted, so the first tick shows
                // "00:00" and the tick that shows "01:00" is the one that stops recording.
                1 -> {
                    // elapsedSeconds is formatted as mm:ss, e.g. 45 gives "00:45". The
                    // cap below means the display never passes "01:00".
                    time = sdf.format(elapsedSeconds * 1000)
                    mTimeIv!!.text = time
                    // Posts "stop" to itself, so queued ticks are cleared after this message
                    // finishes. flag = false makes the loop thread exit at its next check.
                    if (elapsedSeconds >= 60) {
                        val message = Message()
                        message.what = 2
                        message.obj = "stop"
                        sendMessage(message)
                        elapsedSeconds = 0
                        flag = false
                        // These views and the recorder are set only by setVoicePager and build, so
                        // a failed dereference here is caught and printed rather than crashing the
                        // main thread.
                        try {
                            mVolaLeft!!.visibility = View.GONE
                            mVolaRight!!.visibility = View.GONE
                            mTimeIv!!.text = Iapplication.getInstance().getmActivity().resources.getString(R.string.hold_down_the_talk)
                            mLeftSlideIv!!.visibility = View.GONE
                            mDelIv!!.visibility = View.GONE
                            mDelIv1!!.visibility = View.GONE
                            mAudioRecoderUtils!!.stopRecord()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    } else {
                        elapsedSeconds++
                    }
                }
                2 -> {
                    // Command messages carry "go" or "stop" in obj; any other value is ignored.
                    val command = msg.obj.toString()
                    if ("go" == command) {
                        // A quick tap sends "stop" before the delayed "go" arrives. flag is
                        // already false by then, so the new loop exits without posting a tick.
                        startTime()
                    } else if ("stop" == command) {
                        time = "00:00"
                        // This also drops a tick that is queued but not yet handled, so the label
                        // is not changed after recording ends.
                        removeCallbacksAndMessages(null)//会注销Handler里面的所有的消息(不管延时了没有),清除所有的消息和事件

                    }
                }
            }
            super.handleMessage(msg)
        }
    }

    /**
     * Posts one tick per second until flag becomes false. Each "go" starts another loop, which
     * ends the loop before it.
     */
    private fun startTime() {
        // Incrementing loopId ends older loops. For example, if loop 1 is running and a second
        // "go" makes loopId 2, loop 1 sees 1 != 2 after its sleep and stops.
        val id = ++loopId
        ThreadPoolUtil.execute(object : Runnable {
            override fun run() {
                while (flag && id == loopId) {
                    try {
                        val message = Message()
                        message.what = 1
                        handler.sendMessage(message)
                        // Sleeping after the send makes the first tick fire at once.
                        Thread.sleep(1000)
                    } catch (e: InterruptedException) {
                        // An interrupt is only printed; the loop keeps running while flag is set
                        // and its id is current.
                        e.printStackTrace()
                    }

                }
            }
        })
    }

    /**
     * Returns a new instance instead of configuring the receiver, so the remaining builder calls
     * must be made on the returned object.
     */
    fun with(activity: Activity): FeedsEmotionInputDetector {
        val inputDetector = FeedsEmotionInputDetector()
        inputDetector.mActivity = activity
        inputDetector.mInputManager = activity
            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputDetector.sp = activity.getSharedPreferences(SHARE_PREFERENCE_FEED_NAME, Context.MODE_PRIVATE)
        return inputDetector
    }

    fun bindToEditText(editText: EditText): FeedsEmotionInputDetector {
        mEditText = editText
        // The listener returns false, so the EditText still handles the touch itself (focus,
        // cursor). On release it closes an open panel and brings up the keyboard; it needs
        // setEmotionView to have run.
        mEditText!!.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                if (mEmotionLayout!!.isShown) {
                    hideEmotionLayout(true)
                }
            }
            false
        }
        return this
    }

    fun bindToVoiceButton(voiceButton: ImageView): FeedsEmotionInputDetector {
        // With the panel open on emotions, it only switches state to voice. With the panel open on
        // voice, it closes the panel, restores the keyboard and cancels any recording. With the
        // panel closed, it opens it in voice mode. Without the audio permission, it only requests
        // it, and the user must tap again after granting.
        voiceButton.setOnClickListener {
            if (checkPermissionAllGranted(permissionList2)) {
                if (mEmotionLayout!!.isShown) {
                    if (isShowEmotion) {
                        mViewPager!!.currentItem = 0
                        isShowEmotion = false
                        isShowVoice = true
                    } else {
                        hideEmotionLayout(true) //隐藏表情布局，显示软件盘
                        isShowEmotion = false
                        isShowVoice = false
                        elapsedSeconds = 0
                        flag = false
                        mTimeIv!!.text = mActivity!!.resources.getString(R.string.hold_down_the_talk)
                        if (mAudioRecoderUtils != null) {
                            mAudioRecoderUtils!!.cancelRecord()
                        }
                    }
                } else {
                    if (isSoftInputShown()) {
                        showEmotionLayout()
                    } else {
                        showEmotionLayout()
                    }
                    isShowEmotion = false
                    isShowVoice = true
                }
                Utils.getInstance().closeJp(mActivity)
                mVoiceRl!!.visibility = View.VISIBLE
                mViewPager!!.visibility = View.GONE
                changeShow()
            } else {
                if (mActivity != null) {
                    ActivityCompat.requestPermissions(mActivity!!, permissionList2,
                            MY_PERMISSION_REQUEST_FEED_CODE_2)
                }
            }
        }
        return this
    }

    /**
     * The panel becomes visible 200 ms after the keyboard hide request, posted through the
     * EditText's message queue.
     */
    private fun showEmotionLayout() {
        hideSoftInput()
        mEditText!!.postDelayed({ mEmotionLayout!!.visibility = View.VISIBLE }, 200)
    }

    private fun hideEmotionLayout(showSoftInput: Boolean) {
        // Does nothing when the panel is not shown, so the keyboard is raised only when a panel
        // was actually closed.
        if (mEmotionLayout!!.isShown) {
            mEmotionLayout!!.visibility = View.GONE
            if (showSoftInput) {
                showSoftInput()
            }
        }
    }


    fun setEmotionView(emotionView: View): FeedsEmotionInputDetector {
        mEmotionLayout = emotionView
        return this
    }

    fun setViewPager(viewPager: ViewPager): FeedsEmotionInputDetector {
        this.mViewPager = viewPager
        return this
    }

    private fun showSoftInput() {
        // showSoftInput works on the focused view, so focus is requested first and the show call
        // is posted to run after that.
        mEditText!!.requestFocus()
        mEditText!!.post { mInputManager!!.showSoftInput(mEditText, 0) }
    }

    fun hideSoftInput() {
        // Uses the EditText's window token, so bindToEditText must come before build(), which
        // calls this.
        mInputManager!!.hideSoftInputFromWindow(mEditText!!.windowToken, 0)
    }

    /**
     * Only stores the views. build() and both button binders dereference them, so call this before
     * those.
     */
    fun setVoicePager(voiceRl: RelativeLayout, voiceIv: ImageView, timeIv: TextView, leftSlideIv: ImageView, delIv: ImageView, delIv1: ImageView,
                      volaLeft: VoiceRectView, volaRight: VoiceRectView, feedVoiceView: ImageView, expressionView: ImageView): FeedsEmotionInputDetector {
        mVoiceRl = voiceRl
        mVoiceIv = voiceIv
        mTimeIv = timeIv
        mLeftSlideIv = leftSlideIv
        mDelIv = delIv
        mDelIv1 = delIv1
        mVolaLeft = volaLeft
        mVolaRight = volaRight

        mFeedVoiceView = feedVoiceView
        mExpressionView = expressionView
        return this
    }

    fun build(): FeedsEmotionInputDetector {
        hideSoftInput()
        mAudioRecoderUtils = AudioRecoderUtils()
        // Inflated with no parent; the recorder listener below updates its icon level and time
        // text.
        val contentView = View.inflate(mActivity, R.layout.layout_microphone, null)
        val imageView = contentView.findViewById<View>(R.id.iv_recording_icon) as ImageView
        val tv = contentView.findViewById<View>(R.id.tv_recording_time) as TextView

        // Returning true consumes the whole gesture, so this listener receives the MOVE and UP
        // events after DOWN.
        mVoiceIv!!.setOnTouchListener { v, event ->
            val x = event.x.toInt()
            val y = event.y.toInt()
            when (event.action) {
                // Recording starts at once, while the visible timer starts about 200 ms later
                // through the "go" command sent from a pool thread.
                MotionEvent.ACTION_DOWN -> {
                    flag = true
                    ThreadPoolUtil.execute(object : Runnable {
                        override fun run() {
                            try {
                                Thread.sleep(200)
                                val message = Message()
                                message.what = 2
                                message.obj = "go"
                                handler.sendMessage(message)//开始
                            } catch (e: InterruptedException) {
                                e.printStackTrace()
                            }

                        }
                    })
                    mVolaLeft!!.visibility = View.VISIBLE
                    mVolaRight!!.visibility = View.VISIBLE
                    // The tag tells ACTION_UP what to do: "1" means release sends the recording,
                    // "2" means release cancels it.
                    mTimeIv!!.tag = "1"
                    mLeftSlideIv!!.visibility = View.VISIBLE
                    mDelIv!!.visibility = View.VISIBLE

                    mAudioRecoderUtils!!.startRecord(mActivity)
                }
                // x is relative to mVoiceIv, so wantToCancle is true once the finger is more than
                // 50 px left of the button's left edge. For example, x = -60 enters cancel mode,
                // while x = -40 stays in normal mode.
                MotionEvent.ACTION_MOVE -> if (wantToCancle(x)) {
                    mDelIv!!.visibility = View.GONE
                    mDelIv1!!.visibility = View.VISIBLE
                    mVolaLeft!!.visibility = View.GONE
                    mVolaRight!!.visibility = View.GONE
                    mTimeIv!!.text = "Release to cancel"
                    mTimeIv!!.tag = "2"
                } else {

                    mDelIv1!!.visibility = View.GONE
                    mDelIv!!.visibility = View.VISIBLE
                    mVolaLeft!!.visibility = View.VISIBLE
                    mVolaRight!!.visibility = View.VISIBLE
                    mTimeIv!!.text = time
                    mTimeIv!!.tag = "1"
                }
                // Both branches stop the timer and reset the same views. They differ only in
                // calling stopRecord, which leads to onStop, or cancelRecord.
                MotionEvent.ACTION_UP -> {
                    val message = Message()
                    message.what = 2
                    message.obj = "stop"
                    handler.sendMessage(message)
                    elapsedSeconds = 0
                    flag = false
                    if (mTimeIv!!.tag == "1") {
                        mVolaLeft!!.visibility = View.GONE
                        mVolaRight!!.visibility = View.GONE
                        mTimeIv!!.text = Iapplication.getInstance().getmActivity().resources.getString(R.string.hold_down_the_talk)
                        mLeftSlideIv!!.visibility = View.GONE
                        mDelIv!!.visibility = View.GONE
                        mDelIv1!!.visibility = View.GONE
                        mAudioRecoderUtils!!.stopRecord()
                    } else {
                        mVolaLeft!!.visibility = View.GONE
                        mVolaRight!!.visibility = View.GONE
                        mTimeIv!!.text = Iapplication.getInstance().getmActivity().resources.getString(R.string.hold_down_the_talk)
                        mLeftSlideIv!!.visibility = View.GONE
                        mDelIv!!.visibility = View.GONE
                        mDelIv1!!.visibility = View.GONE
                        mAudioRecoderUtils!!.cancelRecord()
                    }

                }
            }
            true
        }

        mAudioRecoderUtils!!.setOnAudioStatusUpdateListener(object : AudioRecoderUtils.OnAudioStatusUpdateListener {
            /**
             * 录音中...db为声音分贝，time为录音时长
             */
            override fun onUpdate(db: Double, time: Long) {
                // Maps db linearly onto a drawable level, whose range is 0 to 10000: 0 gives 3000,
                // 50 gives 6000 and 100 gives 9000.
                imageView.drawable.level = (3000 + 6000 * db / 100).toInt()
                tv.text = Utils.getInstance().long2String(time)
            }

            /**
             * 录音结束，filePath为保存路径
             */
            override fun onStop(time: Long, filePath: String, filename: String, fileext: String) {
                tv.text = Utils.getInstance().long2String(0)
                // time is in milliseconds, and integer division drops anything under one second.
                // For example, 800 ms gives 0 and shows the toast, while 1500 ms gives 1 and
                // reaches the listener.
                if (time / 1000 < 1) {
                    if (mActivity != null) {
                        Toast.makeText(Iapplication.getInstance().getApplicationContext(), mActivity!!.getString(R.string.record_voice_time_invaild), Toast.LENGTH_SHORT).show()
                    }
                } else {
                    // Only FeedsEditActivity gets the file, and voiceListener must have been set
                    // by then because it is dereferenced with !!.
                    if (mActivity is FeedsEditActivity) {
                        voiceListener!!.voiceSuccess(filePath, time)
                    }
                }
            }

            override fun onError() {
                // Clearing flag ends the tick loop after its current sleep.
                flag = false
                if (mActivity != null) {
                    mTimeIv!!.text = mActivity!!.getString(R.string.loosen_the_send)
                    mEditText!!.visibility = View.VISIBLE
                }

            }
        })
        return this
    }


    fun bindToEmotionButton(emotionButton: ImageView): FeedsEmotionInputDetector {
        // Mirrors bindToVoiceButton. It switches the open panel to emotions, closes it back to the
        // keyboard if emotions were already showing, or opens it on page 0. It needs no permission
        // check.
        emotionButton.setOnClickListener {
            if (mEmotionLayout!!.isShown) {
                if (isShowVoice) {
                    mViewPager!!.currentItem = 0
                    isShowEmotion = true
                    isShowVoice = false
                } else {
                    hideEmotionLayout(true) //隐藏表情布局，显示软件盘
                    isShowEmotion = false
                    isShowVoice = false
                }
            } else {
                if (isSoftInputShown()) {
                    showEmotionLayout()
                } else {
                    showEmotionLayout()
                }
                mViewPager!!.currentItem = 0
                isShowEmotion = true
                isShowVoice = false
            }
            Utils.getInstance().closeJp(mActivity)
            mVoiceRl!!.visibility = View.GONE
            mViewPager!!.visibility = View.VISIBLE
            changeShow()
        }

        return this
    }

    private fun changeShow() {
        // Resets the voice icon first, so every branch except the voice state leaves it in its
        // normal look.
        mFeedVoiceView!!.setImageResource(R.mipmap.voice_feed)
        if (isShowEmotion) {
            mExpressionView!!.setImageResource(R.mipmap.keyboard_feed)
            mFeedVoiceView!!.setImageResource(R.mipmap.voice_feed)
        } else if (isShowVoice) {
            mFeedVoiceView!!.setImageResource(R.mipmap.voice_feed_blue)
        } else if (Utils.getInstance().isJpInputShow(mActivity)) {
            mExpressionView!!.setImageResource(R.mipmap.expression_feed)
            mFeedVoiceView!!.setImageResource(R.mipmap.voice_feed)
        } else {
            mFeedVoiceView!!.setImageResource(R.mipmap.voice_feed)
        }

    }

    private fun isSoftInputShown(): Boolean {
        // Any nonzero height counts as shown, including a negative one. Each call also stores a
        // positive height in sp as a side effect.
        return supportSoftInputHeight != 0
    }

    private val supportSoftInputHeight: Int
        get() {
            val r = Rect()
            mActivity!!.window.decorView.getWindowVisibleDisplayFrame(r)
            // Root height minus the visible frame bottom, minus the navigation bar. With the
            // keyboard up: root 2340, frame bottom 1400, bar 0 gives 940. With it down and a 130
            // px bar: 2340 - 2210 - 130 gives 0.
            var softInputHeight = mActivity!!.window.decorView.rootView.height - r.bottom
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                softInputHeight -= softButtonsBarHeight
            }

            if (softInputHeight < 0) {
                Log.w("EmotionInputDetector", "Warning: value of softInputHeight is below zero!")
            }
            if (softInputHeight > 0) {
                sp!!.edit().putInt(SHARE_PREFERENCE_FEED_TAG, softInputHeight).apply()
            }
            return softInputHeight
        }

    private val softButtonsBarHeight: Int
        get() {
            // getMetrics omits the navigation bar while getRealMetrics includes it. For example,
            // 2340 real minus 2210 usable gives 130; equal or smaller real heights give 0.
            val metrics = DisplayMetrics()
            //这个方法获取可能不是真实屏幕的高度
            mActivity!!.windowManager.defaultDisplay.getMetrics(metrics)
            val usableHeight = metrics.heightPixels
            //获取当前屏幕的真实高度
            mActivity!!.windowManager.defaultDisplay.getRealMetrics(metrics)
            val realHeight = metrics.heightPixels
            return if (realHeight > usableHeight)
                realHeight - usableHeight
            else
                0
        }

    fun setVoiceListener(voiceListener: VoiceListener) {
        this.voiceListener = voiceListener
    }

    /**
     * After clearing, a recording of at least one second finishing in FeedsEditActivity needs a
     * listener set again first.
     */
    fun closeVoiceListener() {
        if (voiceListener != null) {
            voiceListener = null
        }
    }

    /**
     * Receives the saved file path and the duration in milliseconds, only for recordings of one
     * second or longer.
     */
    interface VoiceListener {
        fun voiceSuccess(filePath: String, time: Long)
    }

    /**
     * 是否想要取消
     */
    internal fun wantToCancle(x: Int): Boolean {
        // Uses a fixed pixel threshold, not one scaled by screen density.
        return x < -50
    }

    private fun checkPermissionAllGranted(permissions: Array<String>): Boolean {
        // True when no permission fails the check. A null activity counts as not granted, and an
        // empty array yields true.
        return permissions.none { mActivity == null || ContextCompat.checkSelfPermission(mActivity!!, it) != PackageManager.PERMISSION_GRANTED }
    }
}
