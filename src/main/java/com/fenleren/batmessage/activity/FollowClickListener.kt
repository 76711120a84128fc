/*
 * On click, sends a follow request for the activity's peerUid through TranslateUtils.toFollow and
 * hides follow_iv once onResult fires; the result value itself is ignored.
 */
package com.fenleren.batmessage.activity

import android.view.View
import android.widget.ImageView

import com.fenleren.batmessage.R
import com.fenleren.batmessage.utils.msgutils.TranslateUtils

class FollowClickListener(private val activity: LiveRoomChatActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        TranslateUtils.toFollow(activity, activity.peerUid.toString(), object : TranslateUtils.RequestResultListener {
            override fun onResult(result: Any) {
                val follow_iv = activity.findViewById<ImageView>(R.id.follow_iv)
                follow_iv.visibility = View.GONE
            }
        })
    }
}
