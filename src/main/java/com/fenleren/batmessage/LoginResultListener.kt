/*
 * Callback contract passing an integer login type and an object that may be null.
 */
package com.fenleren.batmessage

interface LoginResultListener {
    fun loginSuccess(loginType: Int, obj: Any?)
}
