/*
 * Handles the answer to a posted reply. On success it hides the bottom input bar, clears the text,
 * reloads comments from the first page, raises the count in the friend_head header by one and
 * closes the keyboard. On failure it only toasts the error.
 */
package com.fenleren.batmessage.activity.feeds

import android.text.TextUtils
import android.view.View

import batprotobuf.Dynamic

import com.fenleren.batlibrary.FontView.CustomEditText
import com.fenleren.batlibrary.FontView.TMRTextView
import com.fenleren.batmessage.R
import com.fenleren.batmessage.utils.Utils
import com.fenleren.batmessage.view.FriendCircleHead
import com.fenleren.data.utils.FeedUtils

class ReplyFeedListener(private val owner: ReplyClickListener) : FeedUtils.FeedLisenter {
    override fun Success(value: Any?) {
       try {
           owner.activity.findViewById<View>(R.id.bottom_function).visibility = View.GONE
           owner.activity.findViewById<CustomEditText>(R.id.edit_text).setText("")
           // Page 1 with timeTamp 0 makes the reload start over, as a pull-down refresh does.
           owner.activity.timeTamp = 0
           owner.activity.page = 1
           FeedUtils.getInstance().getCommentList(owner.activity, owner.activity.postId, owner.activity.page, owner.activity.pageSize, owner.activity.timeTamp, object : FeedUtils.FeedLisenter {
               override fun Success(value: Any?) {
                   // The list is replaced rather than appended to, and only when fresh comments
                   // arrive.
                   owner.activity.list!!.clear()
                   val reply = value as Dynamic.commentListReply
                   owner.activity.doData(reply)
               }

               override fun Error(code: Int, error: String?) {
                   owner.activity.toastShow(error)
                   owner.activity.completeRefreshOrLoadMore()
               }
           })
           var comment: String? = owner.activity.findViewById<FriendCircleHead>(R.id.friend_head).findViewById<TMRTextView>(R.id.tv_comment).text.toString()
           // An empty count is read as 0, so "" becomes "1" and "5" becomes "6".
           if (TextUtils.isEmpty(comment)){comment = "0"}
           owner.activity.findViewById<FriendCircleHead>(R.id.friend_head).setComment((comment!!.toInt() + 1).toString())
           Utils.getInstance().closeJp(owner.activity, owner.activity.findViewById<CustomEditText>(R.id.edit_text))
       } catch (e: Exception) {
           e.printStackTrace()
       }
    }

    override fun Error(code: Int, error: String?) = owner.activity.toastShow(error)

}
