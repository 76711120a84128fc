/*
 * Mutable holder for two Double amounts, both starting at zero.
 */
package com.fenleren.batmessage.billing.utils

class ExChangeBean {
    var diamond: Double = 0.0 // 输入的金币数量
    var beans: Double = 0.0 // 除去手续费后得到的数量
}
