/*
 * Shows a payment page in a WebView, loading the URL passed in the "payUrl" intent extra. onCreate
 * configures the WebView settings and registers JavascriptLevelInterface under the name "pay", so
 * page scripts can call pay.closePage(). It also installs a WebViewClient that keeps every
 * navigation inside this WebView and asks the user how to handle SSL errors. However the activity
 * ends, finish sets result code 9862 for the caller.
 */
package com.fenleren.batmessage.activity

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batmessage.R
import com.fenleren.batmessage.base.MvpActivity
import com.fenleren.batmessage.dagger.component.AppComponent

import kotlinx.android.synthetic.main.activity_pay.*

class PayActivity : MvpActivity() {
    override fun injectIn(appComponent: AppComponent) {
    }

    // Null when the launching intent carries no "payUrl" extra; it is read once in onCreate and
    // then loaded.
    private var payUrl: String? = null

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay)
        // 以下表示https页面不加载http资源
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The setting is applied only on Lollipop and above because mixedContentMode exists
            // from that API level.
            web_view_id!!.settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }
        payUrl = intent.getStringExtra("payUrl")

        web_view_id!!.settings.javaScriptEnabled = true
        web_view_id!!.settings.javaScriptCanOpenWindowsAutomatically = true
        web_view_id!!.settings.cacheMode = WebSettings.LOAD_NO_CACHE // 不使用缓存
        web_view_id!!.settings.domStorageEnabled = true // 开启DOM storage
        web_view_id!!.settings.setDatabaseEnabled(true) // 开启数据库
        web_view_id!!.settings.setAppCacheEnabled(true)
        web_view_id!!.settings.allowFileAccess = true // 允许访问文件
        web_view_id!!.settings.setSupportZoom(true)
        web_view_id!!.settings.builtInZoomControls = true
        web_view_id!!.settings.useWideViewPort = true //将图片调整到适合webview的大小
        // Registered before loadUrl so the "pay" object is already present when the first page
        // runs its scripts.
        web_view_id!!.addJavascriptInterface(JavascriptLevelInterface(), "pay")
        web_view_id!!.webViewClient = object : WebViewClient() {
            @SuppressLint("JavascriptInterface")
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean { // 在当前的webview中跳转到新的url
                // Loading the url here and returning true means links never hand off to an
                // external browser, so every redirect in the payment flow stays in this WebView.
                view.loadUrl(url)
                return true
            }

            /**
             * 设置用户遇到被SSL Error时的操作, 支持用户自己选择如何处理并立即生效
             *
             * 说明1: 如果不设置, 默认动先为Cancel, WebView不能加载页面
             * 说明2: 开发者可以自己选择在遇见SSL Error时, 如何处理
             * 处理请求SSL的错误请求, 在返回handler.proceed()时, 页面才允许加载证书, 默认以handler.cancel()返回.
             *
             * @param view WebView
             * @param handler SslErrorHandler
             * @param error SslError
             */
            @SuppressLint("AlertDialogError")
            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
                try {
                    // The SSL request stays pending until the dialog calls proceed or cancel:
                    // Continue proceeds, while Cancel and the back key cancel.
                    val builder = AlertDialog.Builder(this@PayActivity, R.style.BDAlertDialog)
                    builder.setMessage(R.string.ssl_fail)
                    builder.setPositiveButton(R.string.Continue) { dialog, which -> // 继续访问
                        handler.proceed()
                    }
                    builder.setNegativeButton(R.string.Cancel) { dialog, which -> // 取消访问且关闭菜单
                        handler.cancel()
                    }
                    // Only the back key's ACTION_UP is consumed; the down event and other keys
                    // return false and fall through to the dialog's default handling.
                    builder.setOnKeyListener { dialog, keyCode, event -> // 按下返回键
                        if (event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                            handler.cancel()
                            dialog.dismiss()
                            return@setOnKeyListener true
                        }
                        false
                    }
                    builder.create().show()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        // useWideViewPort is set again here, and together with loadWithOverviewMode the page is
        // zoomed out to fit the screen width.
        web_view_id!!.settings.loadWithOverviewMode = true
        web_view_id!!.settings.useWideViewPort = true
        LogUtil.d("MvpActivity", "webView payUrl:$payUrl")
        web_view_id!!.loadUrl(payUrl)
    }

    override fun finish() {
        // Every close path, including closePage and the back button, passes through here, so the
        // caller receives 9862 instead of the default RESULT_CANCELED.
        setResult(9862)
        super.finish()
    }

    // Only methods annotated with @JavascriptInterface are reachable from the page, and they run
    // on a WebView background thread rather than the UI thread.
    class JavascriptLevelInterface {
        @JavascriptInterface
        fun closePage() {
            AppManager.getAppManager().finishActivity()
        }
    }
}
