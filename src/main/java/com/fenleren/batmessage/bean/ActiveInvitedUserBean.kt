/*
 * Wraps an invited user with an integer type; user may later become null.
 */
package com.fenleren.batmessage.bean

/**
 * 邀请的用户信息
 */
class ActiveInvitedUserBean(userBean: IntiveeUserBean, var type:Int) {
    var user: IntiveeUserBean? = userBean
}
