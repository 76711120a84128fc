/*
 * Runs one side of an Agora audio call: onCreate reads the peer and room from the launching
 * Intent, copies them into the RtcEngineManager singleton and, for a new call that should join
 * automatically, turns off local video and joins the channel 500 ms later. Engine callbacks arrive
 * through BaseRtcEngineManager and record the local and remote uids; after the join succeeds, a
 * Handler loop redraws the elapsed-time label every second from the service's startTime. Replies
 * from MsgService either flag a low balance or close the call. currentState decides whether
 * releasing leaves the channel, and releaseResources runs its body once, whether reached from
 * onPause while finishing or from onDestroy.
 */
package com.fenleren.batmessage.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import batprotobuf.StrangerFinder

import com.fenleren.agora.AgoraBean
import com.fenleren.agora.IRtcEngineEventCallBackHandler
import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batlibrary.utils.SPUserUtils
import com.fenleren.batlibrary.utils.TimeUtils
import com.fenleren.batmessage.BaseRtcEngineManager
import com.fenleren.batmessage.R
import com.fenleren.batmessage.applicatioin.Iapplication
import com.fenleren.batmessage.base.MvpActivity
import com.fenleren.batmessage.service.MsgService
import com.fenleren.batmessage.service.RtcEngineManager
import com.fenleren.batmessage.utils.CountryUtils
import com.fenleren.batmessage.utils.TcpRequestHelper
import com.fenleren.batmessage.view.BatAvatarView
import com.fenleren.batmessage.view.permission.permission.FloatWindowManager

import io.agora.rtc.RtcEngine

class AgoraAudioChatActivity : MvpActivity(), IRtcEngineEventCallBackHandler, View.OnClickListener, MsgService.ResDataListener {
    private var roomId: String? = ""
    private var token: String? = ""
    private var peerName: String? = ""
    private var peerAvatar: String? = ""
    /**
     * Passed with peerAvatar to BatAvatarView.showAvatar and copied into the AgoraBean for the
     * floating window.
     */
    private var plusCircleAvatar: String? = ""
    private var imageViewHungUp: ImageView? = null
    private var imageViewAvatar: BatAvatarView? = null
    private var mRtcEngine: RtcEngine? = null

    private var mMuted: Boolean = false
    private var isBestNum: Boolean = false
    /**
     * Filled by onJoinChannelSuccess and handed to the floating window; stays 0 if the join never
     * succeeds.
     */
    private var mSelfUid: Int = 0
    /**
     * The peer's id from the "uid" extra (0 when absent), stored in RtcEngineManager.uid and
     * AgoraBean.uid; the join itself uses the user's own stored uid instead.
     */
    private var peerUid: Int = 0
    private var mIntent: Intent? = null

    /**
     * True when the Intent reopens a call already in progress: no token is read, no join is made,
     * and the timer starts straight from onCreate.
     */
    private var isRestorer: Boolean = false
    private var isJoin: Boolean = false
    /**
     * Set at the end of releaseResources; it makes release run only once and stops the 200 ms
     * delayed timer start in onJoinChannelSuccess if the screen is already gone.
     */
    private var isDestroyer: Boolean = false

    /**
     * Stays -1 until the remote user joins or its first video frame is decoded. Until then, onUserOffline matches no
     * one.
     */
    private var mRemoteUid = -1

    /**
     * Drives the elapsed-time loop; releaseResources nulls it so runnable stops reposting itself,
     * although a tick already posted still runs once.
     */
    private var handler: Handler? = null
    /**
     * True means the speakerphone is on; each tap flips it and passes the new value to
     * setEnableSpeakerphone.
     */
    private var mMutedAudio = true
    /**
     * -1 at start, 2 after moving to the floating window, 1 when a server reply closes the call;
     * leaveChannel acts only in state 1, so a call handed to the window keeps its channel.
     */
    private var currentState = -1
    private val time = 1000L
    private var totalTime = ""
    private val ACTION_WORKER_HUNG_UP = 1
    private val ACTION_WORKER_SHOW_WINDOW = 2
    private var countryCode = ""//国籍代码
    private var age: Long = -1//年龄
    private var gender = -1//性别


    /**
     * Engine callback, so UI work is moved to the main thread. setCallVideo(true) marks the call
     * active, which showSmallView needs before it will open the floating window; the timer starts
     * 200 ms later unless the screen has been released.
     */
    override fun onJoinChannelSuccess(channel: String, uid: Int, elapsed: Int) {
        mSelfUid = uid
        Log.e("======local_join", uid.toString())
        runOnUiThread {
            RtcEngineManager.getRtcEngineManager().startServices(roomId)
            RtcEngineManager.getRtcEngineManager().setCallVideo(true)
            Iapplication.getInstance().delyHander.postDelayed(object :Runnable{
                override fun run() {
                    if (isDestroyer) {
                        return
                    }
                    handler = Handler()
                    handler?.postDelayed(runnable, time)
                }

            },200)

        }
    }

    /**
     * Leaves only when the departing uid matches the recorded remote uid; for example, if uid 0
     * leaves while mRemoteUid is still -1, nothing happens.
     */
    override fun onUserOffline(uid: Int, reason: Int) {
        Log.e("=======uid", uid.toString())
        Log.e("=======mRemoteUid", mRemoteUid.toString())
        if (uid == mRemoteUid) {
            mRtcEngine?.leaveChannel()
        }
    }

    /**
     * Stores the uid in RtcEngineManager and here, then showBigLive writes it again in a second
     * posted step, which is skipped if the screen is finishing.
     */
    override fun onFirstRemoteVideoDecoded(uid: Int, width: Int, height: Int, elapsed: Int) {
        Log.e("======remote_join", uid.toString())
        runOnUiThread {
            RtcEngineManager.getRtcEngineManager().setRemoteId(uid)
            mRemoteUid = uid
            Log.e("======remote_join", mRemoteUid.toString())
            showBigLive(uid)
        }
    }

    /**
     * Records the remote uid on whatever thread the engine calls back on, without switching to the
     * UI thread.
     */
    override fun onUserJoined(uid: Int, elapsed: Int) {
        mRemoteUid = uid
    }

    companion object {
        const val TAG = "AgoraAudioChatActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agora_audio_chat)

        immersive()
        initListener()
        // Registers under TAG; quitRelease and releaseResources remove it with closeListener(TAG).
        MsgService.setDataListener(this, TAG)
        // The event handler is registered before the engine is fetched and before any join, so
        // join and user callbacks reach this screen.
        BaseRtcEngineManager.getInstance().setIRtcEngineEventCallBackHandler(this)
        mRtcEngine = Iapplication.getInstance().rtcEngineManager.rtcEngine
        applyPerrmission()
        mIntent = intent
        if (mIntent != null) {
            isRestorer = intent.getBooleanExtra("isRestorer", false)
            isJoin = intent.getBooleanExtra("isJoin", false)//是否自动加入
            peerUid = intent.getIntExtra("uid", 0)
            roomId = intent.getStringExtra("room_id")
            peerName = intent.getStringExtra("name")
            peerAvatar = intent.getStringExtra("avatar")
            plusCircleAvatar = intent.getStringExtra("plusCircle")
            // The Intent must carry country_code; if that extra is missing, !! throws and onCreate
            // fails.
            countryCode = intent.getStringExtra("country_code")!!//国家代码
            age = intent.getLongExtra("age", -1)//年龄
            gender = intent.getIntExtra("gender", -1)//性别
            isBestNum = intent.getBooleanExtra("isBestNum", false)
            RtcEngineManager.getRtcEngineManager().setAvatar(peerAvatar)//保存头像
            RtcEngineManager.getRtcEngineManager().roomId = roomId//房间id
            RtcEngineManager.getRtcEngineManager().peerName = peerName//名字
            RtcEngineManager.getRtcEngineManager().isBestNum = isBestNum
            RtcEngineManager.getRtcEngineManager().uid = peerUid//对方ID
            RtcEngineManager.getRtcEngineManager().isGoodfriend = true
            // A restored call never goes through joinChannel, so its timer starts here rather than
            // from onJoinChannelSuccess.
            if (isRestorer) {
                handler = Handler()
                handler?.postDelayed(runnable, time)
            }
            if (!isRestorer) {
                // Only a new call needs the token; joinChannel passes it with roomId to
                // userJoinChannel.
                token = intent.getStringExtra("token")
            }
            // Joins under the user's own uid from SPUserUtils, not under peerUid.
            if (!isRestorer && isJoin) {
                val uid = SPUserUtils.getInstance().uid
                showSmallLive(uid)
            }
            //年龄显示
            val ageTV = findViewById<TextView>(R.id.tv_audio_agora_age)
            // age is -1 when the extra is missing; that value goes to TimeUtils.getAge unchanged.
            ageTV.text = TimeUtils.getAge(age)
            //名字显示
            val pName = findViewById<TextView>(R.id.agora_audio_tv_name)
            pName.text = peerName
            //头像显示
            showAvatar()
            //性别显示
            showGender()
            //国籍
            showCountry()
        }
    }

    /**
     * 国家显示
     */
    private fun showCountry() {
        // Both the flag resource and the country name come from CountryUtils for the same
        // countryCode.
        val areaFlag: Int = CountryUtils.getRegionFlag(this, countryCode)
        val areaFlagIM = findViewById<ImageView>(R.id.iv_audio_country)
        areaFlagIM.setImageResource(areaFlag)
        val countryName: String = CountryUtils.getCountryName(this, countryCode)
        val countryNameTV = findViewById<TextView>(R.id.tv_audio_user_address)
        countryNameTV.text = countryName
    }

    /**
     * 性别显示
     */
    private fun showGender() {
        // 1 sets the male icon and background, 2 the female ones; any other value leaves the
        // layout's defaults.
        if (gender == 1) {
            val genderIM = findViewById<ImageView>(R.id.iv_audio_gender_state)
            genderIM.setImageResource(R.mipmap.ic_male)
            val genderLL = findViewById<LinearLayout>(R.id.ll_audio_gender_back)
            genderLL.setBackgroundResource(R.drawable.male_shape)
        } else if (gender == 2) {
            val genderIM = findViewById<ImageView>(R.id.iv_audio_gender_state)
            genderIM.setImageResource(R.mipmap.ic_female)
            val genderLL = findViewById<LinearLayout>(R.id.ll_audio_gender_back)
            genderLL.setBackgroundResource(R.drawable.female_shape)
        }
    }

    /**
     * 头像显示
     */
    private fun showAvatar() {
        // Skipped for a null or empty avatar; imageViewAvatar is only set once initListener has
        // run, which onCreate does first.
        if (!TextUtils.isEmpty(peerAvatar)) {
            imageViewAvatar?.showAvatar(peerAvatar, peerName, this, plusCircleAvatar)
        }
    }

    /**
     * This activity is the single click listener for four views; onClick tells them apart by
     * comparing the clicked view with findViewById results.
     */
    fun initListener() {
        imageViewHungUp = findViewById(R.id.agora_audio_hung_up)
        imageViewHungUp?.setOnClickListener(this)
        imageViewAvatar = findViewById(R.id.agora_audio_iv)
        findViewById<ImageView>(R.id.agora_audio_action_voice).setOnClickListener(this)
        findViewById<ImageView>(R.id.agora_audio_voice).setOnClickListener(this)
        findViewById<ImageView>(R.id.agora_audio_change_small).setOnClickListener(this)
    }


    private fun applyPerrmission() {
        if (!FloatWindowManager.getInstance().checkPermission(this)) {
            FloatWindowManager.getInstance().applyPermission(this)
        }
    }

    /**
     * 关闭本地视频并延时加入频道
     */
    private fun showSmallLive(uid: Int) {
        // Turns off the local camera at once and joins after 500 ms; it does nothing if the
        // activity is already finishing.
        if (isFinishing()) {
            return
        }
        mRtcEngine?.enableLocalVideo(false)
        if (!isRestorer) {
            Handler().postDelayed(object : Runnable {
                override fun run() {
                    joinChannel(uid)
                }
            }, 500)
        }
    }

    /**
     * 记录远端用户
     */
    private fun showBigLive(uid: Int) {
        // Posts the uid write to the UI thread and drops it if the activity is finishing.
        runOnUiThread(object : Runnable {
            override fun run() {
                if (isFinishing()) {
                    return
                }
                mRemoteUid = uid
            }
        })
    }

    private fun joinChannel(uid: Int) {
        Iapplication.getInstance().rtcEngineManager.userJoinChannel(token, roomId, uid)
    }


    /**
     * The channel is left here only when currentState is 1, so callers that must leave set that
     * state first or call leaveChannel themselves.
     */
    private fun quitRelease() {
        MsgService.closeListener(TAG)
        leaveChannel()
    }

    /**
     * 离开频道
     */
    private fun leaveChannel() {
        if (currentState == 1) {
            mRtcEngine?.leaveChannel()
        }
    }

    /**
     * 声音关闭和打开
     */
    private fun onLocalAudioMuteClicked() {
        // Example: mMuted false becomes true, the local stream is muted and the icon becomes
        // agora_mute_off; the next tap reverses both.
        mMuted = !mMuted
        mRtcEngine?.muteLocalAudioStream(mMuted)
        val res = if (mMuted)
            R.mipmap.agora_mute_off
        else
            R.mipmap.agora_voice
        findViewById<ImageView>(R.id.agora_audio_action_voice).setImageResource(res)
    }

    /**
     * 扬声器关闭和打开
     */
    private fun onAudioMuteClicked() {
        // Example: starting from true, the first tap turns the speakerphone off and shows
        // agora_speaker_0ff.
        mMutedAudio = !mMutedAudio
        mRtcEngine?.setEnableSpeakerphone(mMutedAudio)
        val res = if (mMutedAudio)
            R.mipmap.agora_speaker_on
        else
            R.mipmap.agora_speaker_0ff
        findViewById<ImageView>(R.id.agora_audio_voice).setImageResource(res)
    }

    override fun onClick(v: View?) {
        when (v) {
            // Hang-up only sends quitRoom for roomId; this branch neither leaves the channel nor
            // finishes the screen.
            findViewById<ImageView>(R.id.agora_audio_hung_up) -> TcpRequestHelper.getInstance().quitRoom(roomId)
            findViewById<ImageView>(R.id.agora_audio_action_voice) -> onLocalAudioMuteClicked()
            findViewById<ImageView>(R.id.agora_audio_voice) -> onAudioMuteClicked()
            // Without overlay permission, ask for it and stay on this screen. Otherwise move to
            // the window and set state 2 before finishing, so releaseResources does not leave the
            // channel.
            findViewById<ImageView>(R.id.agora_audio_change_small) -> {
                if (!FloatWindowManager.getInstance().checkPermission(this)) {
                    FloatWindowManager.getInstance().applyPermission(this)
                } else {
                    showSmallView()
                    currentState = 2
                    AppManager.getAppManager().finishActivity(this)
                }
            }
        }
    }

    /**
     * 显示缩小窗口
     */
    private fun showSmallView() {
        // Opens the window only if none is showing and the call has been marked active by
        // setCallVideo(true); otherwise nothing is shown.
        if (!RtcEngineManager.getRtcEngineManager().isWindowIsShow) {
            if (RtcEngineManager.getRtcEngineManager().isCallVideo) {
                doChangeSmallView()
            }
        }
    }

    /**
     * 显示缩小窗口
     */
    private fun doChangeSmallView() {
        // Copies the call's state into an AgoraBean for the service's showWindow; state and
        // agoraType are always 1, and remote_uid is still -1 if no remote user has been seen.
        val agoraBean = AgoraBean()
        agoraBean.state = 1
        agoraBean.remote_uid = mRemoteUid
        agoraBean.selfUid = mSelfUid
        agoraBean.name = peerName
        agoraBean.avatar = peerAvatar
        agoraBean.roomId = roomId
        agoraBean.isBestNum = isBestNum
        agoraBean.uid = peerUid
        agoraBean.agoraType = 1
        agoraBean.country_code = countryCode//国家
        agoraBean.age = age//年龄
        agoraBean.gender = gender//性别
        agoraBean.setPlusCircleAvatar(plusCircleAvatar)
        RtcEngineManager.getRtcEngineManager().getmService().showWindow(agoraBean)

    }

    /**
     * 生命周期
     */
    override fun onResume() {
        super.onResume()
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Coming back to this screen hides the floating window through disWindow(1); the null
        // check covers a service that has not been set up.
        if (RtcEngineManager.getRtcEngineManager().getmService() != null) {
            RtcEngineManager.getRtcEngineManager().getmService().disWindow(1)
        }
    }

    /**
     * 点击物理返回
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Without overlay permission, Back is consumed after asking for it, so the screen stays.
        // With permission, the window is shown and currentState set to 2 before default Back
        // handling runs, so the release that follows keeps the channel.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!FloatWindowManager.getInstance().checkPermission(this)) {
                FloatWindowManager.getInstance().applyPermission(this)
                return true
            } else {
                showSmallView()
                currentState = 2
            }
            super.onKeyDown(keyCode, event)
        }
        return super.onKeyDown(keyCode, event)

    }

    /**
     * 错误
     */
    override fun Error(state: Int, error: String?, targetImpl: Any?) {

    }

    /**
     * 不带数据返回来的
     */
    override fun ResNoData(state: String?, flag: Boolean, targetImpl: Any?) {
        // Replies arrive through MsgService and are handled on the UI thread. Only code a7778c8f
        // is acted on: the timer text turns red and RtcEngineManager is flagged with
        // setLackBalance(true).
        runOnUiThread {
            when (state) {
                "a7778c8f" -> {
                    findViewById<TextView>(R.id.agora_audio_time).setTextColor(ContextCompat.getColor(this@AgoraAudioChatActivity, R.color.red))
                    RtcEngineManager.getRtcEngineManager().setLackBalance(true)
                }
            }
        }
    }

    /**
     * 带数据返回来的
     */
    override fun ResWithData(state: String?, data: Any?, targetImpl: Any?) {
        // All branches run on the UI thread; the cast to room_hear_beat_ack assumes that code
        // always carries that message type.
        runOnUiThread {
            when (state) {
                "a7778c8e" -> {
                    val hear_beat_ack = data as StrangerFinder.room_hear_beat_ack//解包
                    // A heartbeat closes the screen only when roomDisposed is set; otherwise it is
                    // ignored.
                    if (hear_beat_ack.roomDisposed) {//房间是否已解散
                        mRtcEngine?.leaveChannel()//离开频道
                        RtcEngineManager.getRtcEngineManager().setCallVideo(false)
                        quitRelease()//释放资源
                        AppManager.getAppManager().finishActivity(this@AgoraAudioChatActivity)
                    }
                }
                "a7778c8b"
                -> {//释放资源
                    // currentState is set to 1 before quitRelease so that its leaveChannel call
                    // also acts.
                    RtcEngineManager.getRtcEngineManager().setCallVideo(false)
                    currentState = 1
                    mRtcEngine?.leaveChannel()
                    quitRelease()
                    AppManager.getAppManager().finishActivity(this@AgoraAudioChatActivity)
                }
                "a7778c91"
                -> {//释放资源
                    // Handled the same way as a7778c8b: mark the call inactive, set state 1,
                    // leave, release and finish.
                    RtcEngineManager.getRtcEngineManager().setCallVideo(false)
                    currentState = 1
                    mRtcEngine?.leaveChannel()
                    quitRelease()
                    AppManager.getAppManager().finishActivity(this@AgoraAudioChatActivity)
                }
            }
        }
    }

    /**
     * 释放所有资源
     */
    private fun releaseResources() {
        // The guard lets onPause and onDestroy both call this while only the first call does the
        // work.
        if (isDestroyer) {
            return
        }
        MsgService.closeListener(TAG)
        BaseRtcEngineManager.getInstance().removeIRtcEngineEventCallBackHandler(this)
        leaveChannel()
        handler = null
        isDestroyer = true
    }

    override fun onPause() {
        super.onPause()
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Releasing here when finishing drops the listeners and, in state 1, the channel, without
        // waiting for onDestroy.
        if (isFinishing) {
            releaseResources()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        releaseResources()
    }

    /**
     * 沉浸式
     */
    private fun immersive() {
        // From Lollipop on, the status bar is made transparent and the content is laid out beneath
        // it; older versions fall back to a translucent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //取消设置透明状态栏,使 ContentView 内容不再覆盖状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            //需要设置这个 flag 才能调用 seStatusBarColor 来设置状态栏颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            //设置状态栏透明
            window.statusBarColor = 0x00000000
            //使 ContentView 内容覆盖状态栏
            val decorView = window.decorView
            val option = (decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
            decorView.systemUiVisibility = option
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }


    /**
     * 时间监听
     */
    var runnable = object :Runnable{
        // Each tick copies the service's startTime string into the time label and posts itself
        // again after 1000 ms; the loop stops once the service is null or handler has been
        // cleared.
        override fun run() {
            if (RtcEngineManager.getRtcEngineManager().getmService() != null) {
                totalTime = RtcEngineManager.getRtcEngineManager().getmService().startTime
                val timeTV = findViewById<TextView>(R.id.agora_audio_time)
                timeTV.text = totalTime
                if (handler != null) {
                    handler?.postDelayed(this , time)
                }
            }
        }

    }

}
