/*
 * Click handler that reads edit_text and refuses an empty reply with a toast. Otherwise it sends
 * replyPost with the activity's postId, commentId and replyType.
 */
package com.fenleren.batmessage.activity.feeds

import android.text.TextUtils
import android.view.View

import com.fenleren.batlibrary.FontView.CustomEditText
import com.fenleren.batmessage.R
import com.fenleren.data.utils.FeedUtils

class ReplyClickListener(val activity: FeedsDetailActivity):View.OnClickListener{
    override fun onClick(view: View?) {
        val edit = activity.findViewById<CustomEditText>(R.id.edit_text)
        val text = edit.text.toString()
        if(TextUtils.isEmpty(text)){
            activity.ToastShow(activity.resources.getString(R.string.reply_not_null))
            return
        }
        // ReplyFeedListener is given this listener so it can reach the activity.
        FeedUtils.getInstance().replyPost(activity,activity.postId,activity.commentId,text,activity.replyType,ReplyFeedListener(this))
    }
}
