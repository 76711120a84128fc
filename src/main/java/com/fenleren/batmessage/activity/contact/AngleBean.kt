/*
 * Holds one ranked user's uid, name, avatar and step, as read by AngleHolder.
 */
package com.fenleren.batmessage.activity.contact

class AngleBean {
    var userUid = 0
    var userName = ""
    var userAvatar = ""
    var step = 0
}
