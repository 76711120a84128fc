/*
 * Runs the screen for a one-to-one video call on an RTC engine. It reads the call details from the
 * launching intent and copies them into RtcEngineManager. It shows the local camera in a small
 * container and the remote stream full screen, and a tap swaps the two. Engine callbacks (join
 * success, first remote frame, user offline) arrive through IRtcEngineEventCallBackHandler and are
 * moved onto the UI thread. Server pushes arrive through MsgService's ResWithData and feed the
 * chat list, gift rows and the low-balance exit. Several timers (call-time refresh, gift-button
 * replay, gift-banner cleanup, balance countdown) run beside the call, and releaseResources
 * cancels them once, guarded by isDestroyeds. Leaving for the floating window hands the call state
 * to the service, and a later restore reads it back through the "isRestorer" extras.
 */
package com.fenleren.batmessage.activity

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.util.Patterns
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.TranslateAnimation
import android.view.inputmethod.InputMethodManager
import android.webkit.URLUtil
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import batprotobuf.Gateway
import batprotobuf.Gift

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.google.gson.Gson
import com.fenleren.agora.AgoraBean
import com.fenleren.agora.IRtcEngineEventCallBackHandler
import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batlibrary.utils.Constants
import com.fenleren.batlibrary.utils.LanguageUtils
import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batlibrary.utils.NettyMsgUtils
import com.fenleren.batlibrary.utils.SPCommonUtils
import com.fenleren.batlibrary.utils.SPUserUtils
import com.fenleren.batmessage.BaseRtcEngineManager
import com.fenleren.batmessage.FacePositionListener
import com.fenleren.batmessage.LiveRtcEngineManager
import com.fenleren.batmessage.R
import com.fenleren.batmessage.adapter.SendGiftAdapter
import com.fenleren.batmessage.adapter.VideoChatAdapter
import com.fenleren.batmessage.applicatioin.Iapplication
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

import io.agora.advancedvideo.rawdata.MediaDataVideoObserver
import io.agora.rtc.IRtcEngineEventHandler
import io.agora.rtc.RtcEngine
import io.agora.rtc.video.VideoCanvas

import java.lang.ref.SoftReference
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

import jp.wasabeef.glide.transformations.BlurTransformation
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

import kotlinx.android.synthetic.main.activity_agora_video.*

class AgoraVideoChatActivity : MvpActivity(), IRtcEngineEventCallBackHandler, View.OnClickListener,
    MsgService.ResDataListener, MediaDataVideoObserver {
    // Value written to CURRENTSTATE when the call moves into the floating window. leaveChannel
    // only leaves the engine channel when CURRENTSTATE equals ACTION_WORKER_HUNG_UP (1), so a
    // screen closed with this value keeps the call joined.
    private val ACTION_WORKER_SHOW_WINDOW = 2
    // Entry and exit slides for the gift banner rows in ll_gift_group, loaded in initAnim. Each is
    // one shared object, so every new listener set on it replaces the one before.
    private var inAnim: TranslateAnimation? = null
    private var outAnim: TranslateAnimation? = null
    // Slide-in and slide-out for the add-friends banner (tvLinearLayout), used by showAddFriends
    // and hideAddFriends.
    private var inFriendsAnim: TranslateAnimation? = null
    private var outFriendsAnim: TranslateAnimation? = null
    private var activity: Activity? = null
    // Surface bound to the remote uid. showBigLive and switchSmallOrBigLive replace it with a
    // freshly created renderer view each time.
    private var mRemoteView: SurfaceView? = null
    // Small preview container. It holds the local surface when mBigViewState is 0 and the remote
    // surface after a swap to 1.
    private var mLocalContainer: FrameLayout? = null
    private var mLocalView: SurfaceView? = null
    // Held only as soft references; leaveChannel detaches any click listener from the referenced
    // surface before dropping the reference.
    private var mSmallSurfaceView: SoftReference<SurfaceView>? = null
    private var mBigSurfaceView: SoftReference<SurfaceView>? = null
    private var tvLinearLayout: LinearLayout? = null
    private var tvTimeLinearLayout: LinearLayout? = null
    private var tvCallTime: TextView? = null
    private var mIntent: Intent? = null
    // Channel name from the "room_id" extra, also sent with quitRoom, chat messages, blur requests
    // and the call summary.
    internal var roomId: String? = null
    // Main-thread handler that drives the call-time runnable. It is created only on the restore
    // path, and releaseResources sets it to null so the runnable's safe call stops rescheduling.
    internal var handler: Handler? = null
    // When true, no token is read from the intent and showSmallLive skips joinChannel, because the
    // channel is already joined.
    private var isRestorer = false//是否是通过悬浮窗进入

    // Own engine uid, set in onJoinChannelSuccess or from the "selfUid" extra on restore, where -1
    // means it is unknown.
    private var mSelfUid = 0
    private var isJoin = false
    private var mLocalVideoCanvas: VideoCanvas? = null
    private var mRemoteVideoCanvas: VideoCanvas? = null
    // 0 means the remote stream is full screen and the local one small; 1 means they are swapped.
    // Only switchSmallOrBigLive flips it.
    private var mBigViewState = 0
    private var mMuted = false
    private var mMutedCamer = false
    // -1 until a remote frame is decoded or the uid is restored. onKeyDown and doChangeSmallView
    // refuse the floating window while it is -1.
    private var mRemoteUid = -1
    // Makes releaseResources run once, although both onPause (when finishing) and onDestroy call
    // it.
    private var isDestroyeds = false
    // Compared in leaveChannel against ACTION_WORKER_HUNG_UP; onClick and onKeyDown set it to
    // ACTION_WORKER_SHOW_WINDOW before leaving the screen.
    internal var CURRENTSTATE = -1
    internal val ACTION_WORKER_HUNG_UP = 1

    private var sp: SharedPreferences? = null
    private var isGoodfriend = false
    private var isBestNum = false
    internal var peerUid = 0

    // One NumberAnim shared by every gift banner, so a new count pop cancels any pop still running
    // on another banner.
    private var giftNumberAnim: NumberAnim? = null
    private var giftAdapter: SendGiftAdapter? = null
    internal var chooseGift: ChooseGiftBean? = null
    // Backing list of the gift grid. updateGiftList appends to it and marks the first entry as
    // selected.
    private var giftList = ArrayList<ChooseGiftBean>()
    var msgIncreasId = 0

    private var mInputManager: InputMethodManager? = null
    // Trimmed content of edit_text, kept current by textWatcher. The send button reads it instead
    // of the field itself.
    private var inputText = ""
    internal var peerName = ""
    internal var peerAvatar = ""
    internal var isLive = false
    internal var videoChatAdapter: VideoChatAdapter? = null
    private var giftInAnim: TranslateAnimation? = null
    private var giftOutAnim: TranslateAnimation? = null
    private var exitHandler: Handler? = null
    private var exitPeer: CountDownTimer? = null
    // isOngoing is true while the hang-up countdown runs. isQuiting makes sure quitRoom is sent at
    // most once.
    private var isOngoing = false
    private var isQuiting = false
    private var handlerPeer: Handler? = null
    internal var timerPeer: CountDownTimer? = null
    // Stays -1 when the intent has no "userType" extra; passed on to RtcEngineManager and the
    // floating window bean.
    private var userType = -1//主播或者用户

    // Step in milliseconds for both the call-time refresh and the hang-up countdown.
    val time = 1000L
    private var plusCircle: String? = null
    private var plusStep: Int? = null
    // Last call-time string read from the service, sent as "call_time" to the summary screen. It
    // only changes while the refresh runnable is running.
    private var totalTime = ""
    // Created here and reused by animationGame, which creates a new Timer only if this one is
    // null.
    private var timer: Timer? = Timer()
    // Kept so releaseResources can cancel the 3-second banner cleanup started by clearTiming.
    private var giftClearTimer: Timer? = null
    private var token = ""
    private var call_time = ""
    // Read from the "isMatch" extra with default false. It also gates the face-based blur requests
    // and, together with isLive, whether the local view can be tapped to swap.
    internal var isMatch = true//是否要模糊处理
    private var isShowMenu = true

    // Set only by the tap on blur_ll.
    internal var isCloseBlur = false//是否手动关闭过模糊效果


    // Replaces any running balance countdown with a new AgoraCountDownTimer, passing peerTime in
    // milliseconds and a 1000 ms step. Example: peerTime 60 gives 60000 ms. The old timer is
    // cancelled first so two countdowns never run together.
    internal fun countDownTime(peerTime: Int, buyTime: Int) {
        LogUtil.d(TAG, "countDownTime is start peerTime:" + peerTime + " buyTime:" + buyTime)
        if (timerPeer != null) {
            timerPeer!!.cancel()
            timerPeer = null
        }
        timerPeer = AgoraCountDownTimer(this, buyTime, peerTime, (peerTime * 1000).toLong(), 1000L)
        timerPeer!!.start()
    }

    // Counter of the two-tap hang-up. 5 is the idle value, and 1 to 4 means a countdown is
    // showing.
    private var exitTimes = 5

    // Switches between the blur cover (blur_ll, blur_center and blur_bg visible, main_view gone)
    // and the live remote video, and records the state on Iapplication. onCreate and the blur_ll
    // tap set the same four views directly without recording it.
    internal fun changeBlurView(isBlur: Boolean) {
        Iapplication.getInstance().setBlur(isBlur)
        if (isBlur) {
            blur_ll.visibility = View.VISIBLE
            blur_center.visibility = View.VISIBLE
            main_view.visibility = View.GONE
            blur_bg.visibility = View.VISIBLE
        } else {
            blur_ll.visibility = View.GONE
            blur_center.visibility = View.GONE
            main_view.visibility = View.VISIBLE
            blur_bg.visibility = View.GONE
        }
    }

    fun openBlur() {
    }

    fun clearBlur() {
    }

    // Hang-up needs two taps. The first shows 5 and starts a one-second countdown; a tap while the
    // counter shows 1 to 4 sends quitRoom. Trace: tap shows 5; after 1 s it shows 4; a tap now
    // sends quitRoom. With no second tap the counter reaches 0, hides and resets to 5.
    private fun countDownLiveTime() {
        if (1 <= exitTimes && 4 >= exitTimes) {//倒计时进行中再次点击则退出房间
            if (!isQuiting) {
                TcpRequestHelper.getInstance().quitRoom(roomId)
                isQuiting = true
            }
            return
        }
        // During the first second exitTimes is still 5, so a second tap lands here and is ignored.
        if (isOngoing) {
            return
        }
        // The Handler binds to the calling thread's looper. onClick runs on the main thread, so
        // the ticks that touch tv_exit_num run there too.
        if (exitHandler == null) {
            exitHandler = Handler()
        }
        // Each tick posts its next run before decrementing. At zero it removes that pending post
        // and nulls exitHandler, and any stray run then returns at the null check.
        val exitRunnable = object : Runnable {
            override fun run() {
                if (exitHandler == null) return
                exitHandler!!.postDelayed(this, time)
                exitTimes--
                if (exitTimes <= 0) {
                    tv_exit_num.text = "0"
                    tv_exit_num.visibility = View.GONE
                    exitTimes = 5
                    isOngoing = false
                    exitHandler!!.removeCallbacks(this)
                    exitHandler = null
                } else {
                    val exit = exitTimes.toString()
                    tv_exit_num.text = exit
                    tv_exit_num.visibility = View.VISIBLE
                }
            }
        }

        // isOngoing is set before the first post so that repeat taps during the first second are
        // ignored.
        isOngoing = true
        tv_exit_num.text = exitTimes.toString()
        tv_exit_num.visibility = View.VISIBLE
        exitHandler!!.postDelayed(exitRunnable, time)
    }

    // 每秒刷新通话时长
    var runnable: Runnable = object : Runnable {
        // Reschedules itself only while the service exists and handler is non-null. Once either is
        // gone the chain stops and the label keeps its last value.
        override fun run() {
            if (RtcEngineManager.getRtcEngineManager().getmService() != null) {
                totalTime = RtcEngineManager.getRtcEngineManager().getmService().startTime
                tv_video_call_time.text = totalTime
                handler?.postDelayed(this, time)
            }
        }
    }

    override fun onResume() {
        // The keep-screen-on flag added here is cleared in onPause, so it only holds while the
        // call screen is in front.
        super.onResume()
        getWindow().addFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )
        if (RtcEngineManager.getRtcEngineManager().getmService() != null) {
            RtcEngineManager.getRtcEngineManager().getmService().disWindow(1)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Order matters here. The push listener and the engine callback handler are registered
        // before any join, views are bound in initView before the extras are applied to them, and
        // the balance countdown starts after RtcEngineManager holds the call state.
        super.onCreate(savedInstanceState)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
        )
        setContentView(R.layout.activity_agora_video)
        activity = this
        MsgService.setDataListener(this, TAG)
        SoftKeyBoardListener.setListener(activity,
            object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
                override fun keyBoardShow(height: Int) {
                    agroa_ll_bottom.visibility = View.GONE
                }

                override fun keyBoardHide(height: Int) {
                    agroa_ll_bottom.visibility = View.VISIBLE

                }
            })
        mInputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        sp = getSharedPreferences(SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE)
        // Registered before showSmallLive schedules joinChannel so that onJoinChannelSuccess
        // reaches this screen; releaseResources removes it.
        BaseRtcEngineManager.getInstance().setIRtcEngineEventCallBackHandler(this)

        immersive()
        initView()
        mIntent = getIntent()

        if (null != mIntent) {
            isRestorer = getIntent().getBooleanExtra("isRestorer", false)
            peerUid = getIntent().getIntExtra("uid", 0)
            isJoin = getIntent().getBooleanExtra("isJoin", false)
            roomId = getIntent().getStringExtra("room_id")
            // The "name" and "avatar" extras are asserted non-null, and "token" too unless
            // restoring, so the launching intent must carry them or onCreate throws.
            peerName = getIntent().getStringExtra("name")!!
            peerAvatar = getIntent().getStringExtra("avatar")!!
            isGoodfriend = getIntent().getBooleanExtra("isGoodfriend", false)
            isBestNum = getIntent().getBooleanExtra("isBestNum", false)
            plusCircle = getIntent().getStringExtra("plusCircle")
            plusStep = getIntent().getIntExtra("plusStep", 0)
            isMatch = getIntent().getBooleanExtra("isMatch", false)
            userType = getIntent().getIntExtra("userType", -1)
            if (!isRestorer) {
                token = getIntent().getStringExtra("token")!!
            }

            // The local friend record decides friendship and overrides the "isGoodfriend" extra. A
            // missing record or status 0 means not a friend, with the add icon shown; any other
            // status hides the icon.
            val userFriendsInfoBean =
                UserFriendsHelper.getSingleton().getUserFriendsInfoBean(peerUid)
            LogUtil.d(TAG, "userFriendsInfoBean:" + userFriendsInfoBean)
            if (userFriendsInfoBean == null) {
                isGoodfriend = false
                agroa_iv_add_friends.visibility = View.VISIBLE
            } else if (userFriendsInfoBean.status == 0) {
                agroa_iv_add_friends.visibility = View.VISIBLE
                isGoodfriend = false
            } else {
                agroa_iv_add_friends.visibility = View.GONE
                isGoodfriend = true
            }
            // Copies the call details into the shared RtcEngineManager so the floating window and
            // the countdown read the same values as this screen.
            RtcEngineManager.getRtcEngineManager().setUserType(userType)
            RtcEngineManager.getRtcEngineManager().setAvatar(peerAvatar)
            RtcEngineManager.getRtcEngineManager().setRoomId(roomId)
            RtcEngineManager.getRtcEngineManager().setPeerName(peerName)
            RtcEngineManager.getRtcEngineManager().setGoodfriend(isGoodfriend)
            RtcEngineManager.getRtcEngineManager().setBestNum(isBestNum)
            RtcEngineManager.getRtcEngineManager().setUid(peerUid)
            //从悬浮窗恢复时重新显示双方画面
            if (isRestorer) {
                // Both uids must be other than -1. Otherwise no surfaces are rebound and the
                // call-time label is never refreshed on this path.
                mRemoteUid = getIntent().getIntExtra("remote_uid", -1)
                mSelfUid = getIntent().getIntExtra("selfUid", -1)
                if (mRemoteUid != -1 && mSelfUid != -1) {
                    agora_re_call.visibility = View.VISIBLE
                    showBigLive(mRemoteUid)
                    showSmallLive(mSelfUid)

                    // The call-time refresh is started here only; a fresh call does not start it
                    // in this method.
                    handler = Handler()
                    handler!!.postDelayed(runnable, time)
                }
            }
            showPlus()

            // In live mode the live manager gets the room and the peer as model; otherwise its
            // room is cleared to an empty string.
            if (isLive) {
                LiveRtcEngineManager.getInstance().setRoomId(roomId)
                LiveRtcEngineManager.getInstance().setModelId(peerUid)
            } else {
                LiveRtcEngineManager.getInstance().setRoomId("")
            }
        }
        LogUtil.d(TAG, "isRestorer:" + isRestorer + " isJoin:" + isJoin)
        // A new call that should join shows the local preview first, and showSmallLive then joins
        // with the stored own uid after 500 ms.
        if (!isRestorer && isJoin) {
            showSmallLive(SPUserUtils.getInstance().uid)
        }

        animationGame()

        // The remaining paid time is money minus buy. Example: money 300 and buy 120 give a
        // 180-second countdown, with 120 passed along as the bought time.
        countDownTime(
            RtcEngineManager.getRtcEngineManager().money - RtcEngineManager.getRtcEngineManager().buy,
            RtcEngineManager.getRtcEngineManager().buy
        )

        edit_text.addTextChangedListener(textWatcher)
        // Adds the message to the list before sending it, with the fresh message id as fp, state 1
        // and type 8. It then clears the field, which makes textWatcher disable the send button.
        // Empty trimmed text sends nothing.
        emotion_send.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (TextUtils.isEmpty(inputText)) {
                    return
                }
                val msgId = NettyMsgUtils.getInstance(Gson()).messageID.toString()
                val videoChatBean = VideoChatBean()
                videoChatBean.content = inputText
                videoChatBean.fp = msgId
                videoChatBean.state = 1
                videoChatBean.type = 8
                addText(videoChatBean)
                val languageLocal = LanguageUtils.getLanguageLocal(this@AgoraVideoChatActivity)
                TcpRequestHelper.getInstance().sendAgoraChat(
                    msgId,
                    peerUid,
                    inputText,
                    roomId,
                    languageLocal,
                    0
                )
                edit_text.setText("")
            }
        })

        if (!isRestorer) {
            openBlur()
        }

        // Sets the starting cover from isMatch: matched calls open behind the blur cover, and
        // others show the video at once.
        if (!isMatch) {
            blur_ll.visibility = View.GONE
            blur_center.visibility = View.GONE
            main_view.visibility = View.VISIBLE
            blur_bg.visibility = View.GONE
        } else {
            blur_ll.visibility = View.VISIBLE
            blur_center.visibility = View.VISIBLE
            main_view.visibility = View.GONE
            blur_bg.visibility = View.VISIBLE
        }

        // A manual tap removes the cover for the rest of this screen and sets isCloseBlur.
        blur_ll.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                isCloseBlur = true
                blur_ll.visibility = View.GONE
                blur_center.visibility = View.GONE
                main_view.visibility = View.VISIBLE
                blur_bg.visibility = View.GONE
            }
        })

        // Fills the cover background with the peer avatar, center-cropped, blurred with radius 25
        // at sampling 2 and given 20 px rounded corners. It is never cached on disk.
        Glide.with(this)
            .load(peerAvatar)
            .apply(
                RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(false)
                    .transform(
                        CenterCrop(), BlurTransformation(25, 2),
                        RoundedCornersTransformation(
                            20,
                            0,
                            RoundedCornersTransformation.CornerType.ALL
                        )
                    )
            )
            .into(blur_bg)
    }

    // True after a request to lift the blur has been sent because a face was seen. The face
    // listener flips it so each change sends one request, not one per frame.
    private var isSendBlur = false

    private fun initView() {
        // Background alphas 40 and 20 are out of 255, so both bars stay mostly transparent over
        // the video.
        mLocalContainer = findViewById(R.id.local_video_view_container)
        tvLinearLayout = findViewById(R.id.ll_left_to_right)
        tvLinearLayout!!.getBackground().setAlpha(40)
        tvTimeLinearLayout = findViewById(R.id.ago_ll_time_alpha)
        tvTimeLinearLayout!!.visibility = View.VISIBLE
        tvTimeLinearLayout!!.getBackground().setAlpha(20)
        main_rl.setOnClickListener(this)
        agora_video_hang_up.setOnClickListener(this)
        agora_change_small.setOnClickListener(this)
        agora_action_voice.setOnClickListener(this)
        open_gift_iv.setOnClickListener(this)
        // Users of type 3 get no gift button.
        if (SPUserUtils.getInstance().userType == 3) {
            open_gift_iv.visibility = View.GONE
        } else {
            open_gift_iv.visibility = View.VISIBLE
        }
        agora_iv_camera_switch.setOnClickListener(this)
        agroa_iv_add_friends.setOnClickListener(this)
        send_gift_ll.setOnClickListener(this)
        agroa_tv_charge.setOnClickListener(this)
        agroa_add_tv_friends.setOnClickListener(this)

        //定时清除过期的礼物控件
        clearTiming()
        initAnim()
        loadGift()
        initChatView()

    }

    // Merges repeated gifts into one chat row. If the last row is a gift with the same giftId and
    // sender uid, its count goes up by one and only that row is redrawn; otherwise a new row is
    // appended and the list scrolls. Example: A sends a rose twice gives one row with count+1,
    // while A then B sending roses gives two rows. The incoming sendGiftBean must not be null.
    internal fun addGift(videoChatBean: VideoChatBean) {
        val giftBean = videoChatBean.sendGiftBean!!
        val giftId = giftBean.giftId
        val uid = giftBean.uid
        val adapterItemCount = videoChatAdapter!!.itemCount
        LogUtil.d(
            TAG,
            "addGift itemCount:" + adapterItemCount + " from:" + uid + " giftId:" + giftId
        )
        if (adapterItemCount <= 0) {
            videoChatAdapter?.addData(videoChatBean)
            chat_list.smoothScrollToPosition(videoChatAdapter!!.itemCount)
        } else {
            val lastVideoChatBean =
                videoChatAdapter!!.data[videoChatAdapter!!.itemCount - 1]
            LogUtil.d("AgoraVideoChatActivity", "addGift lastBean:" + lastVideoChatBean)
            // A text row at the end always starts a new gift row, even if an older row holds the
            // same gift.
            if (null == lastVideoChatBean.sendGiftBean) {
                videoChatAdapter?.addData(videoChatBean)
                chat_list.smoothScrollToPosition(videoChatAdapter!!.itemCount)
                return
            }
            val old_gift_id = lastVideoChatBean.sendGiftBean!!.giftId
            val old_user_id = lastVideoChatBean.sendGiftBean!!.uid
            val new_user_id = giftBean.uid
            var count = lastVideoChatBean.sendGiftBean!!.count
            if (old_gift_id == giftId && old_user_id == new_user_id) {
                lastVideoChatBean.sendGiftBean.count = count + 1
                videoChatAdapter?.run {
                    notifyItemChanged(videoChatAdapter!!.itemCount - 1)
                }


            } else {
                videoChatAdapter?.addData(videoChatBean)
                chat_list.smoothScrollToPosition(videoChatAdapter!!.itemCount)
            }
        }


    }

    internal fun addText(videoChatBean: VideoChatBean) {
        // The list scrolls to the item count after appending, which is one past the last index.
        videoChatAdapter?.addData(videoChatBean)
        chat_list.smoothScrollToPosition(videoChatAdapter!!.itemCount)
    }

    private fun initChatView() {
        // stackFromEnd keeps a short chat pinned to the bottom, next to the input bar.
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        layoutManager.stackFromEnd = true
        chat_list.layoutManager = layoutManager

        videoChatAdapter = VideoChatAdapter(this)
        chat_list.adapter = videoChatAdapter

    }

    // Restores the camera icon saved by onSwitchCameraClicked. -1 means nothing was saved, and the
    // flag follows the stored icon id.
    private fun initCameraState() {
        val cameraState = SPCommonUtils.getInstance().cameraState
        if (cameraState != -1) {
            agora_iv_camera_switch.setImageResource(cameraState)
            if (cameraState == R.mipmap.agora_camera_click) {
                mMutedCamer = true
            } else if (cameraState == R.mipmap.agora_came) {
                mMutedCamer = false
            }
        }
    }

    // Flips the flag, tells the engine to switch camera and stores the chosen icon id, which
    // initCameraState later maps back to the flag.
    private fun onSwitchCameraClicked() {
        mMutedCamer = !mMutedCamer
        Iapplication.getInstance().rtcEngineManager.SwitchCamera()
        val ccc: Int
        if (mMutedCamer) {
            ccc = R.mipmap.agora_camera_click
        } else {
            ccc = R.mipmap.agora_came
        }
        agora_iv_camera_switch.setImageResource(ccc)
        SPCommonUtils.getInstance().cameraState = ccc
    }

    private fun onLocalAudioMuteClicked() {
        // The muted icon shows while the local audio stream is stopped; the engine call is skipped
        // when getRtcEngine returns null, but the flag and icon still flip.
        mMuted = !mMuted
        // Stops/Resumes sending the local audio stream.
        RtcEngineManager.getRtcEngineManager().getRtcEngine()?.muteLocalAudioStream(mMuted)
        val voice: Int
        if (mMuted) {
            voice = R.mipmap.agora_mute_off
        } else {
            voice = R.mipmap.agora_voice
        }
        agora_action_voice.setImageResource(voice)
    }

    private fun applyPerrmission() {
        // Asks for the overlay permission only when it is not granted yet.
        if (!FloatWindowManager.getInstance().checkPermission(this@AgoraVideoChatActivity))
            FloatWindowManager.getInstance().applyPermission(this@AgoraVideoChatActivity)
    }

    /**
     * Event handler registered into RTC engine for RTC callbacks.
     * Note that UI operations needs to be in UI thread because RTC
     * engine deals with the events in a separate thread.
     */

    override fun onJoinChannelSuccess(channel: String, uid: Int, elapsed: Int) {
        // mSelfUid is set on the engine's thread before the UI work is posted. The click that
        // swaps views is only added when the call is not both live and matched.
        mSelfUid = uid
        Log.e("======local_join", "uid" + uid + " channel:" + channel)
        runOnUiThread(Runnable {
            JoinChannelSuccessRunnable(this@AgoraVideoChatActivity).run()
            mLocalVideoCanvas?.view?.tag = mSelfUid

            if (!(isLive && isMatch)) {
                mLocalVideoCanvas?.view?.setOnClickListener {
                    switchSmallOrBigLive()
                }
            }
        })
    }

    /**
     * 远端用户加入
     */
    override fun onFirstRemoteVideoDecoded(uid: Int, width: Int, height: Int, elapsed: Int) {
        Log.e("======remote_join", uid.toString())
        // The first decoded remote frame records the uid here and in RtcEngineManager, mounts the
        // full-screen remote view and shows the re-call bar.
        runOnUiThread {
            RtcEngineManager.getRtcEngineManager().setRemoteId(uid)
            mRemoteUid = uid
            showBigLive(uid)
            agora_re_call.visibility = View.VISIBLE
        }
    }

    override fun onUserOffline(uid: Int, reason: Int) {
        // Quit the channel when the other party ends the call.
        Log.e("=======uid", uid.toString())
        Log.e("=======mRemoteUid", mRemoteUid.toString())
        // Only the current remote uid counts; other uids going offline are ignored. In live mode
        // the role drops to audience before the channel is left. No views are touched, so this may
        // run on the engine thread.
        if (uid == mRemoteUid) {
            if (isLive) {
                RtcEngineManager.getRtcEngineManager().getRtcEngine()
                    .setClientRole(IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_AUDIENCE)
            }
            RtcEngineManager.getRtcEngineManager().getRtcEngine()?.leaveChannel()
        }
    }


    private fun releaseResources() {
        // Order: stop pushes and engine callbacks first, then leaveChannel, which only leaves on
        // hang-up, then cancel the timers, then mark destroyed and turn off the local camera and
        // preview.
        if (isDestroyeds) {
            return
        }
        MsgService.closeListener(TAG)
        BaseRtcEngineManager.getInstance().removeIRtcEngineEventCallBackHandler(this)
        leaveChannel()
        if (timer != null) {
            timer!!.cancel()
        }
        giftClearTimer?.cancel()
        giftClearTimer = null
        if (timerPeer != null) {
            timerPeer!!.cancel()
        }
        handler = null
        activity = null
        isDestroyeds = true
        Iapplication.getInstance().rtcEngineManager.rtcEngine.enableLocalVideo(false)
        Iapplication.getInstance().rtcEngineManager.preview(false, mLocalView, 0)

        clearBlur()

    }

    override fun onPause() {
        super.onPause()
        getWindow().clearFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )
        // Releasing as soon as the screen is finishing frees the engine before onDestroy, whose
        // later call then returns at the isDestroyeds guard.
        if (isFinishing()) {
            releaseResources()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        releaseResources()
    }


    private fun showSmallLive(uid: Int) {
        // Enables the local camera, places a new renderer surface in the small container and binds
        // it to the stored own uid, not the uid parameter. It joins the channel after 500 ms
        // unless restoring, makes the container swap views on tap and installs the face listener.
        LogUtil.d(TAG, "showSmallLive is start isFinishing:" + isFinishing())
        if (isFinishing) return
        val rtcEngine = RtcEngineManager.getRtcEngineManager().rtcEngine
        rtcEngine?.apply {
            enableLocalVideo(true)
        }

        mLocalView = RtcEngine.CreateRendererView(Iapplication.getInstance())
        // The small surface is stacked above the full-screen remote surface, which is added to
        // main_view.
        mLocalView?.setZOrderOnTop(true)
        mLocalContainer!!.addView(mLocalView)
        RtcEngineManager.getRtcEngineManager().getRtcEngine().setupLocalVideo(
            VideoCanvas(
                mLocalView,
                VideoCanvas.RENDER_MODE_HIDDEN,
                SPUserUtils.getInstance().uid
            )
        )
        mLocalView?.setZOrderMediaOverlay(true)

        if (!isRestorer) {
            Handler().postDelayed({
                joinChannel(uid)
            }, 500)
        }

        // Taps on the container swap views in every mode, unlike the join callback's click, which
        // is skipped for live matched calls.
        mLocalContainer?.setOnClickListener {
            switchSmallOrBigLive()
        }
        BaseRtcEngineManager.getInstance().setFacePositionListener(
            object : FacePositionListener {
                // With no face in a matched call, and only if the blur was lifted before, asks the
                // server to blur (true) once and clears isSendBlur.
                override fun noFace() {
                    LogUtil.d(
                        "AgoraVideoChatActivity",
                        "noFace isSendBlur:" + isSendBlur
                    )
                    if (isMatch && isSendBlur) {
                        TcpRequestHelper.getInstance()
                            .requestScreenBlur(roomId, true, peerUid)
                        isSendBlur = false
                    }
                }

                // A face with x above 0 in a matched call asks to lift the blur (false) once.
                // Sequence: face gives false, no face gives true, face again gives false, and
                // repeats in between send nothing.
                override fun haveFace(faceInfo: IRtcEngineEventHandler.AgoraFacePositionInfo) {
                    LogUtil.d(
                        "AgoraVideoChatActivity",
                        "haveFace isSendBlur:" + isSendBlur
                    )
                    if (isMatch && faceInfo.x > 0) {
                        if (!isSendBlur) {
                            TcpRequestHelper.getInstance()
                                .requestScreenBlur(roomId, false, peerUid)
                            isSendBlur = true
                        }
                    }
                }
            }
        )
    }

    private fun showAddFriends() {
        // Friends never see the banner. Others see it at most once per 24 hours: delta is in
        // seconds, so 86400 or more, or a stored time of 0, shows it. Example: hidden 10 h ago
        // gives delta 36000, so it stays hidden.
        if (isGoodfriend) {
            return
        }
        val lastTime = SPUserUtils.getInstance().addFriendsTime
        val now = System.currentTimeMillis()
        val delta = (now - lastTime) / 1000
        if (delta >= 24 * 60 * 60 || lastTime == 0L) {
            agroa_iv_add_friends.visibility = View.GONE
            tvLinearLayout!!.startAnimation(inFriendsAnim)
            tvLinearLayout!!.visibility = View.VISIBLE
            // The banner hides itself after 5 s, and hideAddFriends stores the time, so the
            // 24-hour window counts from the hide.
            Handler().postDelayed({
                hideAddFriends()
            }, 5000)
        }
    }

    private fun hideAddFriends() {
        // The listener is set after the animation starts; it still gets the end event, which
        // restores the small add icon.
        tvLinearLayout!!.startAnimation(outFriendsAnim)
        SPUserUtils.getInstance().addFriendsTime = System.currentTimeMillis()
        outFriendsAnim!!.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                tvLinearLayout!!.visibility = View.GONE
                agroa_iv_add_friends.visibility = View.VISIBLE
            }

            override fun onAnimationRepeat(animation: Animation?) {

            }
        })
    }

    private fun showBigLive(uid: Int) {
        // Runs on the UI thread so the engine callback can call it directly. The remote surface
        // goes in at index 0 with match_parent (-1) size, so views added later are drawn above it.
        // Each call also offers the add-friends banner.
        runOnUiThread {
            if (isFinishing) {
                return@runOnUiThread
            }

            mRemoteUid = uid
            mRemoteView = RtcEngine.CreateRendererView(Iapplication.getInstance())
            RtcEngineManager.getRtcEngineManager().getRtcEngine().setupRemoteVideo(
                VideoCanvas(
                    mRemoteView,
                    VideoCanvas.RENDER_MODE_HIDDEN,
                    uid
                )
            )
            main_view.addView(mRemoteView, 0, FrameLayout.LayoutParams(-1, -1))

            showAddFriends()
        }

    }

    /**
     * 加入通话
     */
    private fun joinChannel(uid: Int) {
        // Joins the channel named by roomId, using the token from the intent.
        Iapplication.getInstance().rtcEngineManager.userJoinChannel(token, roomId, uid)
    }

    private fun switchSmallOrBigLive() {
        // The remote binding is cleared first, then both current surfaces are removed and new ones
        // are created and bound in the swapped containers. State 0 to 1 puts the remote stream
        // small, with the overlay flag, and the local one full; 1 to 0 restores the default, the
        // remote view again at index 0.
        runOnUiThread(Runnable {
            RtcEngineManager.getRtcEngineManager().getRtcEngine()?.setupRemoteVideo(null)
            if (mBigViewState == 0) {
                mBigViewState = 1
                //切换大小流
                if (mLocalView != null && mLocalView!!.parent != null) {
                    (mLocalView!!.parent as FrameLayout).removeView(mLocalView)
                    mLocalView = null
                }

                if (mRemoteView != null && mRemoteView!!.parent != null) {
                    (mRemoteView!!.parent as FrameLayout).removeView(mRemoteView)
                    mRemoteView = null
                }

                mRemoteView = RtcEngine.CreateRendererView(Iapplication.getInstance())
                RtcEngineManager.getRtcEngineManager().getRtcEngine().setupRemoteVideo(
                    VideoCanvas(
                        mRemoteView,
                        VideoCanvas.RENDER_MODE_HIDDEN,
                        mRemoteUid

                    )
                )
                if (mLocalContainer != null)
                    mLocalContainer!!.addView(mRemoteView)

                mLocalView = RtcEngine.CreateRendererView(Iapplication.getInstance())
                RtcEngineManager.getRtcEngineManager().getRtcEngine().setupLocalVideo(
                    VideoCanvas(
                        mLocalView,
                        VideoCanvas.RENDER_MODE_HIDDEN,
                        SPUserUtils.getInstance().uid
                    )
                )
                if (main_view != null)
                    main_view.addView(mLocalView)
                mRemoteView?.setZOrderMediaOverlay(true)
            } else {
                mBigViewState = 0
                //切换大小流
                if (mLocalView != null && mLocalView!!.parent != null) {
                    (mLocalView!!.parent as FrameLayout).removeView(mLocalView)
                    mLocalView = null
                }

                if (mRemoteView != null && mRemoteView!!.parent != null) {
                    (mRemoteView!!.parent as FrameLayout).removeView(mRemoteView)
                    mRemoteView = null
                }

                mLocalView = RtcEngine.CreateRendererView(Iapplication.getInstance())
                mLocalContainer!!.addView(mLocalView)
                RtcEngineManager.getRtcEngineManager().getRtcEngine().setupLocalVideo(
                    VideoCanvas(
                        mLocalView,
                        VideoCanvas.RENDER_MODE_HIDDEN,
                        SPUserUtils.getInstance().uid
                    )
                )

                mRemoteView = RtcEngine.CreateRendererView(Iapplication.getInstance())
                RtcEngineManager.getRtcEngineManager().getRtcEngine().setupRemoteVideo(
                    VideoCanvas(
                        mRemoteView,
                        VideoCanvas.RENDER_MODE_HIDDEN,
                        mRemoteUid
                    )
                )
                main_view.addView(mRemoteView, 0, FrameLayout.LayoutParams(-1, -1))
                mLocalView?.setZOrderMediaOverlay(true)
            }
        })
    }

    override fun onClick(v: View?) {
        // The shrink button sets the floating-window state before asking for permission. Without
        // permission it returns and the screen stays; with it the window shows and the screen
        // closes while CURRENTSTATE 2 keeps the channel.
        if (v === agora_change_small) {
            CURRENTSTATE = ACTION_WORKER_SHOW_WINDOW
            if (!FloatWindowManager.getInstance().checkPermission(this@AgoraVideoChatActivity)) {
                FloatWindowManager.getInstance().applyPermission(this@AgoraVideoChatActivity)
                return
            }
            showSmallView()
            AppManager.getAppManager().finishActivity(this)
        } else if (v === agora_action_voice) {
            onLocalAudioMuteClicked()
        } else if (v === open_gift_iv) {
            // Opening the gift panel hides the hang-up button, and tapping the panel or pressing
            // back restores both buttons.
            send_gift_ll.visibility = View.VISIBLE
            open_gift_iv.visibility = View.GONE
            agora_video_hang_up.visibility = View.GONE
            send_gift_ll.startAnimation(giftInAnim)
        } else if (v === agora_video_hang_up) {
            countDownLiveTime()
        } else if (v === agora_iv_camera_switch) {
            onSwitchCameraClicked()
        } else if (v === send_gift_ll) {
            open_gift_iv.visibility = View.VISIBLE
            agora_video_hang_up.visibility = View.VISIBLE
            send_gift_ll.visibility = View.GONE
            send_gift_ll.startAnimation(giftOutAnim)
        } else if (v === agroa_iv_add_friends) {
            TcpRequestHelper.getInstance().payAddFriend(peerUid)
        } else if (v === agroa_add_tv_friends) {
            TcpRequestHelper.getInstance().payAddFriend(peerUid)
        } else if (v === agroa_tv_charge) {
            // Opens the billing dialog with a slide-in from the bottom and no exit animation.
            AppManager.getAppManager().simpleStartActivity(
                this@AgoraVideoChatActivity,
                Intent(
                    this@AgoraVideoChatActivity,
                    GoogleBillingDialogActivity::class.java
                )
            )
            overridePendingTransition(R.anim.bottom_dialog_in, 0)

        } else if (v === main_rl) {

        }

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back first closes an open gift panel, then makes sure the overlay permission exists, and
        // stays put without a remote uid or on a voice call. Only then does it show the floating
        // window and let the default back handling close the screen.
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            //按了手机后退键或者虚拟按键中的后退键
            if (send_gift_ll.isShown) {
                open_gift_iv.visibility = View.VISIBLE
                agora_video_hang_up.visibility = View.VISIBLE
                send_gift_ll.visibility = View.GONE
                send_gift_ll.startAnimation(giftOutAnim)
                return true
            }
            if (!FloatWindowManager.getInstance().checkPermission(this@AgoraVideoChatActivity)) {
                FloatWindowManager.getInstance().applyPermission(this@AgoraVideoChatActivity)
                return true
            }
            // Without a remote uid or on a non-video call no floating window can show the call,
            // so the screen stays open.
            if (mRemoteUid == -1 || !RtcEngineManager.getRtcEngineManager().isCallVideo) {
                return true
            }
            showSmallView()
            // CURRENTSTATE is set before the default handling finishes the screen, so
            // releaseResources sees 2 and keeps the channel.
            CURRENTSTATE = ACTION_WORKER_SHOW_WINDOW
            super.onKeyDown(keyCode, event)
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    private var needClose = true

    // Does nothing if a floating window is already showing or the call is not video. needClose is
    // cleared before the window opens.
    private fun showSmallView() {
        //进入画中画
        if (!RtcEngineManager.getRtcEngineManager().isWindowIsShow) {
            if (RtcEngineManager.getRtcEngineManager().isCallVideo) {
                needClose = false
                doChangeSmallView()
            }
        }
    }

    private fun doChangeSmallView() {
        // Packs both uids and the call details into the bean for the service window. The restore
        // path in onCreate needs both uids to be other than -1, and this method never runs without
        // a remote uid.
        if (mRemoteUid != -1) {
            val agoraBean = AgoraBean()
            agoraBean.state = 1
            agoraBean.remote_uid = mRemoteUid
            agoraBean.selfUid = mSelfUid
            agoraBean.name = peerName
            agoraBean.avatar = peerAvatar
            agoraBean.roomId = roomId
            agoraBean.userType = userType
            agoraBean.setGoodfriend(isGoodfriend)
            agoraBean.setBestNum(isBestNum)
            agoraBean.uid = peerUid
            agoraBean.agoraType = 0
            RtcEngineManager.getRtcEngineManager().getmService().showWindow(agoraBean)
        }


    }

    private fun leaveChannel() {
        // Drops the canvas and surface references every time, but leaves the engine channel only
        // when CURRENTSTATE is ACTION_WORKER_HUNG_UP. Closing for the floating window (2) or with
        // no state (-1) keeps the call joined.
        mLocalVideoCanvas = null
        mRemoteVideoCanvas = null
        if (mSmallSurfaceView != null) {
            val smallSurfaceView = mSmallSurfaceView!!.get()
            smallSurfaceView?.setOnClickListener(null)
            mSmallSurfaceView!!.clear()
            mSmallSurfaceView = null
        }
        if (mBigSurfaceView != null) {
            val bigSurfaceView = mBigSurfaceView!!.get()
            bigSurfaceView?.setOnClickListener(null)
            mBigSurfaceView!!.clear()
            mBigSurfaceView = null
        }
        if (CURRENTSTATE == ACTION_WORKER_HUNG_UP) {
            RtcEngineManager.getRtcEngineManager().getRtcEngine()?.leaveChannel()

        }

    }

    private fun immersive() {
        // On API 21 and up the status bar turns transparent and the layout extends under it. The
        // last assignment replaces all decor flags with exactly fullscreen and stable layout.
        // Older versions use a translucent status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            val decorView = window.decorView
            decorView.systemUiVisibility = decorView.systemUiVisibility or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE

            mActivity.window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        }
    }


    /**
     * 监听edittext内容变化，如果有内容则让发送按钮可点
     */
    private val textWatcher: TextWatcher = object : TextWatcher {
        // Limit in characters on the trimmed input. Example: pasting 1400 characters cuts it to
        // 1300. setText then runs afterTextChanged again, and that second pass is under the limit
        // and only updates the button.
        private val maxLen = 1300
        override fun beforeTextChanged(
            charSequence: CharSequence,
            i: Int,
            i1: Int,
            i2: Int
        ) {

        }

        override fun onTextChanged(
            charSequence: CharSequence,
            i: Int,
            i1: Int,
            i2: Int
        ) {

        }

        override fun afterTextChanged(editable: Editable) {
            // Whitespace-only input counts as empty, so the send button is disabled and shows its
            // normal icon.
            inputText = edit_text.getText().toString().trim()
            if (!TextUtils.isEmpty(inputText)) {
                emotion_send.setImageResource(R.mipmap.videoing_message_send_click)
                emotion_send.setEnabled(true)
                if (inputText.length > maxLen) {
                    inputText = inputText.substring(0, maxLen)
                    edit_text.setText(inputText)
                    edit_text.setSelection(inputText.length) //设置光标在最后
                    ToastUtil.showShort(mActivity.getString(R.string.word_limt_hint))
                }

            } else {
                emotion_send.setImageResource(R.mipmap.videoing_message_send_nor)
                emotion_send.setEnabled(false)
            }
        }
    }

    private fun initAnim() {
        // The casts need each anim resource to be a single translate animation, or loading throws
        // a ClassCastException.
        giftNumberAnim = NumberAnim()
        inAnim = AnimationUtils.loadAnimation(this, R.anim.gift_in) as TranslateAnimation
        outAnim = AnimationUtils.loadAnimation(this, R.anim.gift_out) as TranslateAnimation
        giftInAnim = AnimationUtils.loadAnimation(this, R.anim.gift_list_in) as TranslateAnimation
        giftOutAnim = AnimationUtils.loadAnimation(this, R.anim.gift_list_out) as TranslateAnimation
        inFriendsAnim =
            AnimationUtils.loadAnimation(this, R.anim.add_friends_in) as TranslateAnimation
        outFriendsAnim =
            AnimationUtils.loadAnimation(this, R.anim.add_friends_out) as TranslateAnimation
    }

    private fun showGift(giftBean: SendGiftBean) {
        // Keeps one banner per gift name plus sender uid. An existing banner gets a fresh
        // timestamp and its count goes up by one. A new one is added, and when three or more
        // banners exist, the older of the first two is removed first. iv_gift holds the last shown
        // time (Long) and mtv_giftNum holds the count (Int).
        val gift_name = giftBean.giftName
        val view: View? = ll_gift_group.findViewWithTag(gift_name + giftBean.uid)
        if (null == view) {
            if (ll_gift_group.childCount >= 3) {
                // 比较前两个礼物控件的显示时间，移除较早的一个
                val giftIvLeft = ll_gift_group.getChildAt(0).findViewById<ImageView>(R.id.iv_gift)
                // Example: times 1000 and 2000 remove child 0; times 3000 and 2000 remove child 1.
                // The third banner is never compared.
                val oldTimeLeft = giftIvLeft.tag as Long
                val giftIvRight = ll_gift_group.getChildAt(1).findViewById<ImageView>(R.id.iv_gift)
                val oldTimeRight = giftIvRight.tag as Long
                if (oldTimeLeft > oldTimeRight) {
                    removeGiftView(1)
                } else {
                    removeGiftView(0)
                }
            }
            val giftView: View = getNewGiftView(giftBean)
            ll_gift_group.addView(giftView)
            giftView.startAnimation(inAnim)

            val mtvGiftNum = giftView.findViewById<MagicTextView>(R.id.mtv_giftNum)
            UserNameUtils.getInstance()
                .setTextGoldColor(mtvGiftNum) // 设置礼物数量文字为金色

            // The shared inAnim gets a new listener on each add, so only the newest banner's count
            // pops when the slide ends.
            inAnim!!.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                }

                override fun onAnimationEnd(animation: Animation) {
                    //设置礼物数量，展示动画
                    giftNumberAnim!!.showAnimator(mtvGiftNum)
                }

                override fun onAnimationRepeat(animation: Animation) {
                }
            })
        } else {
            val giftIv = view.findViewById<ImageView>(R.id.iv_gift)
            giftIv.tag = System.currentTimeMillis()
            val mtv_giftNum = view.findViewById<MagicTextView>(R.id.mtv_giftNum)
            var giftNum: Int = mtv_giftNum.tag as Int
            giftNum++
            mtv_giftNum.text = "x$giftNum"
            mtv_giftNum.tag = giftNum
            giftNumberAnim!!.showAnimator(mtv_giftNum)
        }

    }

    /**
     * 获取一个新的礼物View
     */
    private fun getNewGiftView(giftBean: SendGiftBean): View {
        // Each new banner is tagged with gift name plus uid so showGift can find it again, and its
        // timestamp and count of 1 start the cleanup clock.
        LogUtil.d(TAG, "getNewGiftView sendGiftBean:" + giftBean)
        val giftView: View = LayoutInflater.from(this).inflate(R.layout.item_send_gift, null)
        giftView.tag = giftBean.giftName + giftBean.uid
        val userNickName = giftView.findViewById<TextView>(R.id.send_name_tv)
        userNickName.text = giftBean.name
        val tvGiftName = giftView.findViewById<TextView>(R.id.send_info_tv)
        tvGiftName.text = resources.getString(R.string.send_gift_to_model)


        val cv_send_gift_userIcon = giftView.findViewById<ImageView>(R.id.cv_send_gift_userIcon)
        // An avatar counts as a URL if either the WEB_URL pattern or URLUtil accepts it. URLs load
        // as a circle through Glide; anything else becomes a type-1 RingBean drawn by
        // RingHeadNetWork, and a null bitmap leaves the icon empty.
        val patternUrl =
            Patterns.WEB_URL.matcher(giftBean.avatar).matches() || URLUtil.isValidUrl(giftBean.avatar)
        if (!patternUrl) {
            val bean = RingBean()
            bean.name = giftBean.name
            bean.avater = giftBean.avatar
            bean.type = 1
            cv_send_gift_userIcon.tag = giftBean.avatar + giftBean.name
            RingHeadNetWork.getInstence()
                .getBitmap(bean, cv_send_gift_userIcon.height, object : RingHeadNetWork.BitmapListener {
                    override fun callBack(bitmap: Bitmap?) {
                        if (null != bitmap) {
                            Glide.with(this@AgoraVideoChatActivity)
                                .load(bitmap)
                                .transition(
                                    DrawableTransitionOptions.with(
                                        DrawableCrossFadeFactory.Builder(
                                            //加载图片需要花费的时长
                                            300
                                        )
                                            .setCrossFadeEnabled(true)
                                            .build()
                                    )
                                )
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(cv_send_gift_userIcon)
                        }
                    }
                })
        } else {
            Glide.with(this)
                .load(giftBean.avatar)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .thumbnail(0.5f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(cv_send_gift_userIcon)
        }


        val giftIv = giftView.findViewById<ImageView>(R.id.iv_gift)
        giftIv.tag = System.currentTimeMillis()
        val mtv_giftNum = giftView.findViewById<MagicTextView>(R.id.mtv_giftNum)
        mtv_giftNum.tag = 1
        mtv_giftNum.text = "x1"

        Glide.with(this)
            .load(giftBean.giftImg)
            .thumbnail(0.5f)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(giftIv)

        val layoutParams =
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        // The 10 is in pixels, not dp, so spacing varies with screen density.
        layoutParams.topMargin = 10
        giftView.setLayoutParams(layoutParams)

        return giftView
    }

    /**
     * 每隔3秒清除显示超过3秒的礼物
     */
    private fun clearTiming() {
        // The task runs on the Timer's own thread, first at once and then every 3000 ms. Any
        // banner whose time tag is 3000 ms or more old is removed. Example: shown at 10000 and
        // checked at 12500 it stays, and the next check at 15500 removes it.
        val threeTimer = Timer()
        giftClearTimer = threeTimer
        threeTimer.schedule(object : TimerTask() {
            override fun run() {
                val childCount = ll_gift_group.childCount
                val currentTime = System.currentTimeMillis()
                for (i in 0 until childCount) {
                    val giftIv = ll_gift_group.getChildAt(i).findViewById<ImageView>(R.id.iv_gift)
                    val oldTime = giftIv.tag as Long
                    if (currentTime - oldTime >= 3000) {
                        removeGiftView(i)
                    }
                }
            }
        }, 0, 3000)
    }

    /**
     * 删除指定位置的礼物控件
     */
    private fun removeGiftView(index: Int) {
        // The view is captured now, but it is removed by index only when the exit slide ends. The
        // slide is started on the UI thread because the cleanup timer calls this method from its
        // own thread.
        val giftView = ll_gift_group.getChildAt(index)
        outAnim?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {

            }

            override fun onAnimationEnd(animation: Animation) {
                ll_gift_group.removeViewAt(index) // 在执行完退场动画之后执行
            }

            override fun onAnimationRepeat(animation: Animation) {

            }
        })
        runOnUiThread { giftView.startAnimation(outAnim) }
    }

    private fun loadGift() {
        // Sending needs chooseGift, which updateGiftList preselects as the first gift, and its
        // gift must be non-null. Nothing is added to the chat here; the server's gift push does
        // that.
        send_gift_btn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (chooseGift != null) {
                    val gift = chooseGift!!.gift
                    TcpRequestHelper.getInstance().sendCallGift(peerUid, gift!!.id, 0)

                } else {
                    ToastUtil.showShort("please choose gift")
                }
            }
        })

        send_recharge_now.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                AppManager.getAppManager().simpleStartActivity(
                    this@AgoraVideoChatActivity, Intent(
                        this@AgoraVideoChatActivity,
                        GoogleBillingActivity::class.java
                    )
                )
            }
        })
        showGiftData()
    }

    /**
     * 请求礼物数据
     */
    private fun showGiftData() {
        // The spinner stays until updateGiftList runs after the list request of type 1.
        LogUtil.d("ChooseGiftActivity", "showGiftData start")
        send_gift_loading.setVisibility(View.VISIBLE)

        TcpRequestHelper.getInstance().getGiftList(1)
    }

    /**
     * 显示礼物数据
     */
    internal fun updateGiftList(giftList_msg: Gift.gift_list?) {
        // The spinner hides even when the list is null. Entries are appended to giftList without
        // clearing it, the first one becomes selected and chosen, and a new adapter is set each
        // time.
        LogUtil.d("ChooseGiftActivity", "updateGiftList start")
        send_gift_loading.setVisibility(View.GONE)

        giftList_msg?.run {
            val listCount = this.listCount
            val list = this.listList
            for (i in 0 until listCount) {
                val gift_info: Gift.gift = list[i]

                val chooseGiftBean = ChooseGiftBean()
                chooseGiftBean.gift = gift_info
                if (i == 0) {
                    chooseGiftBean.isSelect = true
                    chooseGift = chooseGiftBean
                } else {
                    chooseGiftBean.isSelect = false
                }
                giftList.add(chooseGiftBean)
            }
            LogUtil.d(
                "MvpActivity",
                "updateGiftList listCount:" + listCount + " giftList:" + giftList
            )
            setGiftListAdapter(send_gift_list_rv)
        }
    }

    private fun setGiftListAdapter(rvList: RecyclerView) {
        // Four columns, scrolling vertically.
        rvList.layoutManager = GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false)
        giftAdapter = SendGiftAdapter(this, giftList)
        rvList.adapter = giftAdapter
        giftAdapter?.setOnItemClickListener(onGiftItemClickListener)
    }

    /**
     * 礼物点击监听回调
     */
    private val onGiftItemClickListener: OnItemClickListener = object : OnItemClickListener {
        // Clears every selection, marks the tapped gift, redraws the whole grid and makes it the
        // gift that send_gift_btn sends.
        override fun onItemClick(view: View, position: Int) {
            val choose = giftList[position]
            //遍历列表，将选中的礼物设置为被选择
            val size = giftList.size
            for (i in 0 until size) {
                val chooseGiftBean = giftList[i]
                if (chooseGiftBean.isSelect) {
                    chooseGiftBean.isSelect = false
                }
                choose.isSelect = true
            }
            if (giftAdapter != null) {
                giftAdapter!!.notifyDataSetChanged()
            }

            chooseGift = choose
            LogUtil.d("MvpActivity", "choose gift:" + chooseGift)
        }

        override fun onImageVideoItemClick(
            type: Int,
            imageVideolist: ArrayList<PostMediaBean>,
            position: Int
        ) {

        }

        override fun onVoiceItemClick(
            view: View,
            path: String,
            bucket: String,
            voiceImage: ImageView?,
            openVoiceProgress: CustomProgressBarTwo?
        ) {

        }
    }

    fun quitRelease() {
        // A lighter release. It stops pushes, runs leaveChannel and cancels the animation timer,
        // but keeps the engine callback and does not set isDestroyeds, so releaseResources still
        // runs in full later.
        MsgService.closeListener(TAG)
        leaveChannel()
        if (timer != null) {
            timer!!.cancel()
        }
        handler = null
        activity = null
    }

    /** The summary of the call that ended (the other side, the call's time; report, match again). */
    internal fun showCallSummary() {
        // The call time sent is totalTime, which is blank unless the refresh runnable has run.
        val summary = Intent(this, CutDownVideoActivity::class.java)
        summary.putExtra("name", peerName)
        summary.putExtra("avatar", peerAvatar)
        summary.putExtra("roomId", roomId)
        summary.putExtra("peerId", peerUid)
        summary.putExtra("isMatch", isMatch)
        summary.putExtra("call_time", totalTime)
        summary.putExtra("isBestNum", isBestNum)
        summary.putExtra("isFriend", isGoodfriend)
        startActivity(summary)
    }

    override fun ResWithData(state: String?, data: Any?, targetImpl: Any?) {
        // Every reply goes to ResWithDataRunnable first. A second post then handles chat pushes,
        // and both run in order on the UI thread.
        runOnUiThread(ResWithDataRunnable(this, targetImpl, state, data))
        runOnUiThread(Runnable {
            if (state == "Gateway.Push_Msg") {
                if (targetImpl !is Gateway.push_chat_to_client) {
                    return@Runnable
                }
                val push_chat_to_client =
                    targetImpl as Gateway.push_chat_to_client?
                val msg_type = push_chat_to_client!!.msgType
                // Chat and text replies add rows, gift replies merge into gift rows, and low
                // balance opens billing, sets gameTotalTime to buy and closes the call screen.
                // Other types are ignored.
                when (msg_type) {
                    Constants.MSG_TYPE_CHAT_REPLY -> {
                        val videoChatBean = VideoChatBean()
                        videoChatBean.content = push_chat_to_client.content
                        videoChatBean.fp = push_chat_to_client.msgID
                        videoChatBean.state = 1
                        videoChatBean.type = Constants.MSG_TYPE_CHAT_REPLY
                        addText(videoChatBean)
                    }
                    Constants.MSG_TYPE_GIFT_AGORA_REPLY -> {
                        addGift(
                            NettyMsgUtils.getInstance(Gson()).analyticVideoChatGift(
                                push_chat_to_client.jsonData
                            )
                        )
                    }
                    Constants.MSG_TYPE_LOW_BALANCE -> {
                        AppManager.getAppManager().simpleStartActivity(
                            this@AgoraVideoChatActivity, Intent(
                                this@AgoraVideoChatActivity,
                                GoogleBillingActivity::class.java
                            )
                        )

                        RtcEngineManager.getRtcEngineManager().gameTotalTime =
                            RtcEngineManager.getRtcEngineManager().buy
                        finish()
                    }
                    Constants.MSG_TYPE_AGORA_REPLY -> {
                        addText(
                            NettyMsgUtils.getInstance(Gson()).analyticVideoChatText(
                                push_chat_to_client.jsonData
                            )
                        )
                    }
                }
            }
        })
    }

    override fun ResNoData(state: String?, flag: Boolean, targetImpl: Any?) {
        runOnUiThread(Runnable {
            LogUtil.d(TAG, "ResNoData state:" + state)
        })
    }

    private fun animationGame() {
        // Loads gift.zip as the button animation and replays it every 5000 ms, starting at once.
        open_gift_iv.setAnimation("gift.zip")
        if (timer == null) {
            timer = Timer()
        }
        timer!!.schedule(timerTask, 0, 5000)
    }

    private var timerTask: TimerTask = object : TimerTask() {
        // Runs on the Timer thread, so it posts to the main looper before touching the view,
        // creating a new Handler on each tick. Playback is skipped once the screen is finishing.
        override fun run() {
            handlerPeer = Handler(Looper.getMainLooper())
            handlerPeer!!.post {
                if (!isFinishing) {
                    if (open_gift_iv != null) {
                        open_gift_iv.playAnimation()
                    }

                }
            }
        }
    }

    /**
     * 显示对方的用户信息
     */
    private fun showPlus() {
        // The peer header shows the ring avatar, country flag and gender badge: 1 is male, 2 is
        // female, and any other value leaves the layout defaults. Best-number peers get the styled
        // name.
        plus_show_ll.visibility = View.VISIBLE
        user_avatar.showAvatar(peerAvatar, peerName, this, plusCircle)
        user_name_tv.text = peerName
        val regionFlag = CountryUtils.getRegionFlag(
            this,
            RtcEngineManager.getRtcEngineManager().country_code
        )
        iv_host_country_icon.setBackgroundResource(regionFlag)
        val gender = RtcEngineManager.getRtcEngineManager().gender
        if (gender == 1) {
            iv_host_gender_icon.setImageResource(R.mipmap.ic_male)
            ll_host_gender_bg.setBackgroundResource(R.drawable.male_shape)
        } else if (gender == 2) {
            iv_host_gender_icon.setImageResource(R.mipmap.ic_female)
            ll_host_gender_bg.setBackgroundResource(R.drawable.female_shape)
        }

        if (isBestNum) {
            UserNameUtils.getInstance().setTextColorStyles(user_name_tv)
        }
    }


    override fun Error(state: Int, error: String?, targetImpl: Any?) {


    }

    class NumberAnim {
        /**
         * Only one pop runs at a time: the previous set loses its listeners before cancel and end,
         * so no stale end callbacks fire. Each pop scales both axes from 1.3 to 1 over 200 ms.
         */
        private var lastAnimator: Animator? = null
        fun showAnimator(v: View?) {
            if (lastAnimator != null) {
                lastAnimator!!.removeAllListeners()
                lastAnimator!!.cancel()
                lastAnimator!!.end()
            }
            val animatorX = ObjectAnimator.ofFloat(v, "scaleX", 1.3f, 1f)
            val animatorY = ObjectAnimator.ofFloat(v, "scaleY", 1.3f, 1f)
            val set = AnimatorSet()
            set.playTogether(animatorX, animatorY)
            set.duration = 200
            lastAnimator = set
            set.start()
        }
    }

    companion object {
        /**
         * TAG is also the key under which MsgService keeps this listener; setDataListener
         * registers it and closeListener removes it.
         */
        private const val SHARE_PREFERENCE_NAME = "com.bat.agora"
        private const val SHARE_PREFERENCE_TAG = "input_height"
        const val TAG = "AgoraVideoChatActivity"
    }

    override fun onCaptureVideoFrame(
        data: ByteArray?,
        frameType: Int,
        width: Int,
        height: Int,
        bufferLength: Int,
        yStride: Int,
        uStride: Int,
        vStride: Int,
        rotation: Int,
        renderTimeMs: Long
    ) {
        // The raw frame callbacks only log; nothing here reads or changes the frame data.
        LogUtil.d("AgoraVideoChatActivity", "onCaptureVideoFrame")
    }

    override fun onPreEncodeVideoFrame(
        data: ByteArray?,
        frameType: Int,
        width: Int,
        height: Int,
        bufferLength: Int,
        yStride: Int,
        uStride: Int,
        vStride: Int,
        rotation: Int,
        renderTimeMs: Long
    ) {
        LogUtil.d("AgoraVideoChatActivity", "onPreEncodeVideoFrame0")
    }

    override fun onUserJoined(uid: Int, elapsed: Int) {
    }

    override fun onRenderVideoFrame(
        uid: Int,
        data: ByteArray?,
        frameType: Int,
        width: Int,
        height: Int,
        bufferLength: Int,
        yStride: Int,
        uStride: Int,
        vStride: Int,
        rotation: Int,
        renderTimeMs: Long
    ) {
    }


}
