package com.fenleren.batmessage.activity

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import batprotobuf.Gift
import batprotobuf.Pubroom
import batprotobuf.StrangerFinder
import batprotobuf.UsersMid
import com.blankj.utilcode.util.NetworkUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batlibrary.utils.SPCommonUtils
import com.fenleren.batlibrary.utils.SPUserUtils
import com.fenleren.batlibrary.utils.UUIDGenerator
import com.fenleren.batmessage.LiveRtcEngineManager
import com.fenleren.batmessage.R
import com.fenleren.batmessage.adapter.VideoChatAdapter
import com.fenleren.batmessage.base.MvpActivity
import com.fenleren.batmessage.bean.BatCardViewBean
import com.fenleren.batmessage.bean.ChooseGiftBean
import com.fenleren.batmessage.bean.VideoChatBean
import com.fenleren.batmessage.billing.ui.GoogleBillingDialogActivity
import com.fenleren.batmessage.service.MsgService
import com.fenleren.batmessage.service.RtcEngineManager
import com.fenleren.batmessage.utils.TcpRequestHelper
import com.fenleren.batmessage.view.PayLiveRoomDialog
import java.util.Locale

/**
 * A live room, for its host (role 1) or a viewer (role 2). Started with the room's extras
 * ("roomId", "modId" = host uid, "token", "role", "name"/"avatar"/"level"/"plusCircle" of the
 * host, "isFree", "price", "secret", "createTime", "roomState", "isWarning").
 *
 * The screen joins the room's channel through LiveRtcEngineManager (and keeps its service bound
 * while the room is open), shows the room chat (sendLiveChat), members (getMember), gifts
 * (getGiftList / sendLiveGift) and the private call chat while the host is in a call with a
 * viewer. Server pushes and answers for this screen arrive through MsgService under its TAG and
 * are applied by the live room's LiveRoomResWithDataRunnable, which reads and sets the public
 * fields below and calls the public methods.
 * A viewer of a paid room is asked to pay the ticket first (payForTicket); leaving (close or
 * back) sends leaveLiveRoom, the host ends the room with finishLiveRoom.
 */
class LiveRoomChatActivity : MvpActivity(), MsgService.ResDataListener {

    // ---- room data (read and set by the room's result runnable) ----
    var roomId: String? = null
    var token: String? = null
    var secret: String? = null
    var peerUid = 0
    var peerName: String? = null
    var peerAvatar: String? = null
    var plusCircle: String? = null
    var level = 0
    var roomPrice = 0
    var creatTime = 0L
    var mRole = 2
    var isFree = true
    var isWarning = false
    /** The host: role 1. */
    val isModel: Boolean
        get() = mRole == 1

    /** Id of the last room chat line received. */
    var msgIncreasId = 0
    /** Number of members shown (text: the finish screen reads it as a string extra), and the uids in the three highlight slots (0 = empty). */
    var userNum = "0"
    var userOne = 0
    var userTwo = 0
    var userThree = 0
    /** Rooms of the recommended hosts, by host uid. */
    var pubRoomMap: HashMap<Int, Pubroom.PubRoom> = HashMap()

    // ---- calls inside the room ----
    /** A private call between the host and a viewer is running. */
    var isCalling = false
    /** The viewer in the host's call. */
    var peerCallingUid = 0
    /** The "call in" question shown to the host. */
    var callIngDialog: Dialog? = null

    // ---- chat, gifts, payment ----
    var videoChatAdapter: VideoChatAdapter? = null
    var singleVideoChatAdapter: VideoChatAdapter? = null
    /** The gift last chosen to send; the send acks build the chat line from it. */
    var chooseGift: ChooseGiftBean? = null
    var payBatCardViewBean: BatCardViewBean? = null
    /** The ticket question of a paid room. */
    var dialog: PayLiveRoomDialog? = null

    private val gifts = ArrayList<Gift.gift>()
    private var chatList: RecyclerView? = null
    private var singleChatList: RecyclerView? = null
    private var lastQueriedUser: UsersMid.userCore? = null
    private var released = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_room)
        readExtras(intent)
        LogUtil.d(TAG, "onCreate::roomId is: $roomId and modId is: $peerUid and role is: $mRole and isFree is: $isFree")
        if (TextUtils.isEmpty(roomId) || peerUid <= 0) {
            AppManager.getAppManager().simpleFinishActivity(this)
            return
        }
        MsgService.setDataListener(this, TAG)
        initViews()
        if (!TextUtils.isEmpty(secret)) {
            SPCommonUtils.getInstance().putLiveRoomSecret(roomId, secret)
        }
        val live = LiveRtcEngineManager.getInstance()
        live.roomId = roomId
        live.modelId = peerUid
        live.startServices(roomId)
        live.userJoinChannel(token, roomId, SPUserUtils.getInstance().uid)
        TcpRequestHelper.getInstance().getMember(roomId, peerUid, 0)
        TcpRequestHelper.getInstance().getGiftList(1)
        if (mRole == 2 && !isFree) {
            payBatCardViewBean = BatCardViewBean().also {
                it.name = peerName
                it.avatar = peerAvatar
                it.price = roomPrice
                it.uid = peerUid
                it.roomId = roomId
                it.secret = secret
            }
            startPayTips(payBatCardViewBean!!)
        }
    }

    private fun readExtras(intent: Intent) {
        roomId = intent.getStringExtra("roomId")
        token = intent.getStringExtra("token")
        secret = intent.getStringExtra("secret")
        peerUid = intent.getIntExtra("modId", 0)
        peerName = intent.getStringExtra("name")
        peerAvatar = intent.getStringExtra("avatar")
        plusCircle = intent.getStringExtra("plusCircle")
        level = intent.getIntExtra("level", 0)
        roomPrice = intent.getIntExtra("price", 0)
        creatTime = intent.getLongExtra("createTime", 0L)
        mRole = intent.getIntExtra("role", 2)
        isFree = intent.getBooleanExtra("isFree", true)
        isWarning = intent.getBooleanExtra("isWarning", false)
    }

    private fun initViews() {
        findViewById<TextView>(R.id.live_host_name).text = peerName ?: ""
        loadAvatar(findViewById(R.id.live_host_avatar), peerAvatar)
        findViewById<TextView>(R.id.room_type).text =
            if (isFree) getString(R.string.live_room_free) else getString(R.string.pay_for_the_room)
        findViewById<ImageView>(R.id.room_type_icon).setImageResource(
            if (isFree) R.mipmap.live_start_public_ic else R.mipmap.live_start_pay_ic)
        findViewById<View>(R.id.set_ll).visibility = if (isModel && isFree) View.VISIBLE else View.GONE
        val follow = findViewById<ImageView>(R.id.follow_iv)
        follow.visibility = if (isModel) View.GONE else View.VISIBLE
        follow.setOnClickListener(FollowClickListener(this))
        findViewById<View>(R.id.live_close).setOnClickListener { leaveRoom() }
        showWarningView(!isWarning, "")

        chatList = findViewById(R.id.live_chat_list)
        chatList?.layoutManager = LinearLayoutManager(this).also { it.stackFromEnd = true }
        videoChatAdapter = VideoChatAdapter(this)
        chatList?.adapter = videoChatAdapter
        singleChatList = findViewById(R.id.live_single_chat_list)
        singleChatList?.layoutManager = LinearLayoutManager(this).also { it.stackFromEnd = true }
        singleVideoChatAdapter = VideoChatAdapter(this)
        singleChatList?.adapter = singleVideoChatAdapter

        val input = findViewById<EditText>(R.id.live_input)
        findViewById<View>(R.id.live_send).setOnClickListener {
            val text = input.text.toString().trim()
            if (!TextUtils.isEmpty(text)) {
                sendText(text)
                input.setText("")
            }
        }
        findViewById<View>(R.id.live_gift).setOnClickListener { showGiftChooser() }
        updateUserNum()
    }

    private fun loadAvatar(view: ImageView, url: String?) {
        if (TextUtils.isEmpty(url)) {
            view.setImageResource(R.mipmap.logo1)
        } else {
            Glide.with(this).load(url).apply(RequestOptions.bitmapTransform(CircleCrop())).into(view)
        }
    }

    private fun updateUserNum() {
        findViewById<TextView>(R.id.live_user_num).text = getString(R.string.live_room_members, userNum.toInt())
    }

    // ---- chat ----

    /** Sends a line: to the room chat, or to the private call chat while a call runs. */
    private fun sendText(text: String) {
        if (!NetworkUtils.isConnected()) {
            toastShow(getString(R.string.no_network))
            return
        }
        val fp = UUIDGenerator.getUUID()
        val bean = VideoChatBean()
        bean.type = 8
        bean.fp = fp
        bean.content = text
        bean.name = SPUserUtils.getInstance().nickName
        bean.level = SPUserUtils.getInstance().level
        bean.state = 1
        if (isCalling) {
            addSingleText(bean)
        } else {
            addText(bean)
        }
        val target = if (isModel && isCalling) peerCallingUid else peerUid
        TcpRequestHelper.getInstance().sendLiveChat(fp, target, text, roomId, Locale.getDefault().language, if (isCalling) 1 else 0)
    }

    /** Adds a line to the room chat. */
    fun addText(videoChatBean: VideoChatBean) {
        videoChatAdapter?.addData(videoChatBean)
        scrollToEnd(chatList, videoChatAdapter)
    }

    /** Adds a line to the private call chat. */
    fun addSingleText(videoChatBean: VideoChatBean) {
        singleVideoChatAdapter?.addData(videoChatBean)
        scrollToEnd(singleChatList, singleVideoChatAdapter)
    }

    /** Adds a gift to the room chat; the same gift again from the same sender raises the count of the last line. */
    fun addGift(videoChatBean: VideoChatBean) {
        addGiftTo(videoChatAdapter, chatList, videoChatBean)
    }

    /** Adds a gift to the private call chat, merged like [addGift]. */
    fun addSingleGift(videoChatBean: VideoChatBean) {
        addGiftTo(singleVideoChatAdapter, singleChatList, videoChatBean)
    }

    private fun addGiftTo(adapter: VideoChatAdapter?, list: RecyclerView?, videoChatBean: VideoChatBean) {
        adapter ?: return
        val gift = videoChatBean.sendGiftBean
        val count = adapter.itemCount
        if (gift != null && count > 0) {
            val last = adapter.data[count - 1]
            val lastGift = last.sendGiftBean
            if (lastGift != null && lastGift.giftId == gift.giftId && lastGift.uid == gift.uid) {
                lastGift.count = lastGift.count + 1
                adapter.notifyItemChanged(count - 1)
                return
            }
        }
        adapter.addData(videoChatBean)
        scrollToEnd(list, adapter)
    }

    private fun scrollToEnd(list: RecyclerView?, adapter: VideoChatAdapter?) {
        val count = adapter?.itemCount ?: 0
        if (count > 0) {
            list?.smoothScrollToPosition(count - 1)
        }
    }

    // ---- members ----

    /** Shows the "joined" banner of a member for a moment. */
    fun showInterUser(videoChatBean: VideoChatBean) {
        val banner = findViewById<TextView>(R.id.live_enter_banner)
        banner.text = getString(R.string.live_room_entered, videoChatBean.name ?: "")
        banner.visibility = View.VISIBLE
        banner.removeCallbacks(hideBanner)
        banner.postDelayed(hideBanner, 2500)
    }

    private val hideBanner = Runnable { findViewById<View>(R.id.live_enter_banner)?.visibility = View.GONE }

    /** A member joined or left: the count changes and the member list is fetched again. */
    fun changeMemberView(join: Boolean, userPubRoomState: Pubroom.userPubRoomState) {
        userNum = (if (join) userNum.toInt() + 1 else Math.max(0, userNum.toInt() - 1)).toString()
        updateUserNum()
        LogUtil.d(TAG, "changeMemberView::join is: $join and uid is: ${userPubRoomState.uc.uid}")
        TcpRequestHelper.getInstance().getMember(roomId, peerUid, 0)
    }

    /** The member list arrived: the first three go to the highlight slots, all to the member row. */
    fun changeMemberData(ack: Pubroom.reqPubRoomMembersAck) {
        val members = ack.listList
        userNum = members.size.toString()
        updateUserNum()
        val slots = intArrayOf(R.id.user_first, R.id.user_second, R.id.user_third)
        val images = intArrayOf(R.id.user_first_iv, R.id.user_second_iv, R.id.user_third_iv)
        for (i in slots.indices) {
            val slot = findViewById<View>(slots[i])
            if (i < members.size) {
                slot.visibility = View.VISIBLE
                loadAvatar(findViewById(images[i]), members[i].avatar)
                val uid = members[i].uid
                slot.setOnClickListener { queryMember(members[i]) }
                when (i) {
                    0 -> userOne = uid
                    1 -> userTwo = uid
                    else -> userThree = uid
                }
            } else {
                slot.visibility = View.GONE
                when (i) {
                    0 -> userOne = 0
                    1 -> userTwo = 0
                    else -> userThree = 0
                }
            }
        }
        val row = findViewById<LinearLayout>(R.id.user_list_ll)
        row.removeAllViews()
        val size = (36 * resources.displayMetrics.density).toInt()
        for (member in members) {
            val iv = ImageView(this)
            val params = LinearLayout.LayoutParams(size, size)
            params.marginEnd = size / 6
            params.gravity = Gravity.CENTER_VERTICAL
            iv.layoutParams = params
            loadAvatar(iv, member.avatar)
            iv.setOnClickListener { queryMember(member) }
            row.addView(iv)
        }
    }

    private fun queryMember(member: Pubroom.userContent) {
        lastQueriedUser = UsersMid.userCore.newBuilder()
            .setUid(member.uid)
            .setNickName(member.nickName ?: "")
            .setAvatar(member.avatar ?: "")
            .build()
        TcpRequestHelper.getInstance().queryUserInfo(member.uid)
    }

    /** The details of the member last tapped arrived: shows them in a bottom sheet. */
    fun showBottomUserInfoDialog(modDetail: UsersMid.UserTotalInfo) {
        val user = lastQueriedUser ?: return
        LogUtil.d(TAG, "showBottomUserInfoDialog::uid is: ${user.uid} and detail is: $modDetail")
        val bottomDialog = Dialog(this)
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_live_user_info, null)
        bottomDialog.setContentView(view)
        bottomDialog.window?.setGravity(Gravity.BOTTOM)
        bottomDialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        view.findViewById<TextView>(R.id.live_user_info_name).text = user.nickName
        loadAvatar(view.findViewById(R.id.live_user_info_avatar), user.avatar)
        val followLl = view.findViewById<View>(R.id.live_user_info_follow_ll)
        if (user.uid == SPUserUtils.getInstance().uid) {
            followLl.visibility = View.GONE
        }
        val listener = ShowBottomUserInfoListener(this, user, followLl, bottomDialog)
        view.findViewById<View>(R.id.follow_tv).setOnClickListener(listener)
        view.findViewById<View>(R.id.close_info_tv).setOnClickListener(listener)
        view.findViewById<View>(R.id.report_tv).setOnClickListener(listener)
        findViewById<View>(R.id.user_list_ll).visibility = View.GONE
        bottomDialog.show()
    }

    // ---- room state ----

    /** Shows the room's warning text, or hides it when the warning ended. */
    fun showWarningView(end: Boolean, warning: String?) {
        val view = findViewById<TextView>(R.id.live_warning)
        isWarning = !end
        if (end) {
            view.visibility = View.GONE
        } else {
            view.text = warning ?: ""
            view.visibility = if (TextUtils.isEmpty(warning)) View.GONE else View.VISIBLE
        }
    }

    /** The host's call with a viewer started or ended: the private chat shows while it runs. */
    fun changeUserCall(calling: Boolean, uid: Int) {
        LogUtil.d(TAG, "changeUserCall::calling is: $calling and uid is: $uid")
        isCalling = calling
        singleChatList?.visibility = if (calling) View.VISIBLE else View.GONE
        if (!calling) {
            singleVideoChatAdapter?.setNewData(null)
        }
    }

    /** A viewer asks the host for a call: the host accepts (joins the call room) or refuses. */
    fun showCallInDialog(chatReqInfo: StrangerFinder.agora_chat_req_info) {
        callIngDialog?.dismiss()
        callIngDialog = AlertDialog.Builder(this)
            .setMessage(getString(R.string.live_room_call_in, chatReqInfo.name))
            .setCancelable(false)
            .setPositiveButton(R.string.live_room_accept) { d, _ ->
                d.dismiss()
                peerCallingUid = chatReqInfo.uid
                val rtc = RtcEngineManager.getRtcEngineManager()
                rtc.setRoomId(chatReqInfo.roomId)
                rtc.isCallVideo = true
                rtc.userJoinChannel(chatReqInfo.token, chatReqInfo.roomId, SPUserUtils.getInstance().uid)
                changeUserCall(true, chatReqInfo.uid)
            }
            .setNegativeButton(R.string.live_room_refuse) { d, _ ->
                d.dismiss()
                TcpRequestHelper.getInstance().SfRejectAgora(chatReqInfo.roomId)
            }
            .create()
        callIngDialog?.show()
    }

    /** Asks a viewer to pay the ticket of a paid room; without coins enough, the recharge dialog opens. */
    fun startPayTips(item: BatCardViewBean) {
        dialog?.dismiss()
        val pay = PayLiveRoomDialog(this, false, item)
        dialog = pay
        pay.show()
        pay.setOnGeneralDialogListener(object : PayLiveRoomDialog.OnGeneralDialogListener {
            override fun onEnsure() {
                val coins = SPUserUtils.getInstance().coin?.toDoubleOrNull() ?: 0.0
                if (coins >= item.price) {
                    TcpRequestHelper.getInstance().payForTicket(roomId, peerUid)
                } else {
                    AppManager.getAppManager().simpleStartActivityForResult(
                        this@LiveRoomChatActivity, Intent(this@LiveRoomChatActivity, GoogleBillingDialogActivity::class.java), 6539)
                    overridePendingTransition(R.anim.bottom_dialog_in, 0)
                }
            }

            override fun onCancel() {
                pay.dismiss()
                leaveRoom()
            }
        })
    }

    // ---- gifts ----

    /** The gifts that can be sent here. */
    fun updateGiftList(giftList: Gift.gift_list) {
        gifts.clear()
        gifts.addAll(giftList.listList)
    }

    private fun showGiftChooser() {
        if (gifts.isEmpty()) {
            toastShow(getString(R.string.live_room_no_gifts))
            TcpRequestHelper.getInstance().getGiftList(1)
            return
        }
        val names = gifts.map { getString(R.string.live_room_gift_item, it.name, it.price) }.toTypedArray()
        AlertDialog.Builder(this)
            .setTitle(R.string.live_room_gifts)
            .setItems(names) { _, which -> sendGift(gifts[which]) }
            .show()
    }

    private fun sendGift(gift: Gift.gift) {
        chooseGift = ChooseGiftBean().also {
            it.gift = gift
            it.isSelect = true
        }
        val to = if (isModel && isCalling) peerCallingUid else peerUid
        // its last argument is the room the gift is sent in (the request makes its own fp)
        TcpRequestHelper.getInstance().sendLiveGift(to, gift.id, if (isCalling) 1 else 2, roomId)
    }

    // ---- leaving ----

    private fun leaveRoom() {
        if (isModel) {
            TcpRequestHelper.getInstance().finishLiveRoom(SPUserUtils.getInstance().uid, roomId)
            LiveRtcEngineManager.getInstance().leaveLiveRoom()
            quitRelease()
            // The host's summary of the room: how long it ran and how many watched.
            val summary = Intent(this, LiveFinishActivity::class.java)
            summary.putExtra("modelUid", peerUid)
            summary.putExtra("roomId", roomId)
            summary.putExtra("role", 1)
            summary.putExtra("createTime", creatTime)
            summary.putExtra("userNum", userNum)
            AppManager.getAppManager().simpleStartActivity(this, summary)
            AppManager.getAppManager().simpleFinishActivity(this)
        } else {
            // The leave ack ("a800005f") closes the screen; without a connection it closes now.
            TcpRequestHelper.getInstance().leaveLiveRoom(roomId, peerUid)
            if (!NetworkUtils.isConnected()) {
                LiveRtcEngineManager.getInstance().leaveLiveRoom()
                quitRelease()
                AppManager.getAppManager().simpleFinishActivity(this)
            }
        }
    }

    override fun onBackPressed() {
        leaveRoom()
    }

    /** Releases the room: service unbound, room state and the call clock reset, listener removed. */
    fun quitRelease() {
        if (released) {
            return
        }
        released = true
        MsgService.closeListener(TAG)
        dialog?.dismiss()
        callIngDialog?.dismiss()
        val live = LiveRtcEngineManager.getInstance()
        live.stopServices()
        live.modelId = 0
        live.roomId = ""
        SPUserUtils.getInstance().setAgoraTime(0L)
        if (isFree && !TextUtils.isEmpty(roomId)) {
            SPCommonUtils.getInstance().putLiveRoomSecret(roomId, "")
        }
    }

    override fun onDestroy() {
        quitRelease()
        super.onDestroy()
    }

    // ---- server ----

    override fun ResWithData(op: String?, info: Any?, from: Any?) {
        runOnUiThread {
            if (!isFinishing) {
                try {
                    LiveRoomResWithDataRunnable(this, from, op, info).run()
                } catch (e: Exception) {
                    LogUtil.e(TAG, "ResWithData::$op failed: $e")
                }
            }
        }
    }

    override fun ResNoData(op: String?, info: Boolean, from: Any?) {
    }

    override fun Error(type: Int, info: String?, from: Any?) {
        if (from != null && from.toString().contains(TAG) && !TextUtils.isEmpty(info)) {
            runOnUiThread { toastShow(info) }
        }
    }

    companion object {
        private const val TAG = "LiveRoomChatActivity"
    }
}
