/*
 * Holds one gift's image URL and count, as bound by GiftShowHolder.
 */
package com.fenleren.batmessage.activity.contact

class ModelGiftBean {
    var giftUrl = ""
    var giftNum = 0
}
