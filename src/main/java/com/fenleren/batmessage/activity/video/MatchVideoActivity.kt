/*
 * Plays a peer's prerecorded video full screen as though it were a live call, next to a local
 * camera preview, a text chat list, a gift panel and a paid add-friend prompt. onCreate registers
 * with MsgService first, builds the views, copies the call details from the intent into fields and
 * into the shared RtcEngineManager, then adds the camera surface and starts the player. Player
 * callbacks drive what happens during the call: hiding the connecting panel, recharge prompts, the
 * running play time and finishing at the end. Server replies reach ResWithData, which runs them on
 * the UI thread and keeps only those whose target string contains TAG. One java.util.Timer runs
 * both the three-second sweep that expires gift rows and the five-second gift button animation.
 * Teardown happens once, through releaseResources, from onPause when finishing or from onDestroy.
 */
package com.fenleren.batmessage.activity.video

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.hardware.Camera
import android.media.CamcorderProfile
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Patterns
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.TranslateAnimation
import android.webkit.URLUtil
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import batprotobuf.Gift
import batprotobuf.MsgContact

import cn.jzvd.JZUtils
import cn.jzvd.Jzvd

import com.blankj.utilcode.util.DeviceUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batlibrary.utils.NettyMsgUtils
import com.fenleren.batlibrary.utils.SPCommonUtils
import com.fenleren.batlibrary.utils.SPUserUtils
import com.fenleren.batlibrary.utils.TimeUtils
import com.fenleren.batmessage.R
import com.fenleren.batmessage.adapter.SendGiftAdapter
import com.fenleren.batmessage.adapter.VideoChatAdapter
import com.fenleren.batmessage.base.MvpActivity
import com.fenleren.batmessage.bean.ChooseGiftBean
import com.fenleren.batmessage.bean.SendGiftBean
import com.fenleren.batmessage.bean.VideoChatBean
import com.fenleren.batmessage.billing.ui.GoogleBillingActivity
import com.fenleren.batmessage.billing.ui.GoogleBillingDialogActivity
import com.fenleren.batmessage.rv.OnItemClickListener
import com.fenleren.batmessage.service.MsgService
import com.fenleren.batmessage.service.RtcEngineManager
import com.fenleren.batmessage.utils.CountryUtils
import com.fenleren.batmessage.utils.SoftKeyBoardListener
import com.fenleren.batmessage.utils.TcpRequestHelper
import com.fenleren.batmessage.utils.ToastUtil
import com.fenleren.batmessage.utils.UserNameUtils
import com.fenleren.batmessage.view.MagicTextView
import com.fenleren.batmessage.view.permission.permission.FloatWindowManager
import com.fenleren.batmessage.widget.CustomProgressBarTwo
import com.fenleren.data.sql.sqlbean.PostMediaBean
import com.fenleren.data.sql.sqlhelper.UserFriendsHelper
import com.fenleren.picturevideoviewer.show.view.RingBean
import com.fenleren.picturevideoviewer.show.view.RingHeadNetWork

import kotlinx.android.synthetic.main.activity_match_video.*

import java.io.IOException
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

class MatchVideoActivity : MvpActivity(), View.OnClickListener, MsgService.ResDataListener, SurfaceHolder.Callback {

    private var activity: Activity? = null
    private var isJoin = false
    private var surfaceView: SurfaceView? = null
    private var mMuted = false
    private var mMutedCamer = false
    /**
     * Created along with the activity because onCreate reaches clearTiming, through initView,
     * before anything else could build it; animationGame schedules on the same instance, so
     * cancelling it in releaseResources stops both the gift-row sweep and the button animation.
     */
    private var timer: Timer? = Timer()
    private var mIntent: Intent? = null
    private var handler: Handler? = null
    private val ACTION_WORKER_HUNG_UP = 1
    private val ACTION_WORKER_SHOW_WINDOW = 2
    /**
     * Assigned only in initRemoteVideo, at the end of onCreate; the voice toggle in onClick
     * dereferences it with !!.
     */
    private var jzVideoAutoPlay: JzVideoAutoPlayer? = null
    /**
     * The adapter gets this same list, so selection flags changed in onGiftItemClickListener
     * appear after notifyDataSetChanged; updateGiftList only ever appends to it.
     */
    private var giftList: ArrayList<ChooseGiftBean> = ArrayList()
    private var giftAdapter: SendGiftAdapter? = null
    private var isCloseVoice = false
    private var peerName: String = ""
    private var peerAvatar: String = ""
    private var userType: Int = -1
    private var isGoodfriend = false
    private var token = ""
    private var inAnim: TranslateAnimation? = null
    private var outAnim: TranslateAnimation? = null
    private var giftInAnim: TranslateAnimation? = null
    private var giftOutAnim: TranslateAnimation? = null
    /**
     * One instance shared by every gift row, so starting a pulse on one row cancels a pulse still
     * running on another.
     */
    private var giftNumberAnim: NumberAnim? = null
    private var mHolder: SurfaceHolder? = null
    private var mCamera: Camera? = null
    private var isMatch = true
    private var inFriendsAnim: TranslateAnimation? = null
    private var outFriendsAnim: TranslateAnimation? = null
    private var tvLinearLayout: LinearLayout? = null
    private var mLocalContainer: FrameLayout? = null
    /**
     * These two values are this class's own selector compared in CameraSetting; they are never
     * passed to the Camera API, which gets real camera indices instead.
     */
    private val CAMERA_FACING_BACK = 1
    private var CAMERA_FACING_FRONT = 0
    private var cameraPosition = CAMERA_FACING_FRONT
    private var angle: Int = 0
    private var msgIncreasId = 0
    private var modelPrice: Double = 0.toDouble()
    private var timerPeer: CountDownTimer? = null
    private var isRestorer: Boolean = false
    /**
     * Set to the first gift when the list loads and to the tapped gift afterwards; while it is
     * null the send button only shows a toast.
     */
    private var chooseGift: ChooseGiftBean? = null
    private var videoUrl: String = ""
    private var cover: String = ""
    private var tvTimeLinearLayout: LinearLayout? = null
    /**
     * Trimmed text of the input box, kept current by textWatcher and read by the send button.
     */
    private var inputText = ""
    private var countryCode: String? = null
    private var birth: Long = 0
    /**
     * Becomes true at most once, after 20 s of playback when the balance covers modelPrice; after
     * that onProgress stops checking the balance.
     */
    private var deduction = false
    private var videoChatAdapter: VideoChatAdapter? = null
    private var exitHandler: Handler? = null
    /**
     * 5 means no exit countdown is running; values 1 to 4 mean one is, and a hang-up tap then
     * finishes the activity.
     */
    private var exitTimes : Int = 5
    private var isOngoing = false
    private var isBestNum :Boolean = false
    /**
     * Written by CameraSetting just before each CameraStart, which reads its frame size with !!.
     */
    private var profile: CamcorderProfile? = null
    private var goodId = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_match_video)
        activity = this
        // Has to come before initView, because initView reaches showGiftData, which requests the
        // gift list, and the reply only reaches ResWithData once this listener is registered.
        MsgService.setDataListener(this,TAG)
        // Hides the bottom control bar while the soft keyboard is up and restores it when the
        // keyboard closes.
        SoftKeyBoardListener.setListener(this, object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
            override fun keyBoardShow(height: Int) {
                agroa_ll_bottom.visibility = View.GONE
            }

            override fun keyBoardHide(height: Int) {
                agroa_ll_bottom.visibility = View.VISIBLE
            }
        })
        // The connecting panel stays up until the player's startPlay callback calls
        // showConnectState(false).
        showConnectState(true)
        immersive()
        initView()
        mIntent = intent
        if (mIntent != null) {
            isRestorer = intent.getBooleanExtra("isRestorer", false)
            peerUid = intent.getIntExtra("uid", 0)
            isJoin = intent.getBooleanExtra("isJoin", false)
            roomId = intent.getStringExtra("room_id")
            peerName = intent.getStringExtra("name")
            peerAvatar = intent.getStringExtra("avatar")
            isGoodfriend = intent.getBooleanExtra("isGoodfriend", false)
            isBestNum = intent.getBooleanExtra("isBestNum",false)
            isMatch = intent.getBooleanExtra("isMatch", true)
            modelPrice = intent.getDoubleExtra("modelPrice", 0.0)
            countryCode = intent.getStringExtra("countryCode")
            birth = intent.getLongExtra("age", 0)
            cover = intent.getStringExtra("cover")
            videoUrl = intent.getStringExtra("videoUrl")
            // Restored sessions carry no token extra, so the field keeps its empty default.
            if (!isRestorer){
                token = intent.getStringExtra("token")
            }
            LogUtil.d("AgoraVideoChatActivity", "--- modelPrice---$modelPrice")

            // Must run after countryCode, birth, cover and peerName are read above, because it
            // draws the connecting panel from them.
            updateHostInfo()
            val userFriendsInfoBean = UserFriendsHelper.getSingleton().getUserFriendsInfoBean(peerUid)
            LogUtil.d("AgoraVideoChatActivity", "userFriendsInfoBean:$userFriendsInfoBean")
            // Friend state comes from the local friends table: no row or status 0 means not a
            // friend and keeps the add button visible, and any other status hides it.
            if (userFriendsInfoBean == null) {
                isGoodfriend = false
                agroa_iv_add_friends.visibility = View.VISIBLE
            } else if (userFriendsInfoBean.status != 0) {
                isGoodfriend = true
                agroa_iv_add_friends.visibility = View.GONE
            } else {
                isGoodfriend = false
                agroa_iv_add_friends.visibility = View.VISIBLE
            }
            userType = intent.getIntExtra("userType", -1)

            // These values go into the shared singleton; showPlus, a few lines down, reads country
            // code, age and gender back from that manager rather than from the extras read here.
            RtcEngineManager.getRtcEngineManager().setUserType(userType)
            RtcEngineManager.getRtcEngineManager().setAvatar(peerAvatar)
            RtcEngineManager.getRtcEngineManager().setRoomId(roomId)
            RtcEngineManager.getRtcEngineManager().setPeerName(peerName)
            RtcEngineManager.getRtcEngineManager().setGoodfriend(isGoodfriend)
            RtcEngineManager.getRtcEngineManager().setBestNum(isBestNum)
            RtcEngineManager.getRtcEngineManager().setUid(peerUid)

            // Only restored sessions carry remote and self uids; otherwise the fields keep -1 and
            // 0.
            if (isRestorer) {
                mRemoteUid = intent.getIntExtra("remote_uid", -1)
                mSelfUid = intent.getIntExtra("selfUid", -1)
            }
            showPlus()
            edit_text.addTextChangedListener(textWatcher)

            emotion_send.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (!TextUtils.isEmpty(inputText)) {
                        // A fresh id from the message utility becomes the fp of the local chat
                        // entry.
                        val messageID = NettyMsgUtils.getInstance(Gson()).messageID.toString()
                        val videoChatBean = VideoChatBean()
                        videoChatBean.content = inputText
                        videoChatBean.fp = messageID
                        videoChatBean.state = 1
                        videoChatBean.type = 8
                        // The entry goes into the local list only, as type 8 with state 1; nothing
                        // in this listener sends it to the peer.
                        addText(videoChatBean)
                        edit_text.setText("")
                    }

                }
            })
        }
        // The camera itself is not opened here; initCamera only adds the surface, and
        // surfaceCreated later calls CameraSetting.
        initCamera()
        initRemoteVideo(videoUrl)
    }

    companion object {
        const val TAG = "AgoraVideoChatActivity"
        /**
         * Seconds the recharge banner stays up when the balance is below modelPrice at playback
         * start.
         */
        private const val CUTDOWN_TIME = 20
    }

    /**
     * Repeated gifts collapse into one chat row: when the last row holds a gift with the same
     * giftId its count goes up and that row is redrawn, otherwise a new row is appended and the
     * list scrolls to it.
     */
    private fun addGift(videoChatBean: VideoChatBean) {
        val sendGiftBean = videoChatBean.sendGiftBean
        val giftId = sendGiftBean!!.giftId
        val itemCount = videoChatAdapter!!.itemCount
        LogUtil.d("AgoraVideoChatActivity", "addGift itemCount:$itemCount")
        if (itemCount > 0) {
            val lastBean = videoChatAdapter!!.data[videoChatAdapter!!.itemCount - 1]
            LogUtil.d("AgoraVideoChatActivity", "addGift lastBean:$lastBean")
            if (lastBean.sendGiftBean == null) {
                videoChatAdapter?.addData(videoChatBean)
                chat_list.smoothScrollToPosition(videoChatAdapter!!.itemCount)
            } else {
                // For example, if the last row is gift 7 with count 1 and gift 7 arrives again,
                // the count becomes 2 and no row is added; a gift 9 arriving next appends a new
                // row.
                if (lastBean.sendGiftBean!!.giftId == giftId) {
                    lastBean.sendGiftBean!!.count = lastBean.sendGiftBean!!.count + 1
                    videoChatAdapter?.notifyItemChanged(videoChatAdapter!!.itemCount - 1)
                } else {
                    videoChatAdapter?.addData(videoChatBean)
                    chat_list.smoothScrollToPosition(videoChatAdapter!!.itemCount)
                }
            }
        } else {
            videoChatAdapter?.addData(videoChatBean)
            chat_list.smoothScrollToPosition(videoChatAdapter!!.itemCount)
        }
    }

    /**
     * Plain text entries are always appended, never merged.
     */
    private fun addText(videoChatBean: VideoChatBean) {
        videoChatAdapter?.addData(videoChatBean)
        chat_list.smoothScrollToPosition(videoChatAdapter!!.itemCount)
    }

    private fun initChatView() {
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        // stackFromEnd keeps a short chat list pinned to the bottom of the view, so new lines
        // appear just above the input.
        layoutManager.stackFromEnd = true
        chat_list.layoutManager = layoutManager
        videoChatAdapter = VideoChatAdapter(this)
        chat_list.adapter = videoChatAdapter
    }

    /**
     * Looks up the two overlay layouts, wires every button to onClick, then starts the gift sweep,
     * loads the animations, asks for the gift list and sets up the chat list.
     */
    private fun initView() {
        mLocalContainer = findViewById(R.id.local_video_view_container)
        tvLinearLayout = findViewById(R.id.ll_left_to_right)
        // Drawable alpha runs from 0 to 255, so 40 makes the add-friend strip's background about
        // 16 percent opaque.
        tvLinearLayout!!.background.alpha = 40

        tvTimeLinearLayout = findViewById(R.id.ago_ll_time_alpha)
        tvTimeLinearLayout!!.visibility = View.VISIBLE
        tvTimeLinearLayout!!.background.alpha = 20
        agora_video_hang_up.setOnClickListener(this)
        agora_change_small.setOnClickListener(this)
        agora_action_voice.setOnClickListener(this)
        open_gift_iv.setOnClickListener(this)
        agora_iv_camera_switch.setOnClickListener(this)
        agroa_iv_add_friends.setOnClickListener(this)
        send_gift_ll.setOnClickListener(this)
        agroa_tv_charge.setOnClickListener(this)
        agroa_add_tv_friends.setOnClickListener(this)
        iv_exit.setOnClickListener(this)
        re_out.setOnClickListener(this)
        // The sweep can start before any row exists, because every row built by getNewGiftView
        // carries the Long timestamp it reads.
        clearTiming()
        initAnim()
        loadGift()
        initChatView()
    }

    /**
     * The saved value is a drawable resource id and -1 means nothing was saved; the icon is set
     * straight from it, and the camera-muted flag follows only when it matches one of the two
     * known icons.
     */
    private fun initCameraState() {
        val cameraState = SPCommonUtils.getInstance().cameraState
        if (cameraState != -1) {
            agora_iv_camera_switch.setImageResource(cameraState)
            when (cameraState) {
                R.mipmap.agora_camera_click -> {
                    mMutedCamer = true
                }
                R.mipmap.agora_came -> {
                    mMutedCamer = false
                }
            }
        }
    }

    private var firstTime: Long = 0
    override fun onResume() {
        super.onResume()
        // Keeps the screen on while the call is in front; onPause clears the flag again.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * Requests the floating-window permission only when the check says it is not already granted.
     */
    private fun applyPerrmission() {
        if (!FloatWindowManager.getInstance().checkPermission(this)) {
            FloatWindowManager.getInstance().applyPermission(this)
        }
    }

    /**
     * Called from both onPause, when finishing, and onDestroy; isDestroyeds makes the second call
     * return at once, so the camera and timers are released only once.
     */
    private fun releaseResources() {
        if (isDestroyeds) {
            return
        }
        release()
        MsgService.closeListener(TAG)
        timer?.cancel()
        timerPeer?.cancel()
        handler = null
        activity = null
        // Stops every player the video library knows about, not just the one in main_view.
        Jzvd.releaseAllVideos()
        isDestroyeds = true
    }

    /**
     * Any pause ends the call: play time is reported, the listener is dropped and the activity is
     * finished, so opening a billing screen from here also closes this screen.
     */
    override fun onPause() {
        super.onPause()
        Jzvd.releaseAllVideos()
        // playTime holds whole seconds of playback, set by onProgress.
        TcpRequestHelper.getInstance().callbackDummyMod(peerUid, playTime.toInt(), roomId)
        MsgService.closeListener(TAG)
        AppManager.getAppManager().finishActivity(this)
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // When not yet finishing, the release is left to onDestroy, where releaseResources runs
        // instead.
        if (isFinishing) {
            releaseResources()
        }
    }

    /**
     * Shows the recharge banner for peerTime seconds and hides it when the timer ends; calling it
     * again cancels the old timer, so only one banner countdown exists.
     */
    private fun countDownTime(peerTime: Int) {
        if (timerPeer != null) {
            timerPeer!!.cancel()
            timerPeer = null
        }
        // With peerTime 20 this is 20 × 1000 = 20000 ms, ticking every 1000 ms with an empty
        // onTick.
        timerPeer = object : CountDownTimer(peerTime * 1000.toLong(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
            }

            override fun onFinish() {
                agroa_re_recharge.visibility = View.GONE
            }
        }
        agroa_re_recharge.visibility = View.VISIBLE
        timerPeer!!.start()
    }

    private fun countDownLiveTime() {
        // a second tap while the exit countdown is running leaves the activity
        if (1 <= exitTimes && exitTimes <= 4){
            AppManager.getAppManager().finishActivity(this)
            return
        }
        // A tap during the first second of the countdown, while exitTimes is still 5, lands here
        // and does nothing.
        if (isOngoing) {
            return
        } else {
            if (exitHandler == null){
                exitHandler = Handler()
            }
            val runnable = object :Runnable{
                override fun run() {
                    if (exitHandler != null){
                        // The runnable reposts itself before counting down, so each second
                        // exitTimes drops by 1: the label shows 5, then 4, 3, 2, 1, and at 0 it
                        // hides and everything resets to idle.
                        exitHandler!!.postDelayed(this,1000)
                        exitTimes--

                        if (exitTimes <= 0){
                            tv_exit_num.text = 0.toString()
                            tv_exit_num.visibility = View.GONE
                            exitTimes = 5
                            isOngoing = false
                            // Removing callbacks here cancels the repost made just above, which
                            // ends the loop; dropping exitHandler makes the next tap build a fresh
                            // one.
                            exitHandler!!.removeCallbacks(this)
                            exitHandler = null
                        }else{
                            tv_exit_num.text = exitTimes.toString()
                            tv_exit_num.visibility = View.VISIBLE
                        }
                    }
                }

            }
            isOngoing = true
            tv_exit_num.text = exitTimes.toString()
            tv_exit_num.visibility = View.VISIBLE
            exitHandler!!.postDelayed(runnable, (1000.toLong()))

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        releaseResources()
    }

    /**
     * Error replies are ignored on this screen.
     */
    override fun Error(p0: Int, p1: String?, targetImpl: Any?) {}

    /**
     * Replies without data do nothing here; the posted block is empty.
     */
    override fun ResNoData(state: String?, flag: Boolean, targetImpl: Any?) {
        runOnUiThread { }
    }

    /**
     * Shows the slide-in add-friend prompt at most once per 24 hours, and never for an existing
     * friend; the stored time is set by hideAddFriends.
     */
    private fun showAddFriends() {
        if (isGoodfriend) return
        val lastAddTime = SPUserUtils.getInstance().addFriendsTime
        // 24 × 60 × 60 = 86400 s: a stored time 90000 s old shows the prompt, one 3600 s old does
        // not, and 0 means it was never shown.
        if ((System.currentTimeMillis() - lastAddTime) / 1000 >= 24 * 60 * 60 || lastAddTime == 0.toLong()) {
            agroa_iv_add_friends.visibility = View.GONE
            tvLinearLayout!!.startAnimation(inFriendsAnim)
            tvLinearLayout!!.visibility = View.VISIBLE
            // A plain Handler here posts to the main thread, since this runs on it; the prompt
            // slides out after 5 s.
            Handler().postDelayed({
                hideAddFriends()
            }, (5 * 1000).toLong())
        }
    }

    /**
     * The time is stored when the slide-out starts, so the 24-hour wait counts from the hide; the
     * listener is attached after startAnimation but before the animation ends, so its end callback
     * still runs.
     */
    private fun hideAddFriends() {
        tvLinearLayout!!.startAnimation(outFriendsAnim)
        SPUserUtils.getInstance().addFriendsTime = System.currentTimeMillis()
        outFriendsAnim!!.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(p0: Animation?) {
            }

            override fun onAnimationEnd(p0: Animation?) {
                tvLinearLayout!!.visibility = View.GONE
                // The small add button comes back only after the strip has finished sliding out.
                agroa_iv_add_friends.visibility = View.VISIBLE

            }

            override fun onAnimationStart(p0: Animation?) {
            }

        })
    }

    //按钮点击事件
    override fun onClick(v: View?) {
        if (v == agora_change_small) {
            AppManager.getAppManager().finishActivity(this)
        } else if (v == agora_action_voice) {
            // isCloseVoice true means muted: the mute icon is shown and the flag is passed on to
            // the player.
            if (isCloseVoice) {
                agora_action_voice.setImageResource(R.mipmap.agora_voice)
                isCloseVoice = false
            } else {
                agora_action_voice.setImageResource(R.mipmap.agora_mute_off)
                isCloseVoice = true
            }
            jzVideoAutoPlay!!.setVoiceStatus(isCloseVoice)
        } else if (v == open_gift_iv) {
            send_gift_ll.visibility = View.VISIBLE
            open_gift_iv.visibility = View.GONE
            agora_video_hang_up.visibility = View.GONE
            send_gift_ll.startAnimation(giftInAnim)
        } else if (v == agora_video_hang_up) {
            // Hang-up does not end the call straight away; countDownLiveTime needs a second tap
            // while its countdown runs.
            countDownLiveTime()
        }else if (v == agora_iv_camera_switch) {
            // Toggles between the two selector values; CameraSetting reopens the camera facing the
            // chosen way.
            if(cameraPosition == CAMERA_FACING_FRONT){
                CameraSetting(CAMERA_FACING_BACK)
                cameraPosition = CAMERA_FACING_BACK
            }else{
                CameraSetting(CAMERA_FACING_FRONT)
                cameraPosition = CAMERA_FACING_FRONT
            }

        } else if (v == send_gift_ll) {
            open_gift_iv.visibility = View.VISIBLE
            agora_video_hang_up.visibility = View.VISIBLE
            send_gift_ll.visibility = View.GONE
            send_gift_ll.startAnimation(giftOutAnim)
        } else if (v == agroa_iv_add_friends) {
            // Both add-friend controls only ask the server for the price; the result arrives in
            // the pay branch of ResWithData.
            TcpRequestHelper.getInstance().payAddFriend(peerUid)
        } else if (v == agroa_add_tv_friends) {
            TcpRequestHelper.getInstance().payAddFriend(peerUid)
        } else if (v == agroa_tv_charge) {
            // The recharge banner opens the billing dialog and ends this call.
            AppManager.getAppManager().simpleStartActivity(this, Intent(this, GoogleBillingDialogActivity::class.java))
            overridePendingTransition(R.anim.bottom_dialog_in, 0)
            AppManager.getAppManager().finishActivity(this)
        } else if (v == iv_exit) {
            // Setting -1 clears the saved camera state, which initCameraState reads as nothing
            // saved.
            SPCommonUtils.getInstance().cameraState = -1
            AppManager.getAppManager().finishActivity(this)
        } else if (v == re_out) {
            AppManager.getAppManager().finishActivity(this)
        }
    }

    /**
     * Back closes the gift panel first and consumes the key; with the panel hidden, back finishes
     * the activity and then falls through to the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        var hitLayer = false
        if (keyCode == KeyEvent.KEYCODE_BACK && send_gift_ll.isShown) {
            open_gift_iv.visibility = View.VISIBLE
            agora_video_hang_up.visibility = View.VISIBLE
            send_gift_ll.visibility = View.GONE
            send_gift_ll.startAnimation(giftOutAnim)
            hitLayer = true
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            hitLayer = super.onKeyDown(keyCode, event)
        } else {
            hitLayer = super.onKeyDown(keyCode, event)
        }
        return hitLayer
    }

    /**
     * Does nothing below API 19; from 21 up it draws a transparent status bar over full-screen
     * content, and on 19 and 20 it uses a translucent status bar instead.
     */
    private fun immersive() {
        if (Build.VERSION.SDK_INT < 19) {
            return
        }
        if (Build.VERSION.SDK_INT >= 21) {
            val window = window
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            val decorView = window.decorView
            // The new flags are OR'd into the existing visibility, so flags already set on the
            // decor view stay on.
            val option = (decorView.systemUiVisibility
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
            decorView.systemUiVisibility = option
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    /**
     * Every animation resource must have a translate root, because each result is cast to
     * TranslateAnimation, and a resource of any other type would throw ClassCastException.
     */
    private fun initAnim() {
        giftNumberAnim = NumberAnim()
        inAnim = AnimationUtils.loadAnimation(this@MatchVideoActivity, R.anim.gift_in) as TranslateAnimation
        outAnim = AnimationUtils.loadAnimation(this@MatchVideoActivity, R.anim.gift_out) as TranslateAnimation
        giftInAnim = AnimationUtils.loadAnimation(this@MatchVideoActivity, R.anim.gift_list_in) as TranslateAnimation
        giftOutAnim = AnimationUtils.loadAnimation(this@MatchVideoActivity, R.anim.gift_list_out) as TranslateAnimation
        inFriendsAnim = AnimationUtils.loadAnimation(this@MatchVideoActivity, R.anim.add_friends_in) as TranslateAnimation
        outFriendsAnim = AnimationUtils.loadAnimation(this@MatchVideoActivity, R.anim.add_friends_out) as TranslateAnimation
    }

    //显示接受到的礼物效果的View 送礼效果显示
    private fun showGift(sendGiftBean: SendGiftBean) {
        // Rows are keyed by gift name plus sender uid, so the same sender sending the same gift
        // again bumps the count on the existing row instead of adding one.
        val tag = sendGiftBean.giftName + sendGiftBean.uid
        val giftView = ll_gift_group.findViewWithTag<View>(tag)
        if (giftView == null) {
            // At most three rows are wanted: with three or more, whichever of the first two has
            // the older update time is animated out before the new row is added.
            if (ll_gift_group.childCount >= 3) {
                val gift0 = ll_gift_group.getChildAt(0).findViewById<ImageView>(R.id.iv_gift)
                val time0 = gift0.tag as Long
                val gift1 = ll_gift_group.getChildAt(1).findViewById<ImageView>(R.id.iv_gift)
                val time1 = gift1.tag as Long
                val index: Int
                // For example, with time0 = 5000 and time1 = 4000, row 1 is older, so index 1 is
                // removed.
                if (time0 > time1) {
                    index = 1
                    removeGiftView(index)
                } else {
                    index = 0
                    removeGiftView(index)
                }
            }
            val newCountView = getNewGiftView(sendGiftBean)
            ll_gift_group.addView(newCountView)
            newCountView.startAnimation(inAnim)
            val mtvGiftNum = newCountView.findViewById<MagicTextView>(R.id.mtv_giftNum)
            UserNameUtils.getInstance().setTextGoldColor(mtvGiftNum)
            // inAnim is shared by all rows; the listener set here replaces any earlier one and
            // pulses this row's count once the slide-in ends.
            inAnim!!.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}
                override fun onAnimationRepeat(animation: Animation) {}
                override fun onAnimationEnd(animation: Animation) {
                    giftNumberAnim!!.showAnimator(mtvGiftNum)
                }
            })
        } else {
            // Refreshing the timestamp keeps the row alive for at least another 3 s of the sweep;
            // the count is read from the tag, raised and written back as "x" plus the number.
            val gift = giftView.findViewById<ImageView>(R.id.iv_gift)
            gift.tag = System.currentTimeMillis()
            val mtv_giftNum = giftView.findViewById<MagicTextView>(R.id.mtv_giftNum)
            var giftCount = mtv_giftNum.tag as Int
            giftCount++
            mtv_giftNum.text = "x$giftCount"
            mtv_giftNum.tag = giftCount
            giftNumberAnim!!.showAnimator(mtv_giftNum)
        }
    }

    //get gift view
    private fun getNewGiftView(sendGiftBean: SendGiftBean): View{
        LogUtil.d(TAG, "getNewGiftView sendGiftBean:$sendGiftBean")
        // Same key formula as showGift, which finds this row again with findViewWithTag.
        val tag = sendGiftBean.giftName + sendGiftBean.uid
        // Inflated without a parent, so its layout params are set by hand further down.
        val newCountView = LayoutInflater.from(this).inflate(R.layout.item_send_gift, null)
        newCountView.tag = tag
        val tv_host_name = newCountView.findViewById<TextView>(R.id.send_name_tv)
        tv_host_name.text = sendGiftBean.name
        val tv_host_info = newCountView.findViewById<TextView>(R.id.send_info_tv)
        tv_host_info.text = resources.getString(R.string.send_gift_to_model)
        val imageView = newCountView.findViewById<ImageView>(R.id.cv_send_gift_userIcon)

        // An avatar that passes either URL check is loaded with Glide as a circle; anything else
        // goes to RingHeadNetWork to build a bitmap.
        val isUrl = Patterns.WEB_URL.matcher(sendGiftBean.avatar).matches() || URLUtil.isValidUrl(sendGiftBean.avatar)
        if (!isUrl) {
            val ringBean = RingBean()
            ringBean.name = sendGiftBean.name
            ringBean.avater = sendGiftBean.avatar
            ringBean.type = 1
            // The image view gets a tag of avatar plus name before the asynchronous bitmap request
            // starts.
            imageView.tag = sendGiftBean.avatar + sendGiftBean.name
            RingHeadNetWork.getInstence().getBitmap(ringBean, imageView.height, object : RingHeadNetWork.BitmapListener {
                override fun onSuccess(bitmap: Bitmap) {
                    imageView.setImageBitmap(bitmap)
                }
            })
        } else {
            Glide.with(this@MatchVideoActivity).load(sendGiftBean.avatar).apply(RequestOptions.bitmapTransform(CircleCrop())).thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView)
        }
        val mIV = newCountView.findViewById<ImageView>(R.id.iv_gift)
        // The Long time of the latest update lives in the gift image's tag; clearTiming and
        // showGift both cast it back to Long.
        mIV.tag = System.currentTimeMillis()
        val mtv_giftNum = newCountView.findViewById<MagicTextView>(R.id.mtv_giftNum)
        // The count lives in the tag as an Int starting at 1, and showGift reads it back as Int.
        mtv_giftNum.tag = 1
        mtv_giftNum.text = "x" + 1
        Glide.with(this@MatchVideoActivity).load(sendGiftBean.giftImg).thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL).into(mIV)
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Layout margins are in raw pixels, so this gap is 10 px whatever the screen density.
        params.topMargin = 10
        newCountView.layoutParams = params
        return newCountView
    }

    /**
     * Scheduled on the shared timer right away and then every 3 s; each check runs on the UI
     * thread. Any row whose iv_gift timestamp is 3 s or older is animated out. The removal itself
     * is posted to the UI thread by removeGiftView.
     */
    private fun clearTiming(){
        // Because the sweep runs only every 3 s, a row lives between 3 and 6 s after its last
        // update: one refreshed just after a sweep is still under 3 s old at the next sweep and
        // only goes on the one after that.
        timer?.schedule(object : TimerTask() {
            override fun run() = runOnUiThread {
                val childCount = ll_gift_group.childCount
                val currentTimeMillis = System.currentTimeMillis()
                for (i in 0 until childCount) {
                    val mIV = ll_gift_group.getChildAt(i).findViewById<ImageView>(R.id.iv_gift)
                    val tm = mIV.tag as Long
                    if (currentTimeMillis - tm >= 3 * 1000) {
                        removeGiftView(i)
                    }
                }
            }
        }, 0, (3 * 1000).toLong())


    }

    /**
     * The row is captured now, but it is removed by index when its slide-out ends; outAnim is
     * shared, so this listener replaces any earlier one.
     */
    private fun removeGiftView(index: Int) {
        val giftView = ll_gift_group.getChildAt(index)
        outAnim?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationRepeat(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                ll_gift_group.removeViewAt(index)
            }
        })
        // Posting the start to the UI thread lets callers on other threads use this method.
        runOnUiThread { giftView.startAnimation(outAnim) }
    }
    /**
     * Wires the send and recharge buttons in the gift panel, then asks the server for the gift
     * list.
     */
    private fun loadGift() {
        send_gift_btn.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (chooseGift != null) {
                    val gift = chooseGift!!.gift
                    val gPrice = gift!!.price
                    val coin = SPUserUtils.getInstance().coin
                    // The stored coin balance is a string parsed to Int: a price of 50 against
                    // "30" shows a toast and opens billing, while 30 against "30" sends the gift.
                    if (gPrice > Integer.parseInt(coin)) {
                        ToastUtil.showShort(resources.getString(R.string.diamond_not_enough))
                        AppManager.getAppManager().simpleStartActivity(this@MatchVideoActivity, Intent(this@MatchVideoActivity, GoogleBillingActivity::class.java))
                    } else {
                        // A successful send comes back as the send-ack branch of ResWithData,
                        // which builds the chat row from chooseGift.
                        TcpRequestHelper.getInstance().sendCallGift(peerUid, gift.id, 0)
                    }
                } else {
                    ToastUtil.showShort("please choose a gift")
                }

            }

        })
        send_recharge_now.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                AppManager.getAppManager().simpleStartActivity(this@MatchVideoActivity, Intent(this@MatchVideoActivity, GoogleBillingActivity::class.java))
            }

        })

        showGiftData()
    }

    /**
     * The loading spinner stays up until updateGiftList hides it when the reply arrives.
     */
    private fun showGiftData() {
        LogUtil.d("ChooseGiftActivity", "showGiftData start")
        send_gift_loading.visibility = View.VISIBLE
        // request gifts
        TcpRequestHelper.getInstance().getGiftList(1)
    }

    /**
     * Copies the server's gift list into giftList and shows the grid; with a null message it only
     * hides the spinner.
     */
    private fun updateGiftList(giftListMsg: Gift.gift_list?) {
        LogUtil.d("ChooseGiftActivity", "updateGiftList start")
        send_gift_loading.visibility = View.GONE
        if (giftListMsg != null) {
            // gift item
            val listCount = giftListMsg.listCount
            val giftsItem = giftListMsg.listList
            for (i in 0 until listCount) {
                val gift = giftsItem[i]
                val chooseGiftBean = ChooseGiftBean()
                chooseGiftBean.gift = gift
                // The first gift is preselected and becomes chooseGift, so the send button works
                // without a tap.
                if (i == 0) {
                    chooseGiftBean.isSelect = true
                    chooseGift = chooseGiftBean
                } else {
                    chooseGiftBean.isSelect = false
                }
                giftList.add(chooseGiftBean)
            }
            LogUtil.d("MvpActivity", "updateGiftList listCount:$listCount giftList:$giftList")
            setGiftListAdapter(send_gift_list_rv)
        }
    }
    private fun setGiftListAdapter(rvList: RecyclerView) {
        // A four-column vertical grid.
        rvList.layoutManager = GridLayoutManager(this, 4, LinearLayoutManager.VERTICAL, false)
        giftAdapter = SendGiftAdapter(this, giftList)
        rvList.adapter = giftAdapter
        giftAdapter?.setOnItemClickListener(onGiftItemClickListener)
    }
    /**
     * A tap clears every selection flag, marks the tapped gift, redraws the whole grid and makes
     * that gift the one sent.
     */
    private val onGiftItemClickListener = object : OnItemClickListener {
        override fun onItemClick(view: View, position: Int) {
            val tappedGift = giftList[position]
            for (i in giftList.indices) {
                val gift = giftList[i]
                if (gift.isSelect) {
                    gift.isSelect = false
                }
                tappedGift.isSelect = true
            }
            if (giftAdapter != null) {
                giftAdapter!!.notifyDataSetChanged()
            }
            chooseGift = tappedGift
            LogUtil.d("MvpActivity", "choose gift:$chooseGift")
        }

        override fun onVoiceItemClick(view: View, path: String, bucket: String, iv_voice: ImageView?, cv: CustomProgressBarTwo?) {}

        override fun onImageVideoItemClick(dataType: Int, inmageUrlList: ArrayList<PostMediaBean>, position: Int) {}
    }

    /**
     * Stops the preview and frees the camera, then removes this activity as the surface callback
     * so later surface events no longer reopen the camera; errors are only logged.
     */
    fun release() { // 关闭相机，即放开相机给其他应用使用
        try {
            if (mCamera != null) {
                mCamera!!.stopPreview()
                mCamera!!.release()
                mCamera = null
            }
            if (mHolder != null) {
                mHolder!!.removeCallback(this)
                mHolder = null
            }
            if (surfaceView != null) {
                surfaceView = null
            }
        } catch (e: RuntimeException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Does part of releaseResources' teardown but leaves the camera, the peer countdown and the
     * players alone.
     */
    fun quitRelease() {
        MsgService.closeListener(TAG)
        timer?.cancel()
        handler = null
        activity = null
    }

    /**
     * All replies are handled on the UI thread, and only those whose target string contains TAG
     * are acted on.
     */
    override fun ResWithData(msgCode: String?, data: Any?, targetImpl: Any?) {
        runOnUiThread {
            if ("$targetImpl".contains(TAG)) {
                when (msgCode) {
                    "a7778c75" -> {//a7778c75:礼物列表返回
                        // The gift-list reply fills the grid through updateGiftList.
                        val gift_list = data as Gift.gift_list
                        updateGiftList(gift_list)
                    }
                    "a7778c76" -> {//a7778c76:有人给主播送了礼物
                        val receiveLiveGift = data as Gift.receive_live_gift
                        val giftId = receiveLiveGift.id
                        val giftUrl = receiveLiveGift.url
                        val price = receiveLiveGift.price
                        val giftName = receiveLiveGift.name
                        val giftDesc = receiveLiveGift.desc
                        LogUtil.d(TAG, "ResWithData CRC_RECEIVE_LIVE_GIFT giftId:" + giftId +
                                " url:" + giftUrl + " price:" + price + " name:" + giftName + " desc:" + giftDesc +
                                " peerName:" + peerName + " peerAvatar:" + peerAvatar + " peerUid:" + peerUid)
                        // A gift received by the peer is shown under the peer's name and avatar as
                        // type 39, while the user's own sends use type 38; both go through
                        // addGift, so repeats merge.
                        val sendGiftBean = SendGiftBean()
                        sendGiftBean.name = peerName
                        sendGiftBean.avatar = peerAvatar
                        sendGiftBean.giftId = giftId
                        sendGiftBean.giftName = giftName
                        sendGiftBean.giftDesc = giftDesc
                        sendGiftBean.giftImg = giftUrl
                        sendGiftBean.uid = peerUid

                        val videoChatBean = VideoChatBean()
                        videoChatBean.type = 39
                        videoChatBean.sendGiftBean = sendGiftBean
                        addGift(videoChatBean)
                    }
                    "a7778c78" -> {//a7778c78:送礼成功返回
                        val fp = data as String
                        LogUtil.d(TAG, "ResWithData CRC_SEND_LIVE_GIFT_ACK fp:$fp")
                        val sendGiftBean = SendGiftBean()
                        sendGiftBean.name = SPUserUtils.getInstance().nickName
                        sendGiftBean.avatar = SPUserUtils.getInstance().avatar
                        sendGiftBean.uid = SPUserUtils.getInstance().uid
                        // The gift details come from chooseGift as it is when the ack arrives.
                        sendGiftBean.giftId = chooseGift!!.gift!!.id
                        sendGiftBean.giftName = chooseGift!!.gift!!.name
                        sendGiftBean.giftDesc = chooseGift!!.gift!!.desc
                        sendGiftBean.giftImg = chooseGift!!.gift!!.url
                        val videoChatBean = VideoChatBean()
                        videoChatBean.type = 38
                        videoChatBean.sendGiftBean = sendGiftBean
                        addGift(videoChatBean)
                    }
                    "a7778d01" -> {//付费添加好友
                        val req = data as MsgContact.req_add_contact_pay_ack
                        var state = req.state
                        var price = req.diamond //好友价格
                        // State 0 takes the price off the local balance and sends the request, 1
                        // sends the request without touching the balance, 2 opens the billing
                        // dialog, and any other state is ignored.
                        when (state) {
                            0 -> {//余额够，立即扣钱，添加好友
                                val coin = SPUserUtils.getInstance().coin.toDouble()
                                // Only the locally stored balance changes here: for example, a
                                // balance of 100 and a price of 30 stores 70.
                                SPUserUtils.getInstance().setCoin(coin - price)
                                //扣钱成功后，发送添加好友请求
                                TcpRequestHelper.getInstance().requestAddFriend(peerUid, "")
                                // The add button is disabled so the same request can't be sent
                                // twice from this screen.
                                agroa_iv_add_friends.isEnabled = false
                                Toast.makeText(this, resources.getString(R.string.send_request_add_friend_suceess),
                                    Toast.LENGTH_SHORT).show()

                            }
                            1 -> {
                                TcpRequestHelper.getInstance().requestAddFriend(peerUid, "")
                                agroa_iv_add_friends.isEnabled = false
                                Toast.makeText(this, resources.getString(R.string.send_request_add_friend_suceess),
                                    Toast.LENGTH_SHORT).show()
                            }
                            // Opening the billing dialog pauses this activity, and onPause then
                            // finishes it.
                            2 -> {
                                AppManager.getAppManager().simpleStartActivity(this, Intent(this, GoogleBillingDialogActivity::class.java))
                                overridePendingTransition(R.anim.bottom_dialog_in, 0)
                            }
                            else -> {

                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Loads the button animation, then replays it every 5 s from now on; a java.util.TimerTask can
     * be scheduled only once, so a second call would throw IllegalStateException.
     */
    private fun animationGame() {
        open_gift_iv.setAnimation("gift.zip")
        if (timer == null) {
            timer = Timer()
        }
        timer!!.schedule(timerTask, 0, 5000)
    }

    /**
     * Fills the in-call header, taking country, age and gender from RtcEngineManager and the
     * avatar and name from the fields set in onCreate.
     */
    private fun showPlus() {
        /**************** show plus heads****************/
        plus_show_ll.visibility = View.VISIBLE
        //头像
        user_avatar.showAvatar(peerAvatar,peerName,this,null)
        //名称
        user_name_tv.text = peerName
        //国家
        val countryIcon = CountryUtils.getRegionFlag(this, RtcEngineManager.getRtcEngineManager().country_code)
        iv_host_country_icon.setBackgroundResource(countryIcon)
        //年龄
        tv_host_age.text = TimeUtils.getAge(RtcEngineManager.getRtcEngineManager().age)
        //性别
        val gender : Int = RtcEngineManager.getRtcEngineManager().gender
        // 1 gets the male icon and background and 2 the female ones; any other value keeps the
        // layout defaults.
        when(gender){
            1 ->{
                iv_host_gender_icon.setImageResource(R.mipmap.ic_male)
                ll_host_gender_bg.setBackgroundResource(R.drawable.male_shape)
            }
            2 ->{
                iv_host_gender_icon.setImageResource(R.mipmap.ic_female)
                ll_host_gender_bg.setBackgroundResource(R.drawable.female_shape)
            }
        }

        /*********Best num*******************/
        if (isBestNum) {
            // isBestNum only changes how the peer's name text is styled.
            UserNameUtils.getInstance().setTextColorStyles(user_name_tv)
        }
    }

    /**
     * Adds a full-size player to main_view, starts it on the given URL, and lets its callbacks
     * drive the rest of the call.
     */
    private fun initRemoteVideo(videoUrl: String) = main_view.run {
        LogUtil.d(TAG, "---video-url---$videoUrl")
        val player = JzVideoAutoPlayer(this@MatchVideoActivity)
        jzVideoAutoPlay = player
        player.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        addView(player)
        player.setUp(videoUrl, "", 1)
        // SAVE_PROGRESS is set through the class, so it applies to every instance, not only this
        // player.
        JzVideoAutoPlayer.SAVE_PROGRESS = false
        player.startVideoAfterPreloading()
        player.setOnStatusCompleteListener(object :JzVideoAutoPlayer.OnStatusCompleteListener{
            override fun onComplete() {
                // The call ends when the video ends.
                AppManager.getAppManager().finishActivity(this@MatchVideoActivity)
            }

            // Playback starting ends the connecting phase: the header swaps in, the add-friend
            // prompt and gift animation start, and a 20 s recharge banner shows if the balance is
            // below modelPrice.
            override fun startPlay() {
                showAddFriends()
                showConnectState(false)
                LogUtil.d(TAG, "isRestorer:$isRestorer isJoin:$isJoin")
                animationGame()
                if (modelPrice > SPUserUtils.getInstance().coin.toDouble()) {
                    countDownTime(CUTDOWN_TIME)
                }
            }

            override fun onProgress(progress: Int, position: Long, duration: Long) {
                LogUtil.d(TAG, "---progress---$progress---position---$position---duration---$duration")
                // Position 0 shows 00:00, otherwise the library's time string; position 21500 ms,
                // for example, gives playTime 21.
                tv_video_call_time.text = if (position != 0L){
                    JZUtils.stringForTime(position)
                }else{
                    "00:00"
                }
                playTime = position / 1000
                // Once past 20 s, a balance above modelPrice sets deduction and stops the checks;
                // otherwise billing opens, and the check runs again on later callbacks while
                // deduction stays false. Equal amounts count as too little, since the comparison
                // is strict.
                if (!deduction && position > 20 * 1000) {
                    if (modelPrice < SPUserUtils.getInstance().coin.toDouble()) {
                        deduction = true
                    } else {
                        startActivity(Intent(this@MatchVideoActivity, GoogleBillingActivity::class.java))
                    }
                }
            }

            override fun onError(what: Int, extra: Int) {
                LogUtil.d(TAG, "---onError---$what---extra---$extra")
                // Any playback error ends the call after logging what and extra.
                AppManager.getAppManager().finishActivity(this@MatchVideoActivity)
            }
        })
    }

    /**
     * Adds a full-size SurfaceView to the local container and listens for its surface; the camera
     * opens in surfaceCreated, not here.
     */
    private fun initCamera() {
        surfaceView = SurfaceView(this)
        surfaceView!!.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        local_video_view_container.addView(surfaceView)
        mHolder = surfaceView!!.holder
        mHolder!!.addCallback(this)
        mHolder!!.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)
    }

    /**
     * Finds cameras facing the chosen way, stores the high-quality recorder profile of each match
     * as the preview size and opens it; with several matches the last one stays open, because each
     * CameraStart closes the one before.
     */
    private fun CameraSetting(cameraPosition: Int) {
        LogUtil.d(TAG, "CameraSetting::cameraPosition is: $cameraPosition")
        this.cameraPosition = cameraPosition
        val cameraInfo = Camera.CameraInfo()
        val numberOfCameras = Camera.getNumberOfCameras()
        for (i in 0 until numberOfCameras) {
            if (cameraPosition == CAMERA_FACING_BACK) {
                Camera.getCameraInfo(i, cameraInfo)
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    // The profile's frame width and height are used as the preview size in
                    // CameraStart.
                    profile = CamcorderProfile.get(i, CamcorderProfile.QUALITY_HIGH)
                    CameraStart(i)
                    // angle records the sensor orientation of the opened camera; the code here
                    // only logs it.
                    angle = cameraInfo.orientation
                }
            } else {
                Camera.getCameraInfo(i, cameraInfo)
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    profile = CamcorderProfile.get(i, CamcorderProfile.QUALITY_HIGH)
                    CameraStart(i)
                    angle = cameraInfo.orientation
                    LogUtil.d(TAG, "CameraSetting::CAMERA_FACING_FRONT angle is: $angle")
                }
            }
        }
    }

    /**
     * Closes any open camera, opens the given index and rotates its preview, sets preview size and
     * focus from profile, then attaches the surface and starts the preview; if opening fails it
     * returns with mCamera null.
     */
    private fun CameraStart(cameraId: Int) {
        LogUtil.d(TAG, "CameraStart:: angle is: $angle and camera id is: $cameraId")
        if (null != mCamera) {
            try {
                mCamera!!.stopPreview()
                mCamera!!.release()
                mCamera = null
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        try {
            mCamera = Camera.open(cameraId)
            // One device model on the front camera gets 270 degrees; every other case gets 90.
            if ("Nexus6P" == DeviceUtils.getModel() && cameraPosition == CAMERA_FACING_FRONT) {
                mCamera!!.setDisplayOrientation(270)
            } else {
                mCamera!!.setDisplayOrientation(90)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }
        try {
            val p = mCamera!!.parameters
            // Preview and picture sizes both come from the profile chosen in CameraSetting, which
            // must have been set first.
            p.setPreviewSize(profile!!.videoFrameWidth, profile!!.videoFrameHeight)
            p.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO
            p.setPictureSize(profile!!.videoFrameWidth, profile!!.videoFrameHeight)
            mCamera!!.parameters = p
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            // Only IOException is caught here, so other runtime errors from these calls reach the
            // caller.
            mCamera!!.setPreviewDisplay(mHolder)
            mCamera!!.startPreview()
            mCamera!!.cancelAutoFocus()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        // The camera opens only once the surface exists, using the facing chosen so far.
        CameraSetting(cameraPosition)
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
    }

    /**
     * Each surface change closes and reopens the camera through CameraSetting, so rotation or
     * resize events restart the preview.
     */
    override fun surfaceChanged(p0: SurfaceHolder, p1: Int, p2: Int, p3: Int) {
        if (mHolder!!.surface == null) {
            return
        }
        CameraSetting(cameraPosition)
    }

    /**
     * Guard that lets releaseResources run only once.
     */
    private var isDestroyeds = false
    private var mRemoteUid: Int = -1
    private var mSelfUid: Int = 0
    /**
     * Playback position in whole seconds, updated by onProgress and reported in onPause.
     */
    private var playTime: Long = 0
    private var CURRENTSTATE = -1
    private var peerUid = 0
    private var roomId :String? = null

    /**
     * Pulses a view's scale from 1.3 back to 1 over 200 ms; a new pulse first strips listeners
     * from the previous one, then cancels and ends it, so two never overlap.
     */
    class NumberAnim {
        private var lastAnimator: Animator? = null
        fun showAnimator(v: View) {
            if (lastAnimator != null) {
                lastAnimator!!.removeAllListeners()
                lastAnimator!!.cancel()
                lastAnimator!!.end()
            }
            val animator1 = ObjectAnimator.ofFloat(v, "scaleX", 1.3f, 1f)
            val animator2 = ObjectAnimator.ofFloat(v, "scaleY", 1.3f, 1f)
            val animatorSet = AnimatorSet()
            animatorSet.playTogether(animator1, animator2)
            animatorSet.duration = 200
            lastAnimator = animatorSet
            animatorSet.start()
        }
    }

    // replays the gift button animation on every timer tick
    private val timerTask: TimerTask = object : TimerTask() {
        // Timer tasks run on the timer's own thread, so the animation call is posted to the UI
        // thread.
        override fun run() {
            runOnUiThread { open_gift_iv.playAnimation() }
        }
    }

    /**
     * The connecting panel and the in-call panel are exclusive: exactly one of them is visible.
     */
    private fun showConnectState(isShow: Boolean){
        LogUtil.d("MatchActivity", "showConnectState start isShow:$isShow")
        rlConnect.visibility = if(isShow) View.VISIBLE else View.GONE
        rlCall.visibility = if(isShow) View.GONE else View.VISIBLE
    }

    /**
     * Draws the connecting panel from the intent's country code, birth and cover, but takes gender
     * from RtcEngineManager; the cover image is loaded and shown only when the cover URL is not
     * empty.
     */
    private fun updateHostInfo(){
        //国家旗帜
        iv_host_country_icon_connect.setImageResource(CountryUtils.getRegionFlag(this, countryCode))
        //名称
        tv_host_name.text = peerName
        //年龄
        tv_host_age_connect.text = TimeUtils.getAge(birth)
        //性别
        val instance = RtcEngineManager.getRtcEngineManager()
        if(instance.gender == 1){
            //男
            iv_host_gender_icon_connect.setImageResource(R.mipmap.ic_male)
            ll_host_gender_bg_connect.setBackgroundResource(R.drawable.male_shape)
        }else if(instance.gender == 2){
            //女
            iv_host_gender_icon_connect.setImageResource(R.mipmap.ic_female)
            ll_host_gender_bg_connect.setBackgroundResource(R.drawable.female_shape)
        }
        iv_host_avatar.showAvatar(peerAvatar, peerName, this, null)
        ll_host_top_layout.visibility = View.VISIBLE
        if(!TextUtils.isEmpty(cover)){
            iv_host_cover.let {
                Glide.with(it.context).load(cover).thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv_host_cover)
                it.visibility = View.VISIBLE
            }
        }
    }

    //输入框监听
    private var textWatcher: TextWatcher = object : TextWatcher {
        // Limit, in characters, on the trimmed message text.
        private val maxLen = 1300
        override fun beforeTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {

        }

        override fun onTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {

        }

        // Whitespace-only input counts as empty and disables send; otherwise send is enabled and
        // the trimmed text is capped.
        override fun afterTextChanged(p0: Editable) {
            inputText = edit_text.text.toString().trim()
            if (!TextUtils.isEmpty(inputText)) {
                emotion_send.setImageResource(R.mipmap.videoing_message_send_click)
                emotion_send.isEnabled = true

                // For example, 1305 characters are cut to 1300, written back with the cursor at
                // the end, and a toast is shown.
                if (inputText.length > maxLen) {
                    inputText = inputText.substring(0,maxLen)
                    // setText calls afterTextChanged again, but the text is now within maxLen, so
                    // the cut happens only once.
                    edit_text.setText(inputText)
                    edit_text.setSelection(inputText.length)
                    ToastUtil.showShort(mActivity.getString(R.string.word_limt_hint))
                }

            } else {
                emotion_send.setImageResource(R.mipmap.videoing_message_send_nor)
                emotion_send.isEnabled = false
            }
        }


    }

}
