/*
 * Stores a finished translation on the first row of the activity's video chat adapter whose fp
 * matches, then redraws only that row; if no row matches, nothing changes.
 */
package com.fenleren.batmessage.activity

import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batmessage.TranslateResultListener
import com.fenleren.batmessage.bean.VideoChatBean

class ChatTranslateListener(private val activity: LiveRoomChatActivity) :TranslateResultListener {
    override fun translateSuccess(translate: String, fp: String) {
        LogUtil.d(TAG, "translateSuccess translate:$translate")
        val lists: MutableList<VideoChatBean> = activity.videoChatAdapter!!.data
        for (i in lists.indices) {
            if (lists[i].fp == fp) {
                lists[i].translate = translate
                // The bean is edited in place, but the redraw is posted to the UI thread, and the
                // loop returns after the first match.
                activity.runOnUiThread { activity.videoChatAdapter!!.notifyItemChanged(i) }
                return
            }
        }
    }

    companion object {
        private const val TAG = "LiveRoomChatActivity"
    }
}
