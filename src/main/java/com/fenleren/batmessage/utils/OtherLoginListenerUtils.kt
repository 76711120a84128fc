/*
 * Shared single slot for a LoginResultListener. getInstance lazily creates the holder, and
 * setLoginResultListener overwrites whatever was stored. closeLoginResultListener clears it, so
 * getLoginResultListener returns null until a new listener is set.
 */
package com.fenleren.batmessage.utils

import com.fenleren.batmessage.LoginResultListener

/**
 * This holds a com.fenleren.batmessage.LoginResultListener, independent of the LoginResultLisenter
 * kept by OtherLoginLisenterUtils.
 */
class OtherLoginListenerUtils {

    /**
     * Null until set, and null again after closeLoginResultListener.
     */
    private var loginResultListener: LoginResultListener? = null

    fun getLoginResultListener(): LoginResultListener? {
        return loginResultListener
    }

    fun setLoginResultListener(loginResultListener: LoginResultListener) {
        this.loginResultListener = loginResultListener
    }

    fun closeLoginResultListener() {
        if (loginResultListener != null) {
            loginResultListener = null
        }
    }

    companion object {
        const val TAG = "LoginResultListener"
        private var otherLoginListenerUtils: OtherLoginListenerUtils? = null

        /**
         * Uses double-checked creation under the class lock.
         */
        fun getInstance(): OtherLoginListenerUtils? {
            if (otherLoginListenerUtils == null) {
                synchronized(OtherLoginListenerUtils::class.java) {
                    if (otherLoginListenerUtils == null) {
                        otherLoginListenerUtils = OtherLoginListenerUtils()
                    }
                }
            }
            return otherLoginListenerUtils
        }
    }
}
