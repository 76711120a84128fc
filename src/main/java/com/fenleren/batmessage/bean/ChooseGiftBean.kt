/*
 * Pairs an optional protobuf gift with a selection flag, initially unselected.
 */
package com.fenleren.batmessage.bean

import batprotobuf.Gift

class ChooseGiftBean {
    var gift: Gift.gift? = null
    var isSelect = false
}
