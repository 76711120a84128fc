package com.fenleren.batmessage.activity

import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batmessage.TranslateResultListener

/**
 * Translation result of a line of the private (call) chat inside the live room, started by the
 * live room's result runnable: the line with the same fp in the call chat list of the open
 * LiveRoomChatActivity gets the translation (SingleChatTranslateListener does the update).
 * Dropped when the room was closed meanwhile.
 */
class TranslateAgoraListener(private val source: Runnable) : TranslateResultListener {
    override fun translateSuccess(translate: String, fp: String) {
        val activity = AppManager.getAppManager().getActivity(LiveRoomChatActivity::class.java) as? LiveRoomChatActivity
        if (activity == null || activity.singleVideoChatAdapter == null) {
            LogUtil.d(TAG, "translateSuccess::room closed, translation of $fp dropped (from $source)")
            return
        }
        SingleChatTranslateListener(activity).translateSuccess(translate, fp)
    }

    companion object {
        private const val TAG = "TranslateAgoraListener"
    }
}
