/*
 * Callback contract passing an integer status and a string coin value together.
 */
package com.fenleren.batmessage

interface ChooseRoomListener {
    fun chooseResult(status:Int, coin:String)
}
