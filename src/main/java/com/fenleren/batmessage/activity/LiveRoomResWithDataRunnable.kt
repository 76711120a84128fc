/*
 * Applies one server result to a LiveRoomChatActivity: the constructor takes the activity, a
 * target, a state code and a payload, and run() acts only when the target's text names that
 * activity. A when on the state code picks a branch, casts the payload to that branch's protobuf
 * type or plain value, and updates the activity's fields, chat adapters and views, the shared
 * preference helpers and the RTC engine managers. Branches share state through activity fields
 * such as msgIncreasId, secret, isCalling, isFree, peerCallingUid and pubRoomMap, so later
 * branches see what earlier results stored there. A state code that matches no branch does
 * nothing.
 */
package com.fenleren.batmessage.activity

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import batprotobuf.Gift
import batprotobuf.MessageAgora
import batprotobuf.Pubroom
import batprotobuf.Recommed
import batprotobuf.StrangerFinder
import batprotobuf.UsersMid
import com.fenleren.agora.AgoraBean
import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batlibrary.utils.SPCommonUtils
import com.fenleren.batlibrary.utils.SPUserUtils
import com.fenleren.batmessage.LiveRtcEngineManager
import com.fenleren.batmessage.R
import com.fenleren.batmessage.bean.BatCardViewBean
import com.fenleren.batmessage.bean.OtherUserBean
import com.fenleren.batmessage.bean.SendGiftBean
import com.fenleren.batmessage.bean.VideoChatBean
import com.fenleren.batmessage.billing.ui.GoogleBillingDialogActivity
import com.fenleren.batmessage.service.RtcEngineManager
import com.fenleren.batmessage.utils.ThemeUtils
import com.fenleren.batmessage.utils.UiChangeControlUtils
import com.fenleren.batmessage.utils.msgutils.TranslateUtils
import java.util.Locale

/**
 * The tag is the activity's name, so this runnable's log lines share the activity's log tag.
 */
private const val TAG = "LiveRoomChatActivity"

/**
 * Each branch casts payload to the type its state code expects, so a payload of another type
 * throws ClassCastException from run().
 */
internal class LiveRoomResWithDataRunnable(
    private val chatActivity: LiveRoomChatActivity,
    private val target: Any?,
    private val state: String?,
    private val payload: Any?,
) : Runnable {
    /**
     * Returns nothing; every effect lands on chatActivity or on app-wide singletons, and the view
     * and adapter calls require this to run on the UI thread.
     */
    override fun run() {
        // Only handle results addressed to this activity
        if (!target.toString().contains("LiveRoomChatActivity")) {
            return
        }
        when (state) {
            "a8000132" -> {
                LogUtil.d(TAG, "CRC_RCV_LIVE_MSG in activity")
                // Branch logged as CRC_RCV_LIVE_MSG: an incoming room message that is added to the
                // room chat list.
                val rcvMsgRecordAgoraPubRoom = payload as MessageAgora.RcvMsgRecordAgoraPubRoom

                val userContent = rcvMsgRecordAgoraPubRoom.uc
                val msg_record_pubroom = rcvMsgRecordAgoraPubRoom.msg
                val serverId = msg_record_pubroom.msgIncreasId
                LogUtil.d(TAG, "CRC_RCV_LIVE_MSG serverId:" + serverId + " msgIncreasId:" + chatActivity.msgIncreasId)
                // The stored id is overwritten with the server's id, not compared with it; the log
                // line above shows both values only for inspection.
                chatActivity.msgIncreasId = serverId

                val videoChatBean = VideoChatBean()
                val lang = msg_record_pubroom.lang
                val languageForServer = Locale.getDefault().language
                val content = msg_record_pubroom.msg

                videoChatBean.content = content
                videoChatBean.fp = msg_record_pubroom.msgFp
                videoChatBean.type = 23
                videoChatBean.name = userContent.nickName
                videoChatBean.level = userContent.rating
                // isBro is true only when the sender's uid equals the activity's peerUid.
                videoChatBean.isBro = userContent.uid == chatActivity.peerUid
                LogUtil.d(TAG, "CRC_RCV_LIVE_MSG lang:$lang languageForServer:$languageForServer msg:$msg_record_pubroom")
                // The text, its source language, its fingerprint and the device language are sent
                // for translation; the listener gets this runnable rather than the new bean.
                TranslateUtils.translate(content, lang, msg_record_pubroom.msgFp, languageForServer, TranslateLiveListener(this@LiveRoomResWithDataRunnable))

                // Room messages go through addText, while the CRC_RCV_MSG_AGORA branch below uses
                // addSingleText.
                chatActivity.addText(videoChatBean)
            }
            "a800003b" -> {
                // The ack is matched to a sent message in singleVideoChatAdapter by fingerprint
                // (fp).
                val ack = payload as MessageAgora.MsgRecordAgoraAck
                val fp = ack.fp
                val singleVideoChatAdapter =
                    chatActivity.singleVideoChatAdapter
                // The adapter must already exist; !! throws when it is null.
                val datas: List<VideoChatBean> = singleVideoChatAdapter!!.data
                val size = datas.size
                // Linear scan that updates only the first bean whose fp matches; with no match
                // nothing changes. notifyItemChanged receives the bean as a payload, so only that
                // row is rebound.
                for (i in 0 until size) {
                    val videoChatBean = datas[i]
                    if (videoChatBean.fp == fp) {
                        videoChatBean.state = 2
                        chatActivity.singleVideoChatAdapter?.notifyItemChanged(i, videoChatBean)
                        break
                    }
                }
            }
            "a8000131" -> {
                // Same fingerprint matching as the branch above, but against videoChatAdapter, the
                // room chat list.
                val ack = payload as MessageAgora.MsgRecordAgoraAck
                val fp = ack.fp
                val videoChatAdapter =
                    chatActivity.videoChatAdapter
                val datas: List<VideoChatBean> = videoChatAdapter!!.data
                val size = datas.size
                for (i in 0 until size) {
                    val videoChatBean = datas[i]
                    if (videoChatBean.fp == fp) {
                        videoChatBean.state = 2
                        chatActivity.videoChatAdapter?.notifyItemChanged(i, videoChatBean)
                        break
                    }
                }
            }
            "a800003c" -> {
                LogUtil.d(TAG, "CRC_RCV_MSG_AGORA in activity")
                val rcvMsgRecordAgora = payload as MessageAgora.RcvMsgRecordAgora
                // As in the room-message branch, msgIncreasId simply takes the server's value.
                val serverId = rcvMsgRecordAgora.msg.msgIncreasId
                LogUtil.d(TAG, "CRC_RCV_MSG_AGORA serverId:" + serverId + " msgIncreasId:" + chatActivity.msgIncreasId)
                chatActivity.msgIncreasId = serverId

                val videoChatBean = VideoChatBean()
                val lang = rcvMsgRecordAgora.msg.lang
                val languageForServer = Locale.getDefault().language
                val content = rcvMsgRecordAgora.msg.msg
                videoChatBean.content = content
                videoChatBean.fp = rcvMsgRecordAgora.msg.msgFp
                videoChatBean.type = 1

                LogUtil.d(TAG, "CRC_RCV_MSG_AGORA lang:$lang languageForServer:$languageForServer msg:${rcvMsgRecordAgora.msg}")
                TranslateUtils.translate(content, lang, rcvMsgRecordAgora.msg.msgFp, languageForServer, TranslateAgoraListener(this@LiveRoomResWithDataRunnable))
                // Direct messages go to the single-chat list through addSingleText.
                chatActivity.addSingleText(videoChatBean)
            }
            "a8000061" -> {
                // The three highlighted user slots are hidden and their counters reset on every
                // member change, join or leave, before changeMemberView rebuilds them.
                chatActivity.findViewById<RelativeLayout>(R.id.user_first).visibility= View.GONE
                chatActivity.findViewById<RelativeLayout>(R.id.user_second).visibility= View.GONE
                chatActivity.findViewById<RelativeLayout>(R.id.user_third).visibility= View.GONE
                chatActivity.userOne=0
                chatActivity.userTwo=0
                chatActivity.userThree=0
                val userPubroom = payload as Pubroom.userPubRoomState
                val userContent = userPubroom.uc
                val join = userPubroom.join
                // Only a join adds a chat line and an entry notice; a leave only reaches
                // changeMemberView.
                if (join) {
                    val videoChatBean = VideoChatBean()
                    videoChatBean.type = 48
                    videoChatBean.level = userContent.rating
                    videoChatBean.name = userContent.nickName
                    chatActivity.showInterUser(videoChatBean)
                    chatActivity.addText(videoChatBean)
                }
                LogUtil.d(TAG, "CRC_PUBROOM_USER_STATE_CHANGE userPubRoomState:$userPubroom")
                chatActivity.changeMemberView(join, userPubroom)
            }
            "a8000060" -> {
                // Branch logged as CRC_PUBROOM_STATE_CHANGE: refreshes the recommendation list,
                // then reacts to the current room's roomState.
                val otherUserBeanList: MutableList<OtherUserBean> = ArrayList()
                val roomStateChange = payload as Recommed.roomStateChange
                val pubRoomContent = roomStateChange.room
                val privateSecret = pubRoomContent.privateSecret
                // The secret field is always replaced, even by an empty value, but it is saved to
                // preferences only when non-empty, so an empty secret never clears the stored one
                // here.
                chatActivity.secret = privateSecret
                LogUtil.d(TAG, "CRC_PUBROOM_STATE_CHANGE is in roomStateChange roomState:${pubRoomContent.roomState}")
                if (!TextUtils.isEmpty(
                        chatActivity.secret
                    )
                ) {
                    SPCommonUtils.getInstance().putLiveRoomSecret(chatActivity.roomId, chatActivity.secret)
                }
                val modContentList = roomStateChange.modListList
                val pubRoomContentList = roomStateChange.pubRoomListList
                // Rooms are keyed by moderator uid; a later room with the same moderator replaces
                // an earlier one. The map is not cleared here, so entries from earlier calls
                // remain.
                for (room in pubRoomContentList) {
                    chatActivity.pubRoomMap.put(room.moderator, room)
                }
                // Each listed moderator is paired with its room by uid. Example: a moderator with
                // uid 7 whose room has private = true gets cardType PAYMENT_LIVE and takes that
                // room's roomId, privateSecret and creatTime.
                for (modContent in modContentList) {
                    val information = OtherUserBean()
                    information.uid = modContent.uid
                    information.name = modContent.name
                    information.price = modContent.price
                    information.avatar = modContent.avatar
                    information.frame = modContent.avatarFrame
                    information.type = 3
                    information.level = modContent.rating
                    // Requires every listed moderator to have a room in pubRoomMap, from this
                    // message or an earlier one; otherwise !! throws.
                    if (chatActivity.pubRoomMap[modContent.uid]!!.private) {
                        information.cardType = BatCardViewBean.PAYMENT_LIVE
                    } else {
                        information.cardType = BatCardViewBean.FREE_LIVE
                    }
                    information.roomId = chatActivity.pubRoomMap[modContent.uid]!!.roomId
                    information.secret = chatActivity.pubRoomMap[modContent.uid]!!.privateSecret
                    information.createTime = chatActivity.pubRoomMap[modContent.uid]!!.creatTime
                    otherUserBeanList.add(information)
                }
                // The cast succeeds because the list was created as an ArrayList; the shared
                // recommendation list is replaced, not merged.
                ThemeUtils.recommendList = otherUserBeanList as ArrayList<OtherUserBean>
                // roomState 2 tears down and opens LiveFinishActivity, 4 calls
                // changeUserCall(true, ...), and every other value calls changeUserCall(false,
                // ...), showing payment tips first when mRole is 2 and the room is private.
                when (pubRoomContent.roomState) {
                    2 -> {
                        LiveRtcEngineManager.getInstance().modelId = 0
                        SPUserUtils.getInstance().setAgoraTime(0L)
                        LiveRtcEngineManager.getInstance()?.stopServices()
                        AppManager.getAppManager().finishActivity()
                        // The finish screen receives the peer uid, room id, role 2, creation time
                        // and user count from the activity's current fields.
                        val intent = Intent(chatActivity, LiveFinishActivity::class.java)
                        intent.putExtra("modelUid", chatActivity.peerUid)
                        intent.putExtra("roomId", chatActivity.roomId)
                        intent.putExtra("role", 2)
                        intent.putExtra("createTime", chatActivity.creatTime)
                        intent.putExtra("userNum", chatActivity.userNum)
                        AppManager.getAppManager().simpleStartActivity(chatActivity, intent)
                    }
                    4 -> chatActivity.changeUserCall(true, chatActivity.peerCallingUid)
                    else -> {
                        if (chatActivity.mRole == 2) {
                            if (roomStateChange.room.private) {
                                // A fresh card is built on each such change, carrying the room's
                                // price from this message and the peer's name and avatar.
                                chatActivity.payBatCardViewBean = BatCardViewBean()
                                chatActivity.payBatCardViewBean!!.name = chatActivity.peerName
                                chatActivity.payBatCardViewBean!!.avatar = chatActivity.peerAvatar
                                chatActivity.payBatCardViewBean!!.price = pubRoomContent.price
                                chatActivity.startPayTips(chatActivity.payBatCardViewBean!!)
                            }
                        }
                        chatActivity.changeUserCall(false, chatActivity.peerCallingUid)
                    }
                }
            }
            "a800005d" -> {
                // Branch for switchPubRoomAck: the new secret is stored even when empty, and the
                // settings row is disabled and hidden while the room badge switches to the paid
                // icon and text.
                val switchPubRoomAck = payload as Pubroom.switchPubRoomAck
                chatActivity.secret = switchPubRoomAck.secret
                SPCommonUtils.getInstance().putLiveRoomSecret(chatActivity.roomId, chatActivity.secret)
                chatActivity.findViewById<LinearLayout>(R.id.set_ll).isEnabled = false
                chatActivity.findViewById<ImageView>(R.id.room_type_icon).setImageResource(R.mipmap.live_start_pay_ic)
                chatActivity.findViewById<TextView>(R.id.room_type).text = chatActivity.resources.getString(R.string.pay_for_the_room)
                chatActivity.findViewById<LinearLayout>(R.id.set_ll).visibility = View.GONE
            }
            "a7778c98" -> {
                // peerCallingUid is later passed to every changeUserCall in this runnable.
                chatActivity.peerCallingUid = payload as Int
                LogUtil.d(TAG, "CRC_SFJOINED_ROOM_INFO peerCallingUid:" + chatActivity.peerCallingUid)
            }
            "a7778c94" -> {
                val chatReqInfo = payload as StrangerFinder.agora_chat_req_info
                // Only mediatType 0 opens the incoming-call dialog; any other value is ignored.
                if (chatReqInfo.mediatType == 0) {
                    chatActivity.showCallInDialog(chatReqInfo)
                }
            }
            "a800005f" -> {
                // Leave ack: dismiss the dialog, stop the live engine, clear the secret for free
                // rooms, hand off to a call when one is active, then reset the model id and timer
                // and finish.
                LogUtil.d(TAG, "CRC_LEAVE_PUBROOM_ACK isCalling:" + chatActivity.isCalling + " isFree:" + chatActivity.isFree)
                chatActivity.dialog?.dismiss()
                LiveRtcEngineManager.getInstance().stopServices()
                if (chatActivity.isFree) {
                    // For a free room the saved secret is overwritten with an empty string; a paid
                    // room keeps its stored secret.
                    SPCommonUtils.getInstance().putLiveRoomSecret(chatActivity.roomId, "")
                }
                if (chatActivity.isCalling) {
                    // The bean copies the activity's room, peer and payment state. It is delivered
                    // only if a call-to-live listener is registered; without one the activity
                    // still finishes.
                    val agoraBean = AgoraBean()
                    agoraBean.state = 1
                    agoraBean.setRemote_uid(chatActivity.peerUid)
                    agoraBean.name = chatActivity.peerName
                    agoraBean.avatar = chatActivity.peerAvatar
                    agoraBean.roomId = chatActivity.roomId
                    agoraBean.agoraType = 0
                    agoraBean.price = chatActivity.roomPrice
                    agoraBean.level = chatActivity.level
                    agoraBean.roomType = 2
                    agoraBean.role = chatActivity.mRole
                    agoraBean.setFree(chatActivity.isFree)
                    agoraBean.frame = chatActivity.plusCircle
                    agoraBean.secret = chatActivity.secret
                    agoraBean.token = chatActivity.token
                    agoraBean.warning = chatActivity.isWarning
                    UiChangeControlUtils.getCallToLiveListener()?.let {
                        it.toCallLive(agoraBean)
                    }
                }
                LiveRtcEngineManager.getInstance().modelId = 0
                SPUserUtils.getInstance().setAgoraTime(0L)
                AppManager.getAppManager().finishActivity()
            }
            "a800006b" -> {
                val ack = payload as Pubroom.payTicketInRoomAck
                LogUtil.d(TAG, "CRC_PUBROOM_PAY_TICKET_INROOM_ACK payTicketInRoomAck:$ack")
                // 200 marks the room as no longer free and closes the dialog; any other code opens
                // the billing dialog with request code 6539, whose result returns to
                // chatActivity's onActivityResult.
                if (ack.code == 200) {
                    chatActivity.isFree = false
                    chatActivity.dialog?.dismiss()
                } else {
                    AppManager.getAppManager().simpleStartActivityForResult(chatActivity, Intent(chatActivity, GoogleBillingDialogActivity::class.java), 6539)
                    chatActivity.overridePendingTransition(R.anim.bottom_dialog_in, 0)
                }
            }
            "a8000069" -> {
                val reqPubRoomMembersAck = payload as Pubroom.reqPubRoomMembersAck
                chatActivity.changeMemberData(reqPubRoomMembersAck)
            }
            "a8000063" -> {
                // Resets the same two values as the leave path, but the activity stays open.
                SPUserUtils.getInstance().setAgoraTime(0L)
                LiveRtcEngineManager.getInstance().modelId = 0
            }
            "a7778c78" -> {
                // Send-gift ack: the payload is only a fingerprint, so the shown gift comes from
                // chooseGift; !! throws when no gift is chosen.
                val fp = payload as String
                LogUtil.d(TAG, "ResWithData CRC_SEND_LIVE_GIFT_ACK fp:$fp")
                val videoChatBean = VideoChatBean()
                val sendGiftBean = SendGiftBean()
                sendGiftBean.name = SPUserUtils.getInstance().nickName
                sendGiftBean.avatar = SPUserUtils.getInstance().avatar
                sendGiftBean.uid = SPUserUtils.getInstance().uid
                sendGiftBean.giftId = chatActivity.chooseGift?.gift!!.id
                sendGiftBean.giftName = chatActivity.chooseGift?.gift!!.name
                sendGiftBean.giftDesc = chatActivity.chooseGift?.gift!!.desc
                sendGiftBean.giftImg = chatActivity.chooseGift?.gift!!.url
                videoChatBean.type = 38
                videoChatBean.sendGiftBean = sendGiftBean
                chatActivity.addSingleGift(videoChatBean)
            }
            "a7778d34" ->{
                // Same as the send-gift ack, but with type 41 and addGift, which adds it to the
                // room list.
                val fp = payload as String
                LogUtil.d(TAG, "ResWithData CRC_LIVE_ROOM_GIFT fp:$fp")
                val videoChatBean = VideoChatBean()
                val sendGiftBean = SendGiftBean()
                sendGiftBean.name = SPUserUtils.getInstance().nickName
                sendGiftBean.avatar = SPUserUtils.getInstance().avatar
                sendGiftBean.uid = SPUserUtils.getInstance().uid
                sendGiftBean.giftId = chatActivity.chooseGift?.gift!!.id
                sendGiftBean.giftName = chatActivity.chooseGift?.gift!!.name
                sendGiftBean.giftDesc = chatActivity.chooseGift?.gift!!.desc
                sendGiftBean.giftImg = chatActivity.chooseGift?.gift!!.url
                videoChatBean.type = 41
                videoChatBean.sendGiftBean = sendGiftBean
                chatActivity.addGift(videoChatBean)
            }
            "a800006d" -> {
                val modDetail = payload as UsersMid.UserTotalInfo
                LogUtil.d(TAG, "modDetail:$modDetail")
                chatActivity.showBottomUserInfoDialog(modDetail)
            }
            "a800006e" -> {
                val pubRoomWarning = payload as Pubroom.pubRoomWarning
                val warningText = pubRoomWarning.txt
                val warningState = pubRoomWarning.state
                // state 0 sets end to true; any other state passes false.
                val end = warningState == 0
                chatActivity.showWarningView(end, warningText)
            }
            "a7778c89" -> {}
            "a800003e" -> {}
            "a7778c76" -> {
                // Received gift: built from the sender's user content; it goes to the single-chat
                // list while a call is active, otherwise to the room list.
                val rcvGift = payload as Gift.receive_live_gift
                val giftId = rcvGift.id
                val url = rcvGift.url
                val price = rcvGift.price
                val name = rcvGift.name
                val desc = rcvGift.desc
                val userContent = rcvGift.uc
                LogUtil.d(
                    TAG,
                    "ResWithData CRC_RECEIVE_LIVE_GIFT giftId:" + giftId + " url:" + url + " price:" + price + " name:" + name + " desc:" + desc + " peerName:" + chatActivity.peerName + " peerAvatar:" + chatActivity.peerAvatar + " peerUid:" + chatActivity.peerUid + " uc:" + userContent
                )
                val videoChatBean = VideoChatBean()
                val sendGiftBean = SendGiftBean()
                sendGiftBean.name = userContent.nickName
                sendGiftBean.avatar = userContent.avatar
                sendGiftBean.giftId = giftId
                sendGiftBean.giftName = name
                sendGiftBean.giftDesc = desc
                sendGiftBean.giftImg = url
                sendGiftBean.uid = userContent.uid
                videoChatBean.type = 41
                videoChatBean.sendGiftBean = sendGiftBean
                videoChatBean.level = userContent.rating
                if (chatActivity.isCalling) {
                    chatActivity.addSingleGift(videoChatBean)
                } else {
                    chatActivity.addGift(videoChatBean)
                }
            }
            "a7778c75" -> {
                val giftList = payload as Gift.gift_list
                chatActivity.updateGiftList(giftList)
            }
            "a7778c8e" -> {
                // With mRole 2, pubRoomDisposed alone closes the room. Otherwise, during a call:
                // pubRoomDisposed clears the live isCallVideo and closes only if roomDisposed is
                // also set, and roomDisposed alone ends the call and returns to the room view.
                // Outside a call, pubRoomDisposed closes. Example: calling with pubRoomDisposed
                // true and roomDisposed false only clears isCallVideo.
                val beatAck = payload as StrangerFinder.room_hear_beat_ack
                if (chatActivity.mRole == 2) {
                    if (beatAck.pubRoomDisposed) {
                        // Each close path leaves the channel, releases through quitRelease and
                        // then finishes, in that order.
                        LiveRtcEngineManager.getInstance().rtcEngine.leaveChannel()
                        chatActivity.quitRelease()
                        chatActivity.finish()
                    }
                } else {
                    if (chatActivity.isCalling) {
                        if (beatAck.pubRoomDisposed) {
                            LiveRtcEngineManager.getInstance().isCallVideo = false
                            if (beatAck.roomDisposed) {
                                RtcEngineManager.getRtcEngineManager().isCallVideo = false
                                RtcEngineManager.getRtcEngineManager().roomId = ""
                                chatActivity.isCalling = false
                                LiveRtcEngineManager.getInstance().rtcEngine.leaveChannel()
                                chatActivity.quitRelease()
                                chatActivity.finish()
                            }
                        } else if (beatAck.roomDisposed) {
                            RtcEngineManager.getRtcEngineManager().isCallVideo = false
                            RtcEngineManager.getRtcEngineManager().roomId = ""
                            chatActivity.isCalling = false
                            chatActivity.changeUserCall(false, chatActivity.peerCallingUid)
                        }
                    } else {
                        if (beatAck.pubRoomDisposed) {
                            LiveRtcEngineManager.getInstance().rtcEngine.leaveChannel()
                            chatActivity.quitRelease()
                            chatActivity.finish()
                        }
                    }
                }
            }
            "a7778c90" -> {
                // Two state codes share this handling: the calling dialog is dismissed only while
                // it is showing.
                if (chatActivity.callIngDialog!!.isShowing) {
                    chatActivity.callIngDialog?.dismiss()
                }
            }
            "a7778c99" -> {
                if (chatActivity.callIngDialog!!.isShowing) {
                    chatActivity.callIngDialog?.dismiss()
                }
            }
            "a7778c8b" -> chatActivity.isCalling = false
            "a7778c91" -> if (chatActivity.mRole == 1) {
                chatActivity.isCalling = false
                chatActivity.changeUserCall(false, chatActivity.peerCallingUid)
            }
        }
    }

}
