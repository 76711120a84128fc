/*
 * Shows a reply box for answering a greeting and sends the typed reply through TcpRequestHelper,
 * then closes the screen. The Intent supplies the displayed name, the greeting id and the "fid"
 * and "entry" values. The confirm button starts disabled and grey, and a text watcher enables it
 * and turns it green once the field holds any text. Input is capped at 50 characters, and a toast
 * warns when the cap is reached.
 */
package com.fenleren.batmessage.activity

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.fenleren.batlibrary.fab.FloatingActionButton
import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batmessage.R
import com.fenleren.batmessage.base.MvpActivity
import com.fenleren.batmessage.utils.TcpRequestHelper
import com.fenleren.batmessage.view.CustomTitleBar

class ReplySayHiActivity : MvpActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reply_say_hi)

        //标题栏设置
        findViewById<CustomTitleBar>(R.id.title_bar)!!.setOnTitleBarListener { titlePos ->
            when (titlePos) {
                CustomTitleBar.TitleBar.LEFT_IMG -> AppManager.getAppManager().finishActivity()
                else -> {
                }
            }
        }

        //去紧紧对EditText进行监听，为了监听EditText最大输入字数，
        // 大于50字只能舍弃，不能输入，给用户提示，
        // 小于50字可以正常输入，不给用户提示
        val ed = findViewById<EditText>(R.id.et_reply)
        // The length filter drops any characters past 50, so the watcher below never sees more
        // than 50 and its check can only match at exactly 50.
        ed!!.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(50))

        findViewById<EditText>(R.id.et_reply)!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                val ed = findViewById<EditText>(R.id.et_reply)
                val messageText = ed!!.text.toString()// 获得here输入的内容
                val iSEmpty = TextUtils.isEmpty(messageText)
                // Enabled state and colour are recomputed on every edit. Clearing the field
                // disables the button and greys it again, and any text re-enables it in green.
                findViewById<FloatingActionButton>(R.id.iv_confirm).isEnabled = !iSEmpty
                findViewById<FloatingActionButton>(R.id.iv_confirm)!!.setColorNormal(resources.getColor(if (iSEmpty) R.color.color_808080 else R.color.color_A6D049))
                // Because of the filter, this fires on every edit that leaves the text at the
                // 50-character cap, not only when input is cut off.
                if (messageText.length >= 50) {
                    Toast.makeText(this@ReplySayHiActivity, resources.getString(R.string.greeting_too_long), Toast.LENGTH_SHORT).show()

                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int,
                                           count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int,
                                       before: Int, count: Int) {

            }
        })

        val name = intent.getStringExtra("name")
        val greetingId = intent.getStringExtra("greetingId")
        // Both integer extras default to 0 when absent.
        val fromIdentifyId = intent.getIntExtra("fid", 0)
        val from = intent.getIntExtra("entry", 0)
        findViewById<TextView>(R.id.tv_name).text = name

        // The button starts disabled because the field is empty until the first edit reaches the
        // watcher.
        findViewById<FloatingActionButton>(R.id.iv_confirm).isEnabled = false

        ///回复问好
        findViewById<FloatingActionButton>(R.id.iv_confirm)!!.setOnClickListener {
            val ed = findViewById<EditText>(R.id.et_reply)
            val reply = ed!!.text.toString()// 获得here输入的内容
            // Whitespace-only text is not sent, and the screen stays open.
            if (!reply.isNullOrBlank() && !reply.isBlank()) {
                // An entry of 1 sends type 6. Any other entry, including a missing one that
                // defaulted to 0, sends type 5.
                TcpRequestHelper.getInstance().greet(reply, greetingId, fromIdentifyId, if (from == 1) 6 else 5)
                AppManager.getAppManager().finishActivity(this)
            }
        }
    }
}
