/*
 * Mutable history entry with the same fields as SayHiPeople except greetingID and isBestNum, plus
 * a non-null avatar.
 */
package com.fenleren.batmessage.bean

class ShakeHistoryPeople {
    var id: Long? = null

    /**
     * Non-null and empty by default, unlike the nullable mAvatar.
     */
    var avatar = ""

    var mUID: String? = null
    var mFP: String? = null
    var mNickname: String? = null
    var mMessage: String? = null
    var mTime: String? = null
    var mReqID: String? = null
    var mStatus = 0
    var mAvatar: String? = null
    var gender = 0
    var userid: Int? = null
}
