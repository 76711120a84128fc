/*
 * Keeps one process-wide UpdateTempListener in the companion object, so any caller can set it,
 * read it back (null before setting or after closing), or clear it.
 */
package com.fenleren.data.utils

import com.fenleren.batlibrary.utils.inter.UpdateTempListener

class UiControlUtils {
    companion object{
        private var updateTempListener: UpdateTempListener? = null

        fun setUpdateTempListener(updateTempListener: UpdateTempListener) {
            this.updateTempListener = updateTempListener
        }

        fun getUpdateTempListener(): UpdateTempListener? {
            return if (updateTempListener != null) {
                updateTempListener
            } else null
        }

        /**
         * Drops the only stored reference, so get returns null until set is called again.
         */
        fun closeTempItemListener() {
            if (updateTempListener != null) {
                updateTempListener = null
            }
        }
    }

}
