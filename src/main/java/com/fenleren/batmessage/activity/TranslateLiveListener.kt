package com.fenleren.batmessage.activity

import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batmessage.TranslateResultListener

/**
 * Translation result of a live-room chat line, started by the live room's result runnable: the
 * line with the same fp in the room chat list of the open LiveRoomChatActivity gets the
 * translation (ChatTranslateListener does the update). Dropped when the room was closed meanwhile.
 */
class TranslateLiveListener(private val source: Runnable) : TranslateResultListener {
    override fun translateSuccess(translate: String, fp: String) {
        val activity = AppManager.getAppManager().getActivity(LiveRoomChatActivity::class.java) as? LiveRoomChatActivity
        if (activity == null || activity.videoChatAdapter == null) {
            LogUtil.d(TAG, "translateSuccess::room closed, translation of $fp dropped (from $source)")
            return
        }
        ChatTranslateListener(activity).translateSuccess(translate, fp)
    }

    companion object {
        private const val TAG = "TranslateLiveListener"
    }
}
