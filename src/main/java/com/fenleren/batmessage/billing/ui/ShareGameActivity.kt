/*
 * Shows a translucent window stretched to the display width that offers four share targets.
 * Tapping a target passes a code from 1 to 4 to the share listener held by GameUtil and then
 * finishes the screen through AppManager. The close and cancel controls finish it without passing
 * any code. One shared click listener handles every control by comparing the tapped view with each
 * target.
 */
package com.fenleren.batmessage.billing.ui

import android.graphics.Point
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batmessage.R
import com.fenleren.batmessage.base.MvpActivity
import com.fenleren.batmessage.billing.utils.GameUtil
import kotlinx.android.synthetic.main.activity_share_game.*

class ShareGameActivity : MvpActivity() {
    companion object {
        const val TAG = "ShareGameActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Same window setup as the other full-width screens: flags and no-title are applied before
        // setContentView, then the width is set to the display's pixel width.
        getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
        );
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_share_game)
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        val windowManager = windowManager
        val display = windowManager.defaultDisplay
        val lp = window.attributes
        val point = Point()
        display.getSize(point)
        lp.width = point.x
        window.attributes = lp

        initView()
    }

    private fun initView() {
        // Under Android's View rules, passing null still makes the container clickable, so taps on
        // it are consumed and do nothing.
        share_main_ll.setOnClickListener(null)
        share_close_ll.setOnClickListener(onClickListener)
        share_cancel_tv.setOnClickListener(onClickListener)
        share_feed_ll.setOnClickListener(onClickListener)
        share_contact_ll.setOnClickListener(onClickListener)
        share_group_ll.setOnClickListener(onClickListener)
        share_local_ll.setOnClickListener(onClickListener)
    }

    // Declared after initView but set up when the activity object is constructed, so it already
    // exists when onCreate calls initView. Codes: feed 1, contact 2, group 3, local 4. If GameUtil
    // has no instance or no share listener, no code is passed, but the screen still finishes.
    private val onClickListener: View.OnClickListener = View.OnClickListener {
        if (it == share_close_ll || it == share_cancel_tv){
            AppManager.getAppManager().finishActivity();
        } else if (it == share_feed_ll){
            GameUtil.getInstance()?.getShareListener()?.chooseResult(1)
            AppManager.getAppManager().finishActivity();
        } else if (it == share_contact_ll){
            GameUtil.getInstance()?.getShareListener()?.chooseResult(2)
            AppManager.getAppManager().finishActivity();
        } else if (it == share_group_ll){
            GameUtil.getInstance()?.getShareListener()?.chooseResult(3)
            AppManager.getAppManager().finishActivity();
        } else if (it == share_local_ll){
            GameUtil.getInstance()?.getShareListener()?.chooseResult(4)
            AppManager.getAppManager().finishActivity();
        }
    }
}
