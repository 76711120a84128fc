/*
 * Shows the incoming greeting (add-contact) requests for the current user, and lets the user
 * accept one, open its details, or clear the whole list. onCreate registers with MsgService under
 * TAG, wires the title bar and a RecyclerView adapter over mlist, resets the greeting count and
 * asks for the offline list. Replies come back through ResWithData, which decodes each offline
 * message and appends a SayHiPeople row to mlist. The adapter, the clear action, the accept
 * callback and the response handler all work on this same mlist. onDestroy unregisters the same
 * TAG.
 */
package com.fenleren.batmessage.activity

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import batprotobuf.Greeting
import batprotobuf.Message
import batprotobuf.MsgContact
import com.blankj.utilcode.util.NetworkUtils
import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batlibrary.utils.NettyMsgUtils
import com.fenleren.batlibrary.utils.SPUserUtils
import com.fenleren.batlibrary.utils.UUIDGenerator
import com.fenleren.batmessage.R
import com.fenleren.batmessage.adapter.SayHiPeopleAdapter
import com.fenleren.batmessage.applicatioin.Iapplication
import com.fenleren.batmessage.base.MvpActivity
import com.fenleren.batmessage.bean.SayHiPeople
import com.fenleren.batmessage.service.MsgService
import com.fenleren.batmessage.utils.TcpRequestHelper
import com.fenleren.batmessage.view.CustomTitleBar
import com.fenleren.batmessage.view.dialog.GeneralDialog

class SayHiPeopleActivity: MvpActivity(), MsgService.ResDataListener{

    companion object {
        const val TAG = "SayHiPeopleActivity"
        /**
         * Passed as the second argument of getOfflineMsgOrNotifyMsgList, together with the uid, 0L
         * and 0.
         */
        const val SAY_HI_REQUEST = 6
    }

    /**
     * The same list instance is handed to the adapter, so every in-place change here must be
     * followed by a notify call before it is drawn.
     */
    val mlist by lazy {
        val list: MutableList<SayHiPeople> = ArrayList()
        list
    }// 打招呼好友列表数据源

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_say_hi_people)
        // Registered before any request is sent, so replies reach ResWithData and Error; this is
        // paired with closeListener(TAG) in onDestroy.
        MsgService.setDataListener(this, TAG)
        findViewById<CustomTitleBar>(R.id.title_bar).setOnTitleBarListener(object :
            CustomTitleBar.OnTitleBarListener {
            override fun onTitleBar(titlePos: CustomTitleBar.TitleBar) {
                when (titlePos) {
                    CustomTitleBar.TitleBar.LEFT_IMG -> {
                        AppManager.getAppManager().finishActivity(this@SayHiPeopleActivity)
                    }
                    CustomTitleBar.TitleBar.RIGHT_TEXT -> {
                        // 清空打招呼列表
                        val generalDialog = GeneralDialog(this@SayHiPeopleActivity, false)
                        generalDialog.show()
                        generalDialog.setTitle(this@SayHiPeopleActivity.getString(R.string.confirm_clear_say_hi))
                        generalDialog.setContent(this@SayHiPeopleActivity.getString(R.string.clean_confirm))
                        generalDialog.setCancelTxt(this@SayHiPeopleActivity.getString(R.string.Cancel))
                        generalDialog.setOnGeneralDialogListener(object :
                            GeneralDialog.OnGeneralDialogListener {
                            override fun onCancel() {
                            }

                            override fun onEnsure() {
                                // The local list is emptied only when a network is present,
                                // together with the server-side clear request; when offline, the
                                // rows stay and a toast is shown instead.
                                if (NetworkUtils.isConnected()) {
                                    // 清空列表
                                    mlist.clear()
                                    findViewById<RecyclerView>(R.id.recycler).adapter?.notifyDataSetChanged()
                                    TcpRequestHelper.getInstance().clearAddFriendList(true)
                                } else {
                                    this@SayHiPeopleActivity.toastShow(this@SayHiPeopleActivity.resources.getString(R.string.no_network))
                                }
                            }
                        })
                    }
                    else -> {
                    }
                }
            }
        })
        // 列表设置
        findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler).adapter = SayHiPeopleAdapter(mlist, object :
            SayHiPeopleAdapter.HandleCallBack {
            override fun accept(index: Int, data: SayHiPeople) {
                // 接受联系人
                if (data.mStatus == 1) {
                    return
                } else {
                    // 这里发送 tcp 链接 请求回复
                    val reqId = data.mReqID?.toInt()
                    if (reqId != null) {
                        LogUtil.d(TAG, "accept say hi id is: $reqId")
                        // When offline, the tap is silently ignored; when online, the row is
                        // marked accepted and redrawn as soon as the request is sent, without
                        // waiting for a reply.
                        if (NetworkUtils.isConnected()) {
                            TcpRequestHelper.getInstance().requestAgreeAddFriend(reqId, data.greetingID)
                            data.mStatus = 1
                            findViewById<RecyclerView>(R.id.recycler).adapter?.notifyItemChanged(index, data)
                        }
                    }
                }
            }

            override fun onClick(data: SayHiPeople) {
                // 查看详情
                val reqId = data.mReqID?.toInt()
                reqId?.let {
                    val intent = Intent(this@SayHiPeopleActivity, ContactInfoActivity::class.java)
                    intent.putExtra("fid", it)
                    intent.putExtra("greetingId", data.greetingID)
                    AppManager.getAppManager().simpleStartActivity(this@SayHiPeopleActivity, intent)
                }
            }
        })
        // The acknowledgement for this call is handled as greeting_count_clear_ack in ResWithData.
        TcpRequestHelper.getInstance().clearGreetingCount()
        // get offline message list
        TcpRequestHelper.getInstance().getOfflineMsgOrNotifyMsgList(SPUserUtils.getInstance().uid, SAY_HI_REQUEST, 0L, 0)
    }

    /**
     * Returns early once the activity is finishing, so no views are touched; everything else runs
     * on the UI thread, because mlist and the adapter are changed there.
     */
    override fun ResWithData(state: String?, data: Any?, targetImpl: Any?) {
        LogUtil.d(TAG, "ResWithData::state: $state, data: $data, isFinishing: $isFinishing")
        if (isFinishing) return
        runOnUiThread {
            when (state) {
                "a7778c4c" -> {
                    val grate_clear = data as Greeting.greeting_count_clear_ack
                    LogUtil.d(TAG, "清除未读成功")
                }
                "a5678a05" -> {
                    // 离线消息获取返回
                    val messages = data as Message.Res_offline
                    val info = messages.rltInfo
                    val usrsMapMap = info.usrsMapMap
                    val list = messages.msgsList
                    val size = list.size
                    LogUtil.d(TAG, "ResWithData::say hi list is: $messages and list size is: $size")
                    for (msg in list) {
                        val msgResponse = msg.msgData
                        // Each offline entry carries msgData bytes of a Msg_service, and
                        // controlMessageServer turns the parsed message into a typed result.
                        val parseMsg = Message.Msg_service.parseFrom(msgResponse)
                        val sendTime = parseMsg.sendTime
                        LogUtil.d("ReceiveInvitationActivity", "ResWithData::sendTime is: $sendTime")
                        val result = NettyMsgUtils.getInstance(Iapplication.getInstance().getmGson())
                            .controlMessageServer(parseMsg)
                        // Null results are skipped. Only Act_add_contact results add a row.
                        if (result is MsgContact.Act_add_contact) {
                            val people = SayHiPeople()
                            people.userid = SPUserUtils.getInstance().uid

                            if (result is MsgContact.Act_add_contact) {
                                val user = result.peerInfo
                                val greeting = result.greeting
                                val statue = result.approved
                                val greetingId = result.greetingId

                                LogUtil.d(TAG, "ResWithData::approved is: $statue and greeting is: $greeting and greetingId is: $greetingId")
                                // The server's approved value becomes the row status, so requests
                                // that are already approved arrive with the state that accept()
                                // ignores.
                                people.mStatus = statue
                                people.mReqID = user.uid.toString()
                                people.mNickname = user.nickName
                                people.mAvatar = user.avatar
                                people.mMessage = greeting
                                people.greetingID = greetingId
                                people.gender = user.gender
                                people.isBestNum = user.isBestNum == 1
                            }

                            // Every row gets a fresh UUID, and the message's sendTime is stored as
                            // text.
                            people.mFP = UUIDGenerator.getUUID()
                            people.mUID = SPUserUtils.getInstance().uid.toString()
                            people.mTime = sendTime.toString()
                            // Rows are only appended, never de-duplicated, so a repeated offline
                            // reply adds the same requests again.
                            mlist.add(people)
                        }
                    }
                    // The list is refreshed once, after the whole batch is added.
                    findViewById<RecyclerView>(R.id.recycler).adapter?.notifyDataSetChanged()
                }
            }
        }
    }

    override fun ResNoData(state: String?, flag: Boolean, targetImpl: Any?) {
    }

    override fun Error(state: Int, error: String?, targetImpl: Any?) {
        // Every error is shown as a toast, whatever targetImpl it belongs to.
        ToastShow(error)
    }

    override fun onDestroy() {
        super.onDestroy()
        MsgService.closeListener(TAG)
    }
}
