/*
 * Mutable holder for one game entry's image, name and link, defaulting empty.
 */
package com.fenleren.batmessage.billing.utils

class GameCenterBean {
    var picUrl: String = ""
    var gameName: String = ""
    var gameUrl: String = ""
}
