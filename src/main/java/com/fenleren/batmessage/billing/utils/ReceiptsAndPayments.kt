/*
 * Mutable record for one ledger entry, with no logic. Gold and time are nullable. Other numbers
 * default to zero, and status and goldCate default to 1.
 */
package com.fenleren.batmessage.billing.utils

class ReceiptsAndPayments {
    var add: Boolean = false
    var bean: Double = 0.0
    var gold: Int? = 0
    var status: Int = 1
    var time: Long? = null
    var type: Int = 0
    var orderId: Long = 0   //游戏币的订单
    var gameId: Int = 0
    var longOrderId: Long = 0   //虚拟币的订单
    var goldCate = 1//变化的类型 0 游戏币，1 bat 2 usdt 3 平台币
    var description: String = ""
    var gameName: String = ""
    var waterId = ""
}
