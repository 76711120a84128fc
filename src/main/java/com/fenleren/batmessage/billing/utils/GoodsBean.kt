/*
 * Pairs an optional Charge.product with selected and recommended flags for display.
 */
package com.fenleren.batmessage.billing.utils

import batprotobuf.Charge

class GoodsBean {
    var data: Charge.product? = null
    var isSelected = false
    var isRecommend = false
}
