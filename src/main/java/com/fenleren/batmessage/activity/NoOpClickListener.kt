/*
 * A shared click listener that takes clicks and does nothing.
 */
package com.fenleren.batmessage.activity

import android.view.View

object NoOpClickListener : View.OnClickListener {
    override fun onClick(view: View?) {}
}
