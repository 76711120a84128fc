/*
 * Handles one server push or reply for the video chat screen, picks the branch by its state code,
 * and acts only when the target's string form names AgoraVideoChatActivity. Each code expects a
 * payload of one specific type and casts it, so a mismatched payload throws. Results flow back
 * into the activity: gift and chat beans are appended through addGift and addText, and existing
 * rows are refreshed through videoChatAdapter. Hang-up and room-disposal codes leave the channel
 * through the shared RtcEngineManager, release resources and finish the activity. Incoming chat
 * text depends on msgIncreasId being consecutive, and a gap triggers a diff request whose reply is
 * also handled here.
 */
package com.fenleren.batmessage.activity

import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import batprotobuf.Gift
import batprotobuf.MessageAgora
import batprotobuf.MsgContact
import batprotobuf.StrangerFinder
import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batlibrary.utils.LanguageUtils
import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batlibrary.utils.SPUserUtils
import com.fenleren.batmessage.R
import com.fenleren.batmessage.bean.SendGiftBean
import com.fenleren.batmessage.bean.VideoChatBean
import com.fenleren.batmessage.billing.ui.GoogleBillingActivity
import com.fenleren.batmessage.billing.ui.GoogleBillingDialogActivity
import com.fenleren.batmessage.service.RtcEngineManager
import com.fenleren.batmessage.utils.TcpRequestHelper
import com.fenleren.batmessage.utils.msgutils.TranslateUtils

/**
 * Holds one dispatch: the activity to update, the object whose toString decides whether to act,
 * the state code that selects the branch, and the payload whose type that branch assumes.
 */
internal class ResWithDataRunnable internal constructor(private val activity: AgoraVideoChatActivity, private val targetImpl: Any?, private val state: String?, private val data: Any?) : Runnable {
    override fun run() {
        // A null targetImpl becomes the string "null" and is ignored, and so is any state code not
        // listed below.
        if (targetImpl.toString().contains("AgoraVideoChatActivity")) {
            // Dispatch on the server message code
            when (state) {
                "a7778c78" -> {
                    // The payload must be a String and is only logged. The gift details come from
                    // activity.chooseGift, so chooseGift and its gift must be non-null or the !!
                    // throws.
                    LogUtil.d("AgoraVideoChatActivity", "ResWithData CRC_SEND_LIVE_GIFT_ACK fp:${data as String}")
                    val sendGiftBean = SendGiftBean()

                    // Sender fields are the local user's, read from SPUserUtils.
                    sendGiftBean.name = SPUserUtils.getInstance().nickName
                    sendGiftBean.avatar = SPUserUtils.getInstance().avatar
                    sendGiftBean.uid = SPUserUtils.getInstance().uid

                    sendGiftBean.giftId = activity.chooseGift!!.gift!!.id
                    sendGiftBean.giftName = activity.chooseGift!!.gift!!.name
                    sendGiftBean.giftDesc = activity.chooseGift!!.gift!!.desc
                    sendGiftBean.giftImg = activity.chooseGift!!.gift!!.url

                    val videoChatBean = VideoChatBean()
                    // Type 38 marks a gift sent by the local user; the received branch below uses
                    // 39 with the peer as sender.
                    videoChatBean.type = 38
                    videoChatBean.sendGiftBean = sendGiftBean
                    activity.addGift(videoChatBean)
                }
                "a7778c76" -> {
                    val receiveLiveGift = data as Gift.receive_live_gift
                    val giftId = receiveLiveGift.id
                    val url = receiveLiveGift.url
                    val price = receiveLiveGift.price
                    val name = receiveLiveGift.name
                    val desc = receiveLiveGift.desc

                    LogUtil.d("AgoraVideoChatActivity", "ResWithData CRC_RECEIVE_LIVE_GIFT " + "giftId:" + giftId +
                            " url:" + url + " price:" + price + " name:" + name + " desc:" + desc + " peerName:" +
                            activity.peerName + " peerAvatar:" + activity.peerAvatar + " peerUid:" + activity.peerUid)


                    val sendGiftBean = SendGiftBean()

                    // Only the gift fields come from the message; the sender shown is the
                    // activity's current peer.
                    sendGiftBean.name = activity.peerName
                    sendGiftBean.avatar = activity.peerAvatar

                    sendGiftBean.giftId = giftId
                    sendGiftBean.giftName = name
                    sendGiftBean.giftDesc = desc
                    sendGiftBean.giftImg = url
                    sendGiftBean.uid = activity.peerUid

                    val videoChatBean = VideoChatBean()
                    videoChatBean.type = 39
                    videoChatBean.sendGiftBean = sendGiftBean
                    activity.addGift(videoChatBean)

                }
                "a7778c8b" -> {
                    // Teardown order: clear the video-call flag, leave the channel, release
                    // resources, open the call's summary, then finish the activity. The ?. lets
                    // this run even without an engine.
                    RtcEngineManager.getRtcEngineManager().setCallVideo(false)
                    activity.CURRENTSTATE = activity.ACTION_WORKER_HUNG_UP
                    RtcEngineManager.getRtcEngineManager().rtcEngine?.leaveChannel()
                    activity.quitRelease()
                    activity.showCallSummary()
                    AppManager.getAppManager().finishActivity(activity)
                }
                "a7778c8e" -> if ((data as StrangerFinder.room_hear_beat_ack).roomDisposed) {
                    // A live user is switched to the audience role before leaving the channel.
                    if (activity.isLive) {
                        RtcEngineManager.getRtcEngineManager().rtcEngine.setClientRole(io.agora.rtc.Constants.CLIENT_ROLE_AUDIENCE)
                    }
                    RtcEngineManager.getRtcEngineManager().rtcEngine.leaveChannel()
                    RtcEngineManager.getRtcEngineManager().setCallVideo(false)
                    activity.quitRelease()
                    AppManager.getAppManager().finishActivity(activity)
                }

                "a7778c9f" -> {
                    val peerCountdown = data as StrangerFinder.agora_per_min

                    // restMin from 1 to 3 starts countDownTime(restMin * 60, 0); for example, 2
                    // gives (120, 0). restMin 0 passes freeTrail minus topUpNotify, then
                    // topUpNotify; for example, 60 and 20 give (40, 20). A negative restMin
                    // matches no case and does nothing.
                    if (peerCountdown.restMin <= 3) {
                        if (peerCountdown.restMin == 3) {
                            activity.countDownTime(peerCountdown.restMin * 60, 0)
                        } else if (peerCountdown.restMin == 1) {
                            activity.countDownTime(peerCountdown.restMin * 60 + 0, 0)
                        } else if (peerCountdown.restMin == 2) {
                            activity.countDownTime(peerCountdown.restMin * 60 + 0, 0)
                        } else if (peerCountdown.restMin == 0) {
                            activity.countDownTime(peerCountdown.freeTrail - peerCountdown.topUpNotify, peerCountdown.topUpNotify)
                        }

                    } else {
                        // With more than 3 minutes left, the recharge bar is hidden and any
                        // running peer timer is cancelled.
                        val rlRecharge = activity.findViewById<RelativeLayout>(R.id.agroa_re_recharge)
                        rlRecharge.visibility = View.GONE
                        if (activity.timerPeer != null) {
                            activity.timerPeer!!.cancel()
                        }
                    }
                }
                "a7778d01" -> {
                    val batCoinAck = data as MsgContact.req_add_contact_pay_ack
                    val state = batCoinAck.state
                    val diamond = batCoinAck.diamond
                    // State 0 charges diamond locally and then requests the friend, 1 requests
                    // without charging, and 2 opens the billing dialog; any other state is
                    // ignored.
                    when (state) {
                        0 -> {
                            val bat = SPUserUtils.getInstance()
                            // The stored balance is reduced as a Double; for example, coin 100 and
                            // diamond 30 stores 70.0.
                            val balance = bat.coin.toDouble() - diamond
                            SPUserUtils.getInstance().setCoin(balance)

                            TcpRequestHelper.getInstance().requestAddFriend(activity.peerUid, "")

                            val addFriend = activity.findViewById<TextView>(R.id.agroa_iv_add_friends)
                            addFriend.isEnabled = false

                            Toast.makeText(activity, activity.resources.getString(R.string.send_request_add_friend_suceess), Toast.LENGTH_SHORT).show()
                        }
                        1 -> {
                            TcpRequestHelper.getInstance().requestAddFriend(activity.peerUid, "")

                            val addFriends = activity.findViewById<TextView>(R.id.agroa_iv_add_friends)
                            addFriends.isEnabled = false

                            Toast.makeText(activity, activity.resources.getString(R.string.send_request_add_friend_suceess), Toast.LENGTH_SHORT).show()
                        }
                        2 -> {
                            AppManager.getAppManager().simpleStartActivity(activity, Intent(activity, GoogleBillingDialogActivity::class.java))
                            // This is called right after starting the dialog so it slides in from
                            // the bottom; 0 gives this activity no exit animation.
                            activity.overridePendingTransition(R.anim.bottom_dialog_in, 0)
                        }
                    }
                }
                "a7778c75" -> activity.updateGiftList(data as Gift.gift_list)
                "a7778c91" -> {
                    // The payload is read only for hangupType; the teardown steps otherwise match
                    // the hang-up branch above.
                    val peerType = data as StrangerFinder.sf_peer_hangup
                    RtcEngineManager.getRtcEngineManager().setCallVideo(false)
                    RtcEngineManager.getRtcEngineManager().rtcEngine?.leaveChannel()
                    activity.quitRelease()
                    activity.showCallSummary()
                    // Hang-up type 1 opens billing (over the summary) unless userType is 3. It
                    // starts before this activity finishes.
                    if (peerType.hangupType == 1) {
                        if (SPUserUtils.getInstance().userType != 3) {
                            AppManager.getAppManager().simpleStartActivity(activity, Intent(activity, GoogleBillingActivity::class.java))
                        }
                    }
                    AppManager.getAppManager().finishActivity(activity)
                }
                "a800003b" -> {
                    val agoraAck = data as MessageAgora.MsgRecordAgoraAck
                    val fp = agoraAck.fp
                    // Marks the first row whose fp equals the acknowledged fp with state 2 and
                    // refreshes only that row, passing the bean as payload. If no row matches,
                    // nothing changes.
                    val items = activity.videoChatAdapter!!.data
                    val size = items.size
                    var i = 0
                    while (i < size) {
                        val videoChatBean = items[i]
                        if (videoChatBean.fp == fp) {
                            videoChatBean.state = 2
                            activity.videoChatAdapter?.notifyItemChanged(i, videoChatBean)
                            break
                        }
                        i++
                    }
                }
                "a800003c" -> {
                    LogUtil.d("AgoraVideoChatActivity", "CRC_RCV_MSG_AGORA in activity")
                    val agoraBean = data as MessageAgora.RcvMsgRecordAgora
                    val agora = agoraBean.msg
                    val serverId = agora.msgIncreasId
                    LogUtil.d("AgoraVideoChatActivity", "CRC_RCV_MSG_AGORA serverId:$serverId msgIncreasId:" + activity.msgIncreasId)
                    // A stored id of 0 accepts any incoming id. Otherwise the new id must be
                    // exactly one more than the stored one: with 5 stored, 6 is accepted and
                    // stored, while 7, 5 or 4 sends a diff request for this room and this message
                    // is not added.
                    if (activity.msgIncreasId != 0 && serverId - activity.msgIncreasId != 1) {
                        TcpRequestHelper.getInstance().getAgoraDiff(serverId, activity.roomId)
                    } else {
                        activity.msgIncreasId = serverId

                        val videoChatBean = VideoChatBean()
                        val lang = agora.lang
                        val words = agora.msg
                        val languageForServer = LanguageUtils.getLanguageLocal(activity)
                        // The original text is shown at once; the translation is written later by
                        // ResWithDataTranslateListener, which finds the row by msgFp.
                        videoChatBean.content = words
                        videoChatBean.fp = agora.msgFp
                        videoChatBean.type = 1

                        LogUtil.d("AgoraVideoChatActivity", "CRC_RCV_MSG_AGORA lang:" + lang + " languageForServer:" + languageForServer + " msg:" + agora)
                        TranslateUtils.translate(words, lang, agora.msgFp, languageForServer, ResWithDataTranslateListener(activity))
                        activity.addText(videoChatBean)
                    }
                }
                "a8000046" ->

                    if (!activity.isCloseBlur && activity.isMatch) {
                        val blur = data as StrangerFinder.screenBlur
                        LogUtil.d("AgoraVideoChatActivity", "CRC_RCV_SCREEN_BLUR in activity blur:" + blur.blur)
                        activity.changeBlurView(blur.blur)
                    }

                "a800003e" -> {
                    // Each diff message advances msgIncreasId in list order, so it ends at the
                    // last entry's id; an empty list leaves it unchanged.
                    for (rcvMsgRecordAgora in (data as MessageAgora.GetDiffMsgRecordAgoraAck).listList) {
                        activity.msgIncreasId = rcvMsgRecordAgora.msgIncreasId
                        val videoChatBean = VideoChatBean()
                        videoChatBean.content = rcvMsgRecordAgora.msg
                        // No translation is requested for these messages; the original text fills
                        // both fields.
                        videoChatBean.translate = rcvMsgRecordAgora.msg
                        videoChatBean.fp = rcvMsgRecordAgora.msgFp

                        videoChatBean.type = 1
                        activity.addText(videoChatBean)
                    }
                }
            }
        }
    }
}
