/*
 * Callback receiving the login type and a user info object that may be null.
 */
package com.fenleren.batmessage.utils

interface LoginResultLisenter {
    fun loginSuccess(loginType: Int, userInfo: Any?)
}
