/*
 * Groups up to six GoodId.bestNumber entries with a number, grade and title; every field is
 * nullable and starts as null.
 */
package com.fenleren.batmessage.bean

import proto.GoodId

class SquareNumBean {
    var number: Int? = null
    var goodNum1: GoodId.bestNumber? = null
    var goodNum2: GoodId.bestNumber? = null
    var goodNum3: GoodId.bestNumber? = null
    var goodNum4: GoodId.bestNumber? = null
    var goodNum5: GoodId.bestNumber? = null
    var goodNum6: GoodId.bestNumber? = null
    var grade: Int? = null
    var title: String? = null
}
