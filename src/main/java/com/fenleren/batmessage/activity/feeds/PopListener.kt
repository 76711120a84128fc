/*
 * Acts on the option picked in the post's GeneralPop menu on the detail screen. ITEM_ONE and
 * ITEM_THREE send an upPost or deletePost request for activity.postId. On success they notify the
 * listener held by FeedsListenerUtils, if one is set, and finish the activity. On failure they
 * toast the error and keep the screen open. ITEM_TWO opens FeedsPrivateActivity for a result
 * instead, and any other mode does nothing.
 */
package com.fenleren.batmessage.activity.feeds

import android.content.Intent

import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batmessage.view.pop.GeneralPop
import com.fenleren.data.utils.FeedUtils

class PopListener(private val activity: FeedsDetailActivity) : GeneralPop.OnPopListener {
    override fun onPop(mode: GeneralPop.PopMode) {
        when (mode) {
            GeneralPop.PopMode.ITEM_ONE -> {
                FeedUtils.getInstance().upPost(activity, activity.postId, object : FeedUtils.FeedLisenter {
                    override fun Success(value: Any?) {
                        val listener = FeedsListenerUtils.getInstance().getListener()
                        // postId is read when the callback fires, not when the menu was tapped,
                        // and a null listener is skipped.
                        listener?.upListener(activity.postId)
                        AppManager.getAppManager().simpleFinishActivity(activity)
                    }

                    override fun Error(code: Int, error: String?) {
                        activity.toastShow(error)
                    }

                })
            }
            GeneralPop.PopMode.ITEM_TWO -> {
                val intent = Intent(activity, FeedsPrivateActivity::class.java)
                // 2066 is the request code that identifies this launch when the result comes back.
                AppManager.getAppManager().simpleStartActivityForResult(activity,intent,2066)
            }
            GeneralPop.PopMode.ITEM_THREE -> {
                // Deletion also passes activity.type along with postId; upPost sends postId alone.
                FeedUtils.getInstance().deletePost(activity, activity.postId, activity.type, object : FeedUtils.FeedLisenter {
                    override fun Success(value: Any?) {
                        val listener = FeedsListenerUtils.getInstance().getListener()
                        listener?.deleteListener(activity.postId)
                        AppManager.getAppManager().simpleFinishActivity(activity)
                    }

                    override fun Error(code: Int, error: String?) {
                        activity.toastShow(error)
                    }
                })
            }
            else -> {}
        }
    }
}
