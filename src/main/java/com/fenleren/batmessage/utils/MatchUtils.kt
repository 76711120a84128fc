/*
 * Process-wide singleton holding match call state: the matched friend, a pending AGREE or DISAGREE
 * answer, and, through SPCommonUtils, the stored P2P type, fid and match info. matchCallByWebRtc
 * turns an answer into TCP room requests, or records it in operatingType when no WebRTC media peer
 * exists yet. getMatchInfoFid and getMatchInfoRoomId split the stored match info.
 */
package com.fenleren.batmessage.utils

import android.content.Context
import android.text.TextUtils
import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batlibrary.utils.SPCommonUtils
import com.fenleren.batmessage.R
import com.fenleren.data.sql.sqlbean.UserFriendsInfoBean
import com.fenleren.webrtc.manager.WebRtcManager

class MatchUtils {

    private var mUserInfo: UserFriendsInfoBean? = null

    /**
     * Starts at WAIT (0) and changes only through setOperatingType.
     */
    private var operatingType = 0

    fun setOperatingType(type: Int) {
        operatingType = type
    }

    fun getOperatingType(): Int {
        return operatingType
    }

    fun getMatchUserInfo(): UserFriendsInfoBean? {
        return mUserInfo
    }

    fun setMatchUserInfo(userInfo: UserFriendsInfoBean) {
        this.mUserInfo = userInfo
    }

    /**
     * 处理匹配时WebRtc通话邀请
     * @param fid 好友id
     * @param userInfo 好友信息
     * @param isAgree 是否同意
     * @param isModerator 是否主持人
     */
    fun matchCallByWebRtc(context: Context, fid: Int, userInfo: UserFriendsInfoBean,
                          isAgree: Boolean, isModerator:Boolean) {
        LogUtil.d(TAG, "matchCallByWebRtc fid:$fid userInfo:$userInfo isAgree:$isAgree isModerator:$isModerator")
        // A fid blocked by checkP2PState only gets a toast: no request is sent and no state
        // changes.
        if (WebRtcManager.checkP2PState(fid)) {
            ToastUtil.showLong(context.resources.getString(R.string.p2p_state_forbid))
            return
        }
        // Moderator side: agreeing stores P2P type 3 and the fid, then requests room type 3.
        // Refusing does nothing.
        if(isModerator){
            if(isAgree){
                LogUtil.d(TAG, "peerConnectionClient is null")
                SPCommonUtils.getInstance().setP2PType(3)
                SPCommonUtils.getInstance().setP2Pfid(fid)
                TcpRequestHelper.getInstance().requestRoom(fid, 3)
            }
        }else{
            val peerConnectionManager = WebRtcManager.GetMediaPeer()
            if (peerConnectionManager != null) {
                val initiator = peerConnectionManager.isInitiator()
                LogUtil.d(TAG, "matchCallByWebRtc initiator:$initiator")
                // Only the non-initiating side answers. Refusing also resets the P2P type to 0 and
                // clears the match info.
                if (!initiator) {
                    if (isAgree){
                        TcpRequestHelper.getInstance().requestAcceptRoom(fid, true, 3)
                        SPCommonUtils.getInstance().setP2PType(3)
                    }else{
                        TcpRequestHelper.getInstance().requestAcceptRoom(fid, false, 3)
                        SPCommonUtils.getInstance().setP2PType(0)
                        SPCommonUtils.getInstance().setMatchInfo("")
                    }
                }
            } else {
                // With no media peer yet, the answer is only stored in operatingType.
                val operatingType: Int
                if (!isAgree) {
                    operatingType = DISAGREE
                } else {
                    operatingType = AGREE
                }
                setOperatingType(operatingType)
            }}
    }



    /**
     * 获取服务器匹配存储的信息
     */

    fun getMatchInfoFid(): Int? {
        // Match info has the form fid_roomId, split at the first underscore, so "1024_ab_9" gives
        // fid 1024. Empty info or no underscore gives 0, never null, and a non-numeric prefix
        // makes toInt throw NumberFormatException.
        val matchInfo = SPCommonUtils.getInstance().getMatchInfo()
        if (!TextUtils.isEmpty(matchInfo)) {
            val separatorIndex = matchInfo.indexOf("_")
            if (separatorIndex != -1) {
                val fidString = matchInfo.substring(0, separatorIndex)
                return fidString.toInt()
            }
        }
        return 0
    }

    fun getMatchInfoRoomId(): String {
        val matchInfo = SPCommonUtils.getInstance().getMatchInfo()
        if (!TextUtils.isEmpty(matchInfo)) {
            val separatorIndex = matchInfo.indexOf("_")
            if (separatorIndex != -1) {
                // Returns everything after the first underscore, so "1024_ab_9" gives "ab_9".
                // Otherwise it returns an empty string.
                return matchInfo.substring(separatorIndex + 1)
            }
        }
        return ""
    }

    companion object {
        const val TAG = "MatchUtils"

        private var matchUtils: MatchUtils? = null

        const val WAIT = 0  //正常
        const val AGREE = 1  //同意
        const val DISAGREE = 2 //不同意

        /**
         * Lazily creates the single instance under the class lock and never returns null.
         */
        fun getInstance(): MatchUtils {
            if (matchUtils == null) {
                synchronized(MatchUtils::class.java) {
                    if (matchUtils == null) {
                        matchUtils = MatchUtils()
                    }
                }
            }
            return matchUtils!!
        }
    }

}
