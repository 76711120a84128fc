/*
 * Shows a translucent window stretched to the display width with a button that closes it through
 * AppManager. It implements DialogUtils.IDialogTimeOut, so a dialog timeout dismisses the shared
 * DialogUtils dialog, and onDestroy removes that timeout listener.
 */
package com.fenleren.batmessage.billing.ui

import android.graphics.Point
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batlibrary.utils.DialogUtils
import com.fenleren.batmessage.R
import com.fenleren.batmessage.base.MvpActivity
import kotlinx.android.synthetic.main.activity_review_ads.*

class ReviewAdsActivity : MvpActivity(), DialogUtils.IDialogTimeOut {
    companion object {
        const val TAG = "ReviewAdsActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window flags and the no-title feature are set before setContentView; Android requires
        // requestWindowFeature to be called before content is added.
        getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
        );
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_review_ads)

        // Width is then set explicitly to the display's pixel width from getSize, overriding the
        // MATCH_PARENT width in the window attributes.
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

    fun initView(){
        watch_ads.setOnClickListener {
        }

        pass_review.setOnClickListener {
            AppManager.getAppManager().finishActivity();
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the timeout listener so dialogTimeOut is not called on this screen after it is
        // destroyed.
        DialogUtils.getInstence().removeDialogTimeOutListener();
    }

    override fun dialogTimeOut() {
        DialogUtils.getInstence().dismiss()
    }

}
