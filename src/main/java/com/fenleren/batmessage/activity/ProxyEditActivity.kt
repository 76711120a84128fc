/*
 * Single-field editor opened by ProxyDetailsActivity. The "type" extra picks the input mode and
 * hint, and the "data" extra pre-fills the field with the cursor at its end. Confirming returns
 * the text in a "data" extra with RESULT_OK only when the field's iv_check view is visible;
 * otherwise it shows a toast and stays open.
 */
package com.fenleren.batmessage.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batmessage.R
import com.fenleren.batmessage.base.MvpActivity
import com.fenleren.batmessage.dagger.component.AppComponent
import com.fenleren.batmessage.utils.Utils
import com.fenleren.batmessage.view.CustomTitleBar.OnTitleBarListener
import com.fenleren.batmessage.view.CustomTitleBar.TitleBar

import kotlinx.android.synthetic.main.activity_proxy_edit.*

class ProxyEditActivity : MvpActivity(), View.OnClickListener {
    override fun injectIn(appComponent: AppComponent?) {}
    private var data: String? = null
    // Stays 0 when no "type" extra is given, and then the defaults below apply: pass type 1 and
    // the server hint.
    private var type = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_proxy_edit)
        data = intent.getStringExtra("data")
        type = intent.getIntExtra("type", 0)
        // 输入类型: 服务器为7, 端口为8, 其余为1
        var passType = 1
        // The server hint is the default, so an unknown type still shows a label.
        var hint = resources.getString(R.string.server)
        when (type) {
            ProxyDetailsActivity.SERVER_CODE -> {
                passType = 7
                hint = resources.getString(R.string.server)
            }
            ProxyDetailsActivity.PORT_CODE -> {
                passType = 8
                hint = resources.getString(R.string.port)
            }
            // User name and password keep pass type 1 and change only the hint.
            ProxyDetailsActivity.USER_NAME -> hint = resources.getString(R.string.user_name_tips)
            ProxyDetailsActivity.PASSWORD -> hint = resources.getString(R.string.password)
        }
        et!!.setPassType(passType)
        et!!.setMarkTxt(hint)
        et!!.setText(data)
        // Moving the cursor to the end of the pre-filled text lets the user append without
        // tapping.
        et!!.setSelectionEnd()
        et!!.inputRequestFocus()
        title_bar!!.setOnTitleBarListener(onTitleBarListener)
        iv_confirm!!.setOnClickListener(this)
    }

    private val onTitleBarListener =
        OnTitleBarListener { titlePos: TitleBar ->
            if (titlePos == TitleBar.LEFT_IMG) {
                // Finishing without setResult gives the caller RESULT_CANCELED, so the field there
                // is left as it was.
                AppManager.getAppManager().simpleFinishActivity(this@ProxyEditActivity)
            }
        }

    override fun onClick(v: View?) {
        if (v!!.id == R.id.iv_confirm) {
            Utils.getInstance().closeJp(this)
            val ivCheck = et!!.findViewById<ImageView>(R.id.iv_check)
            // The visibility of iv_check inside et is taken as the sign that the input is
            // acceptable. The text is returned exactly as typed, without trimming.
            if (ivCheck.visibility == View.VISIBLE) {
                val intent = Intent().putExtra("data", et.getEt().text.toString())
                setResult(Activity.RESULT_OK, intent)
                AppManager.getAppManager().simpleFinishActivity(this)
                return
            }
            // Shows the server message for SERVER_CODE and the port message for every other type.
            toastShow(if (type == ProxyDetailsActivity.SERVER_CODE) resources.getString(R.string.enter_a_valid_server_address) else resources.getString(
                R.string.incorrect_port_number
            ))
        }
    }
}
