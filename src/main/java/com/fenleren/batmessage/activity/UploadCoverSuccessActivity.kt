/*
 * Shows an upload-success message, choosing cover texts when the int extra "type" is 1 (the
 * default) and story texts for any other value. onCreate sets the window to translucent and
 * title-less, then stretches it to the display width. The ok and close controls behave
 * identically: each finishes through AppManager, first setting result code 1568 when type is 2.
 */
package com.fenleren.batmessage.activity

import android.graphics.Point
import android.os.Bundle
import android.view.Display
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView

import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batmessage.R
import com.fenleren.batmessage.base.MvpActivity

/**
 * 类描述：上传成功提示页面
 */

class UploadCoverSuccessActivity : MvpActivity() {
    /**
     * Overwritten from the "type" extra in onCreate, and read again by both click handlers.
     */
    private var type = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        // This must come before setContentView; requesting a window feature after content is added
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        type = intent.getIntExtra("type", 1)
        setContentView(R.layout.activity_upload_cover_success)
        // Only exactly 1 selects the cover texts. For example, type 3 gets the story texts, yet
        // its handlers set no result code.
        if (type == 1) {
            findViewById<TextView>(R.id.title_tv).setText(resources.getString(R.string.upload_cover_success_title))
            findViewById<TextView>(R.id.msg_tv).setText(resources.getString(R.string.upload_cover_success_messenger))
        } else {
            findViewById<TextView>(R.id.title_tv).setText(resources.getString(R.string.upload_story_success_title))
            findViewById<TextView>(R.id.msg_tv).setText(resources.getString(R.string.upload_story_success_messenger))
        }
        // Both sides match the parent. The width is then replaced by the display width in pixels.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        val display: Display = windowManager.defaultDisplay
        val lp: WindowManager.LayoutParams = window.attributes
        val size = Point()
        display.getSize(size)
        lp.width = size.x
        // Writing the attributes back applies the new width; editing lp alone would not change the
        // window.
        window.attributes = lp
        initView()
    }

    fun initView() {
        findViewById<TextView>(R.id.ok).setOnClickListener {
            // The if has no braces, so only setResult depends on type, and finishActivity runs for
            // every type.
            if(type == 2)
            setResult(1568)
            AppManager.getAppManager().finishActivity()
        }
        findViewById<LinearLayout>(R.id.close_ll).setOnClickListener {
            if(type == 2)
            setResult(1568)
            AppManager.getAppManager().finishActivity()
        }
    }

    companion object {
        const val TAG = "UploadCoverSuccessActivity"
    }
}
