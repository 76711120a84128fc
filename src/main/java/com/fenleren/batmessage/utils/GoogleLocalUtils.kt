/*
 * Lazily creates one shared GoogleLocalUtils and keeps the Context from the first getInstance call
 * in the companion, alongside the fine and coarse location permissions and a request code.
 */
package com.fenleren.batmessage.utils

import android.Manifest
import android.content.Context
import com.google.android.gms.location.FusedLocationProviderClient

class GoogleLocalUtils {

    private lateinit var fusedLocationClient: FusedLocationProviderClient

    companion object {
        private var googleLocalUtils: GoogleLocalUtils? = null

        private var mContext: Context? = null

        private const val MY_PERMISSION_REQUEST_CODE = 10000

        const val TAG = "GoogleLocalUtils"


        private val permissionList = arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )

        /**
         * Uses double-checked creation under the class lock. The context passed on later calls is
         * ignored, and the result is non-null once the first call has run.
         */
        fun getInstance(context: Context): GoogleLocalUtils? {
            if (googleLocalUtils == null) {
                synchronized(GoogleLocalUtils::class.java) {
                    if (googleLocalUtils == null) {
                        mContext = context
                        googleLocalUtils = GoogleLocalUtils()
                    }
                }
            }
            return googleLocalUtils
        }
    }


}
