/*
 * Applies the result of a ring-avatar bitmap request to one ImageView on the UI thread, but only
 * while the callback's tag still matches the view's tag, so results for a view since reassigned
 * are dropped; failures show a fallback logo.
 */
package com.fenleren.batmessage.activity.video

import android.graphics.Bitmap
import android.widget.ImageView
import com.fenleren.batmessage.R
import com.fenleren.picturevideoviewer.show.view.RingHeadNetWork

/**
 * 礼物视图中用户头像的加载回调
 *
 */
class GiftAvatarListener(private val activity: MatchVideoActivity, private val userAvatarIv: ImageView) : RingHeadNetWork.BitmapListener {
    override fun onListenerOk(tag: String, bitmap: Bitmap) {
        activity.runOnUiThread(Runnable {
                if (tag.equals(userAvatarIv.getTag().toString(), ignoreCase = true)) {
                if (userAvatarIv != null && bitmap != null) {
                    userAvatarIv.setImageBitmap(bitmap)
                }
            }
        })
    }

    override fun onError(tag: String) {
        activity.runOnUiThread(Runnable {
                if (tag.equals(userAvatarIv.getTag().toString(), ignoreCase = true)) {
                userAvatarIv.setImageResource(R.mipmap.logo1)
            }
        })
    }
}
