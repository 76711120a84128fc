/*
 * Receives bitmap load results for an avatar view and sends each success or error to the UI
 * thread. The runnable it sends compares the result's tag with userAvatarIv's tag before changing
 * the image.
 */
package com.fenleren.batmessage.activity

import android.graphics.Bitmap
import android.widget.ImageView

import com.fenleren.picturevideoviewer.show.view.RingHeadNetWork

class GiftAvatarListener(private val activity: AgoraVideoChatActivity, val userAvatarIv: ImageView) : RingHeadNetWork.BitmapListener{

    override fun onListenerOk(tag: String, bitmap: Bitmap) {
        activity.runOnUiThread(GiftAvatarOkRunnable(this, tag, bitmap))
    }

    override fun onError(tag: String) {
        activity.runOnUiThread(GiftAvatarErrorRunnable(this, tag))
    }
}
