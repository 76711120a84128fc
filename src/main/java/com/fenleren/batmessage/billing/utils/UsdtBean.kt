/*
 * Mutable list-item state for one product id, with selection and recommendation flags.
 */
package com.fenleren.batmessage.billing.utils

class UsdtBean {
    var goodId = 0
    var isSelected = false
    var isRecommend = false
}
