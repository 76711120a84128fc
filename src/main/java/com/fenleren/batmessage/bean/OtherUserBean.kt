/*
 * Plain holder for another user's data, including token, roomId and secret strings; every field
 * starts at zero, false or empty.
 */
package com.fenleren.batmessage.bean

class OtherUserBean {
    var uid = 0
    var avatar = ""
    var name = ""
    var token = ""
    var createTime = 0L
    var type = 0
    var isFollow = false
    var roomId = ""
    var secret = ""
    var level = 0
    var cardType = 0
    var frame = ""//头像框地址
    var plusStep = 0
    var price = 0
}
