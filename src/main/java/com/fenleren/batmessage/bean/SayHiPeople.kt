/*
 * Mutable record of one greeting entry, with every field starting as null, zero or false until
 * assigned.
 */
package com.fenleren.batmessage.bean

class SayHiPeople {
    var id: Long? = null
    var mUID: String? = null
    var mFP: String? = null
    var mNickname: String? = null
    var mMessage: String? = null
    var mTime: String? = null
    var mReqID: String? = null
    var mStatus = 0
    var mAvatar: String? = null
    var gender = 0
    /**
     * Numeric id held beside the text mUID; nothing here keeps the two in step.
     */
    var userid: Int? = null
    var greetingID: String? = null

    var isBestNum: Boolean = false

}
