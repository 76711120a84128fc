/*
 * Mutable description of a gift, with its id, name, text and image, a user's avatar, name and uid,
 * and a quantity.
 */
package com.fenleren.batmessage.bean

/**
 * count starts at 1, not 0, so a fresh instance stands for a single gift.
 */
class SendGiftBean {
    //id
    var giftId: Int = 0
    //礼物名
    var giftName: String = ""
    //礼物描述
    var giftDesc: String = ""
    //头像
    var avatar: String = ""
    //名称
    var name: String = ""
    //图片
    var giftImg: String = ""
    //uid
    var uid: Int = 0
    //个数
    var count: Int = 1

    /**
     * Lists all eight fields, with string values quoted.
     */
    override fun toString(): String {
        return "SendGiftBean(giftId=$giftId, giftName='$giftName', giftDesc='$giftDesc', avatar='$avatar', name='$name', giftImg='$giftImg', uid=$uid, count=$count)"
    }


}
