/*
 * Sets the loaded bitmap on the avatar view only if the request tag still matches the view's tag,
 * ignoring case, and the bitmap is non-null; otherwise the result is dropped.
 */
package com.fenleren.batmessage.activity

import android.graphics.Bitmap

class GiftAvatarOkRunnable(private val listener: GiftAvatarListener, private val tag: String?, private val bitmap: Bitmap?) : Runnable{
    override fun run() {
        if (tag.equals(listener.userAvatarIv.tag.toString(), true) && listener.userAvatarIv != null){
            if (bitmap != null) {
                listener.userAvatarIv.setImageBitmap(bitmap)
            }
        }
    }
}
