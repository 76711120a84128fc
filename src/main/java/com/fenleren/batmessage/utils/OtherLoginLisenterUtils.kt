/*
 * Keeps at most one LoginResultLisenter in a lazily created shared instance. Setting replaces the
 * previous listener, and closeLoginResultLisenter empties the slot, after which
 * getLoginResultLisenter returns null.
 */
package com.fenleren.batmessage.utils

class OtherLoginLisenterUtils {

    private var loginResultLisenter: LoginResultLisenter? = null

    fun getLoginResultLisenter(): LoginResultLisenter? {
        return loginResultLisenter
    }

    fun setLoginResultLisenter(loginResultLisenter: LoginResultLisenter) {
        this.loginResultLisenter = loginResultLisenter
    }

    fun closeLoginResultLisenter() {
        if (loginResultLisenter != null) {
            loginResultLisenter = null
        }
    }

    companion object {
        const val TAG = "LoginResultLisenter"
        private var otherLoginLisenterUtils: OtherLoginLisenterUtils? = null

        /**
         * Creates the instance once under the class lock, so the nullable return is never null
         * after this check.
         */
        fun getInstance(): OtherLoginLisenterUtils? {
            if (otherLoginLisenterUtils == null) {
                synchronized(OtherLoginLisenterUtils::class.java) {
                    if (otherLoginLisenterUtils == null) {
                        otherLoginLisenterUtils = OtherLoginLisenterUtils()
                    }
                }
            }
            return otherLoginLisenterUtils
        }
    }
}
