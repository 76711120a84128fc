/*
 * Writes a finished translation onto the first adapter row whose fp matches and refreshes that row
 * on the UI thread; an unmatched fp changes nothing.
 */
package com.fenleren.batmessage.activity

import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batmessage.TranslateResultListener

class ResWithDataTranslateListener(private val activity: AgoraVideoChatActivity) : TranslateResultListener {
    override fun translateSuccess(translate: String, fp: String) {
        LogUtil.d("AgoraVideoChatActivity", "translateSuccess translate:$translate")
        val items = activity.videoChatAdapter!!.data
        val size = items.size
        var i = 0
        while (i < size) {
            if (items[i].fp.equals(fp)) {
                items[i].translate = translate
                val index = i
                // Only the refresh is posted to the UI thread; the translate field is set on the
                // calling thread.
                activity.runOnUiThread { activity.videoChatAdapter!!.notifyItemChanged(index) }
                break
            }
            i++
        }
    }
}
