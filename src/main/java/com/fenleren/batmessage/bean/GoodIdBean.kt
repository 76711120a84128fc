/*
 * Wraps an optional protobuf bestNumber with a nullable delete flag defaulting to false.
 */
package com.fenleren.batmessage.bean

import proto.GoodId

class GoodIdBean {
    var bestNumber: GoodId.bestNumber? = null
    var isDelete: Boolean? = false
}
