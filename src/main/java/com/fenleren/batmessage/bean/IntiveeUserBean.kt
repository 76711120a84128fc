package com.fenleren.batmessage.bean

/**
 * 邀请的用户信息
 */
data class IntiveeUserBean(var nickName: String, var avatar: String, var uid: Int)
