/*
 * Shows a download link as text and opens it in an external handler when tapped. onCreate wires
 * the listeners in initListener and then fills the text in initData. The click handler rebuilds a
 * web address from whatever the text shows at that moment.
 */
package com.fenleren.batmessage.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batmessage.R
import com.fenleren.batmessage.base.MvpActivity
import com.fenleren.batmessage.dagger.component.AppComponent
import com.fenleren.batmessage.view.CustomTitleBar
import kotlinx.android.synthetic.main.activity_share.*

class ShareActivity : MvpActivity() {


    companion object {
        private val TAG = "ShareFeedActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share)
        initViews()
        initListener()
        initData()
    }

    private fun initListener() {
        title_bar.setOnTitleBarListener(object : CustomTitleBar.OnTitleBarListener {
            override fun onTitleBar(titlePos: CustomTitleBar.TitleBar) {
                // Every title bar position closes this screen, not only the back image.
                AppManager.getAppManager().simpleFinishActivity(this@ShareActivity)
            }
        })
        tv_down.setOnClickListener(onClickListener)
    }

    private val  onClickListener: View.OnClickListener = View.OnClickListener(){
        val url = tv_down.text.toString().trim()
        LogUtil.d(TAG, "download url:$url")
        if (url.isNotEmpty() && !url.isBlank()) {
            //截取英文 ：之后的字符
            val colonIndex = url.lastIndexOf(":")
            val httpUrl = url.substring(colonIndex + 2)
            LogUtil.d(TAG, "download result url:$httpUrl")
            if (url.isNotEmpty() && !url.isBlank()) {
                val myuri = Uri.parse("https://www.$httpUrl")
                val intent = Intent(Intent.ACTION_VIEW, myuri)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // The intent starts only when some app can handle the URI, since startActivity
                // would otherwise throw ActivityNotFoundException.
                if (intent.resolveActivity(mActivity.packageManager) != null) {
                    startActivity(intent)
                }
            }
        }
    }

    private fun initData() {
        tv_down.text = String.format(getString(R.string.download_url), "messenger.example/dl")
    }

    private fun initViews() {}

    override fun injectIn(appComponent: AppComponent) {

    }
}
