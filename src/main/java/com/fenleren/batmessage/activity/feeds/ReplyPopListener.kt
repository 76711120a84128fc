/*
 * Acts on the menu shown for one reply on the detail screen. ITEM_ONE deletes the reply on the
 * server and, on success, removes it from the activity's list and redraws the adapter; errors are
 * ignored. ITEM_TWO hands the reply to toComment. ITEM_THREE passes its content to Utils.copy and
 * shows a toast. Any other mode does nothing.
 */
package com.fenleren.batmessage.activity.feeds

import android.text.TextUtils

import com.fenleren.batlibrary.bean.responsebean.ReplyBean
import com.fenleren.batmessage.R
import com.fenleren.batmessage.utils.ToastUtil
import com.fenleren.batmessage.utils.Utils
import com.fenleren.batmessage.view.pop.GeneralPop
import com.fenleren.data.utils.FeedUtils

class ReplyPopListener(private val activity: FeedsDetailActivity, private val replyBean: ReplyBean?) : GeneralPop.OnPopListener {
    override fun onPop(mode: GeneralPop.PopMode) {
        when(mode){
            GeneralPop.PopMode.ITEM_ONE ->{
                // replyId is taken before the request, so the callback matches the reply that was
                // picked; it is null when replyBean is null, and the request is still sent.
                val replyId = replyBean?.replyId
                FeedUtils.getInstance().deleteComment(activity,replyId,activity.postId,object : FeedUtils.FeedLisenter {
                    override fun Success(value: Any?) {
                        // A null list ends the callback with no removal and no redraw.
                        if (activity.list == null) return
                        // remove only the first matching reply, then stop iterating
                        for (bean in activity.list!!) {
                            if (replyId == bean.replyId) {
                                activity.list!!.remove(bean)
                                break
                            }
                        }
                        // The adapter is redrawn even when no reply in the list matched replyId.
                        activity.adapter.notifyDataSetChanged()
                    }

                    override fun Error(code: Int, error: String?) {}

                })
            }
            // With a null replyBean the let block is skipped and nothing happens.
            GeneralPop.PopMode.ITEM_TWO ->  replyBean?.let { activity.toComment(it) }
            GeneralPop.PopMode.ITEM_THREE ->{
                val content = replyBean?.content
                // Null and empty content both lead to the No_copy toast instead of a copy.
                if (!TextUtils.isEmpty(content)) {
                    Utils.getInstance().copy(content)
                    ToastUtil.showShort(activity.resources.getString(R.string.Ok_copy_ti))
                } else {
                    ToastUtil.showShort(activity.resources.getString(R.string.No_copy_ti))
                }
            }
            else -> {}
        }
    }
}
