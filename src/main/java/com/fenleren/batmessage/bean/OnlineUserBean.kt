/*
 * Holds an online user's profile fields, each starting at zero, false or empty.
 */
package com.fenleren.batmessage.bean

class OnlineUserBean {
    var uid = 0
    var avatar = ""
    var name = ""
    var isBestNum = false//是否是靓号
    var plusStep = 0//会员等级
    var gender = 0
    var age = 0L
    var regin = ""

    /**
     * Prints every field by name, wrapping the string fields in single quotes.
     */
    override fun toString(): String {
        return "OnlineUserBean(uid=$uid, avatar='$avatar', name='$name', isBestNum=$isBestNum, plusStep=$plusStep, gender=$gender, age=$age, regin='$regin')"
    }


}
