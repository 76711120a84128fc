/*
 * Feed callback that only logs success, or the error text and code, under the FeedsDetailActivity
 * tag, and changes no state.
 */
package com.fenleren.batmessage.activity.feeds

import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.data.utils.FeedUtils

class LikePostListener : FeedUtils.FeedLisenter {
    override fun Success(value: Any?) {
        LogUtil.d("FeedsDetailActivity","getLikePost success")
    }

    override fun Error(code: Int, error: String?) {
        LogUtil.d("FeedsDetailActivity","getLikePost error:$error code:$code")
    }
}
