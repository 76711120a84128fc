/*
 * Mutable holder for one ranked user's display, status and pricing values, with every field given
 * a default so a new instance can be read before anything is assigned.
 */
package com.fenleren.batmessage.bean

class RankBean {
    //uid
    var uid: Int = 0
    var type: Int = 0
    var avatar: String = "" //头像
    var frame: String = "" //头像框
    var name: String = "" //姓名
    var level: Int = 0 //等级

    var userType: Int = 0 //用户类型
    var isFollow: Boolean = false//是否关注
    var isDelete: Boolean = false //是否删除

    var token: String = ""

    var price: Int = 0 //价格


    var roomId: String = ""

    var secret: String = ""

    var cardType: Int = 0
    var createTime: Long = 0

    var plusStep: Int = 0
    var rankNum: Int = 0 //当前排名

    /**
     * Kept as text and defaulting to "0" rather than empty, unlike the other string fields.
     */
    var coin: String = "0"

    var isLive: Boolean = false

    /**
     * Lists all nineteen fields in declaration order, token and secret included, with string
     * values in quotes.
     */
    override fun toString(): String {
        return "RankBean(uid=$uid, type=$type, avatar='$avatar', frame='$frame', name='$name', level=$level, userType=$userType, isFollow=$isFollow, isDelete=$isDelete, token='$token', price=$price, roomId='$roomId', secret='$secret', cardType=$cardType, createTime=$createTime, plusStep=$plusStep, rankNum=$rankNum, coin='$coin', isLive=$isLive)"
    }


}
