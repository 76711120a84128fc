/*
 * One price option held as text, with a flag for whether it is selected.
 */
package com.fenleren.batmessage.bean

class RoomPriceBean {
    var select: Boolean = false //是否被选择
    var coin: String = "0" //价格
}
