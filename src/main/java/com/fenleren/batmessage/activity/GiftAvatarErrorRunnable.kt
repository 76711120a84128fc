/*
 * On the UI thread, shows the logo image only if the failed tag still matches the avatar view's
 * tag, ignoring case.
 */
package com.fenleren.batmessage.activity

import com.fenleren.batmessage.R

class GiftAvatarErrorRunnable(private val listener: GiftAvatarListener, private val tag: String?) : Runnable{
    override fun run() {
        if (tag.equals(listener.userAvatarIv.tag.toString(), true)) {
            listener.userAvatarIv?.setImageResource(R.mipmap.logo1)
        }
    }
}
