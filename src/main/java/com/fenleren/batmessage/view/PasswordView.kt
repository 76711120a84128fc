/*
 * A compound input row that inflates its own layout and adjusts its keyboard type, visible extras
 * and live check icon according to one mode value, passType. The mode comes from the pass_type XML
 * attribute during construction or from setPassType later, and initType then shows or hides the
 * eye toggle, the country-code area and the send-code text. A shared text watcher checks each edit
 * against the current mode and shows the check icon on success, while PHONE_TYPE and BAT_ID_TYPE
 * also regroup the text with spaces. The send-code text starts a 60-second countdown that relabels
 * it each second, and callers learn of clicks, sends and complete codes through optional listener
 * interfaces.
 */
package com.fenleren.batmessage.view

import android.content.Context
import android.os.CountDownTimer
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.fenleren.batlibrary.utils.TextVUtils
import com.fenleren.batmessage.R
import com.fenleren.batmessage.utils.ToastUtil
import java.lang.ref.WeakReference
import java.util.regex.Pattern

// 密码输入框
class PasswordView : LinearLayout {


    companion object {
        /**
         * Values match the pass_type attribute read in initAttrs and drive both initType and the
         * watcher; a value outside 0x00 to 0x08 leaves the layout's defaults and skips validation.
         */
        const val PASSWORD_TYPE = 0x00 // 密码 PASSWORD
        const val TEXT_TYPE = 0x01 // 姓名 TEXT
        const val NUMBER_TYPE = 0x02 // 数字 NUMBER
        const val PHONE_TYPE = 0x03 // 手机号 PHONE
        const val EMAIL_TYPE = 0x04 // 邮箱 EMAIL
        const val VERIFICATION_CODE_TYPE = 0x05 // 验证码 VERIFICATION CODE
        const val BAT_ID_TYPE = 0x06 // 数字 BATNUMBER
        const val IP_TYPE = 0x07 // 数字 IP
        const val PORT_TYPE = 0x08 // 数字 PORT

        /**
         * Used both as the InputFilter limit in initType and as the exact length that triggers
         * auto-verification.
         */
        private const val DEFAULT_VERIFICATION_CODE_LEN = 6 // 验证码 默认长度
        /**
         * Tick spacing, so onTick fires about once per second and the label shows whole seconds.
         */
        private const val INTERVAL_TIME = 1000L // 倒计时 间隔时间
        /**
         * Full countdown span of 60 seconds, begun on each send click.
         */
        private const val DEFAULT_TOTAL_TIME = 60000L // 倒计时 默认 时长

    }

    /**
     * These child fields are filled only by initAttrs and stay null when only the one-argument
     * constructor runs, which is why nearly every access uses ?.
     */
    private var etPass // 输入框
            : EditText? = null
    private var tvMark // 标记
            : TextView? = null
    private var ivShow // 小眼睛
            : ImageView? = null
    private var ivCheck // 验证图标
            : ImageView? = null
    private var tvNum // 手机号国家号
            : TextView? = null

    private var llNum // 手机号标志
            : LinearLayout? = null


    /**
     * 密码显示隐藏
     */

    private var isShow = false

    private lateinit var mContext: Context

    /**
     * Current mode, one of the *_TYPE constants; read by initType, the text watcher and inputText.
     */
    private var passType = 0

    // 发送验证码 提示
    internal var tvSend: TextView? = null

    // 验证码 倒计时
    private var countTimer: CustomCountDownTimer? = null

    // 验证码 长度
    private var verificationCodeLen = DEFAULT_VERIFICATION_CODE_LEN

    /**
     * Unlike the other two constructors, this one never calls initAttrs, so no layout is inflated
     * and the child views stay null.
     */
    constructor(context: Context) : super(context) {
        mContext = context
    }


    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        mContext = context
        initAttrs(attrs)
    }


    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        mContext = context
        initAttrs(attrs)
    }


    /**
     * Inflates the layout into this view, binds the children, applies the XML attributes and
     * registers listeners. Kotlin runs property initializers before a secondary constructor body,
     * so onClickListener and textWatcher already exist when this registers them.
     */
    private fun initAttrs(attrs: AttributeSet?) {

        val view = LayoutInflater.from(mContext).inflate(R.layout.pass_word_view_layout, this, true)

        tvMark = view.findViewById(R.id.tv_mark)
        ivShow = view.findViewById(R.id.iv_show)
        etPass = view.findViewById(R.id.et_pass)
        ivCheck = view.findViewById(R.id.iv_check)
        tvNum = view.findViewById(R.id.tv_num)
        llNum = view.findViewById(R.id.ll_num)
        tvSend = view.findViewById(R.id.tv_send)
        // A second watcher, separate from textWatcher, that only warns with a long toast; it fires
        // when the text is exactly 25 characters, so typing beyond 25 shows no further toast.
        etPass?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                val length = etPass?.text?.length
                if (length!! == 25) {
                    ToastUtil.showLong(mContext.resources.getString(R.string.name_too_long))
                }
            }
        })

        // Direction follows the app's RTL check, and VIEW_START alignment then puts text on the
        // leading side, right in RTL and left in LTR.
        if (TextVUtils.getRtl(context)) {
            etPass?.layoutDirection = LAYOUT_DIRECTION_RTL
        } else {
            etPass?.layoutDirection = LAYOUT_DIRECTION_LTR
        }
        etPass?.setTextAlignment(TEXT_ALIGNMENT_VIEW_START)

        val typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.PasswordView)

        if (null != typedArray) {
            val markTxt = typedArray.getString(R.styleable.PasswordView_markTxt)
            if (!markTxt.isNullOrBlank()) {
                tvMark?.text = markTxt
            }

            val inputHint = typedArray.getString(R.styleable.PasswordView_inputHint)
            if (!inputHint.isNullOrBlank()) {
                etPass?.hint = ""
            }

            // With no pass_type attribute the view starts as PASSWORD_TYPE.
            passType = typedArray.getInt(R.styleable.PasswordView_pass_type, PASSWORD_TYPE)


            val numHead = typedArray.getString(R.styleable.PasswordView_numHead)
            if (!numHead.isNullOrBlank()) {
                tvNum?.text = numHead
            }

            // Applied here so the XML mode takes effect at inflation; verificationCodeLen is still
            // its default 6 at this point, so a different length set later needs setPassType again
            // to update the filter.
            initType()
            typedArray.recycle()
        }

        // Registered after the mode is settled, so validation follows the mode from the first
        // edit.
        etPass?.addTextChangedListener(textWatcher)

        // ll_num clicks go through the shared listener, which forwards to onPhoneClickListener if
        // one is set.
        llNum?.setOnClickListener(onClickListener)
    }

    /**
     * Setting text runs both watchers, so PHONE_TYPE input is regrouped with spaces and the check
     * icon updated as if typed.
     */
    fun setText(text: String?) {
        etPass!!.setText(text)
    }

    /**
     * Each branch sets the visibility of the three optional controls and the input type; only
     * PASSWORD_TYPE wires the eye click, and only VERIFICATION_CODE_TYPE wires the send click and
     * a length filter. BAT_ID_TYPE, IP_TYPE and PORT_TYPE share the phone keypad class with
     * PHONE_TYPE but keep the country-code area hidden.
     */
    private fun initType() {
        when (passType) {
            TEXT_TYPE -> {
                ivShow?.setVisibility(View.GONE)
                llNum?.setVisibility(View.GONE)
                tvSend?.setVisibility(View.GONE)
                etPass?.inputType = InputType.TYPE_CLASS_TEXT
            }
            NUMBER_TYPE -> {
                ivShow?.setVisibility(View.GONE)
                llNum?.setVisibility(View.GONE)
                tvSend?.setVisibility(View.GONE)
                etPass?.inputType = InputType.TYPE_CLASS_NUMBER
            }

            BAT_ID_TYPE, IP_TYPE, PORT_TYPE -> {
                ivShow?.setVisibility(View.GONE)
                llNum?.setVisibility(View.GONE)
                tvSend?.setVisibility(View.GONE)
                etPass?.inputType = InputType.TYPE_CLASS_PHONE
            }

            PHONE_TYPE -> {
                ivShow?.setVisibility(View.GONE)
                llNum?.setVisibility(View.VISIBLE)
                tvSend?.setVisibility(View.GONE)
                etPass?.inputType = InputType.TYPE_CLASS_PHONE
            }

            PASSWORD_TYPE -> {
                ivShow?.setVisibility(View.VISIBLE)
                llNum?.setVisibility(View.GONE)
                tvSend?.setVisibility(View.GONE)
                etPass?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                ivShow?.setOnClickListener(onClickListener)
            }

            EMAIL_TYPE -> {
                ivShow?.setVisibility(View.GONE)
                llNum?.setVisibility(View.GONE)
                tvSend?.setVisibility(View.GONE)
                etPass?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            }

            VERIFICATION_CODE_TYPE -> {
                // 验证码
                ivShow?.setVisibility(View.GONE)
                llNum?.setVisibility(View.GONE)
                tvSend?.setVisibility(VISIBLE)
                etPass?.inputType = InputType.TYPE_CLASS_NUMBER
                // Replaces any existing filters with a single length limit, 6 digits by default,
                // so the auto-verify length can be reached but not exceeded.
                etPass?.filters = arrayOf<InputFilter>(
                    InputFilter.LengthFilter(
                        verificationCodeLen
                    )
                )
                tvSend?.setEnabled(true)
                tvSend?.setOnClickListener(onClickListener)
            }
            else -> {}
        }
    }

    /**
     * One listener serves the eye, the send text and the country-code area, dispatching on view
     * id.
     */
    private val onClickListener: OnClickListener = object : OnClickListener {
        override fun onClick(view: View) {

            when (view.id) {
                R.id.iv_show -> {
                    // The flag also drives the eye's selected state, so a selector drawable can
                    // show the open or closed look.
                    isShow = !isShow
                    ivShow?.isSelected = isShow
                    // Length is read before the transformation swap, and both branches put the
                    // cursor back at the end afterwards.
                    val length = etPass?.text.toString().length
                    if (isShow) {
                        //显示状态
                        etPass?.transformationMethod = HideReturnsTransformationMethod.getInstance()
                        //将光标移动到输入框文本的末尾处
                        etPass?.setSelection(length)
                    } else {
                        //隐藏状态
                        etPass?.transformationMethod = PasswordTransformationMethod.getInstance()
                        //将光标移动到输入框文本的末尾处
                        etPass?.setSelection(length)
                    }
                }

                R.id.tv_send -> {
                    // The countdown starts before the callback, so the send text is disabled at
                    // the first tick whatever the listener does.
                    startTimer()
                    if (null != onSendCodeListener) {
                        onSendCodeListener?.onSendCode()
                    }
                }

                R.id.ll_num -> if (null != onPhoneClickListener) {
                    onPhoneClickListener?.onClick()
                }
                else -> {}
            }
        }
    }


    /**
     * Runs on every change in the field; it trims the text, checks it against the current mode and
     * toggles ivCheck.
     */
    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(
            charSequence: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) { //改变前的文字
        }

        override fun onTextChanged(
            charSequence: CharSequence?,
            start: Int,
            before: Int,
            count: Int
        ) { //内容改变的文字
            // The trimmed copy is used for checks, while initPhone gets the untrimmed text because
            // it works with cursor positions.
            val typed = charSequence.toString().trim()
            when (passType) {

                NUMBER_TYPE, EMAIL_TYPE, TEXT_TYPE -> {
                    if (!isEmpty(typed)) {
                        ivCheck?.setVisibility(View.VISIBLE)
                    } else {
                        ivCheck?.setVisibility(View.GONE)
                    }
                }

                BAT_ID_TYPE, PHONE_TYPE -> {
                    if (!isEmpty(typed)) {
                        ivCheck?.setVisibility(View.VISIBLE)
                    } else {
                        ivCheck?.setVisibility(View.GONE)
                    }
                    // Passes before as the count argument: 0 means characters were only added,
                    // nonzero means some were removed.
                    initPhone(charSequence.toString(), start, before)
                }
                VERIFICATION_CODE_TYPE -> {
                    // 验证码
                    if (!isEmpty(typed) && typed.length == verificationCodeLen) {
                        ivCheck?.setVisibility(View.VISIBLE)
                        //自动验证验证码
                        if (null != onVerificationCodeListener) {
                            onVerificationCodeListener?.onVerificationCode(typed)
                        }
                    } else {
                        ivCheck?.setVisibility(GONE)
                    }
                }

                IP_TYPE -> {
                    if (matchIp(typed)) {
                        ivCheck?.setVisibility(VISIBLE)
                    } else {
                        ivCheck?.setVisibility(GONE)
                    }
                }
                PORT_TYPE -> {
                    // Blank text is rejected before matchPort runs.
                    if (!isEmpty(typed) && matchPort(typed)) {
                        ivCheck?.setVisibility(VISIBLE)
                    } else {
                        ivCheck?.setVisibility(GONE)
                    }
                }

                PASSWORD_TYPE -> {
                    // E.g. "abc12345" shows the icon; "abc1234" (7 characters) or any text with a
                    // symbol or space hides it.
                    if (!matchPass(typed)) {
                        ivCheck?.setVisibility(View.GONE)
                    } else {
                        ivCheck?.setVisibility(View.VISIBLE)
                    }

                }
            }
        }

        override fun afterTextChanged(editable: Editable?) { //改变后的文字

        }
    }

    /**
     * Rebuilds the text and, whenever the character at an index i with i % 4 == 3 is not a space,
     * inserts a space at position i of the rebuilt text; e.g. typing "1234" yields "123 4".
     * Writing back through setText re-enters the watcher, and the equality check ends that second
     * pass because the text is already grouped.
     */
    private fun initPhone(msg: String?, start: Int, count: Int) {

        if (isEmpty(msg)) {
            return
        }

        // Both branches append the character, so the loop copies every character and only the
        // insert changes the result.
        val sb = StringBuilder()
        val len = msg!!.length
        for (i in 0 until len) {
            val m = i % 4
            if (m != 3 && msg[i] == ' ') {
                sb.append(msg[i])
            } else if (m == 3 || msg[i] != ' ') {
                sb.append(msg[i])
                if (m == 3 && msg[i] != ' ') {
                    sb.insert(i, ' ')
                }
            }
        }
        if (sb.toString() != msg) {
            // Places the cursor just past the edited spot; e.g. adding '4' at start 3 with count 0
            // finds the new space at index 3 and moves the cursor to 5, the end of "123 4".
            var index = start + 1
            if (sb[start] == ' ') {
                if (count == 0) {
                    index++
                } else {
                    index--
                }
            } else {
                if (count == 1) {
                    index--
                }
            }
            etPass?.setText(sb.toString())
            etPass?.setSelection(index) //重新定位光标
        }
    }


    /**
     * 开始计时
     */
    fun startTimer() {
        // Reuses an existing timer instead of creating another one.
        if (countTimer == null) {
            countTimer = CustomCountDownTimer(this, DEFAULT_TOTAL_TIME, INTERVAL_TIME)
        }
        countTimer!!.start()
    }


    /**
     * 停止计时
     */
    fun stopTimer() {
        // Clearing the weak reference drops the timer's link to this view, and nulling the field
        // makes the next startTimer build a fresh timer.
        if (countTimer != null) {
            countTimer!!.cancel()
            countTimer!!.clear()
            countTimer = null
        }
    }


    /**
     * 自定义倒计时类，中断和启动
     */
    private class CustomCountDownTimer
        (passwordView: PasswordView, millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {
        
        // Holds the view weakly so a running countdown does not keep it alive; once the view is
        // collected or clear has run, onTick and onFinish do nothing.
        private val weakReference: WeakReference<PasswordView> = WeakReference(passwordView)
        
        //计时过程
        override fun onTick(millisUntilFinished: Long) {
            // Keeps tvSend disabled while counting and fills the countdown_resend format with
            // whole seconds, e.g. 59400 ms left gives "59".
            val view = weakReference.get()
            if (view != null) {
                view.tvSend?.setEnabled(false)
                if (null != view.tvSend) {
                    val s = view.mContext
                        .getString(R.string.countdown_resend)
                    val format = String.format(s, (millisUntilFinished / 1000).toString())
                    view.tvSend?.text = format
                }
            }
        }

        // Re-enables the send text and swaps in the resend label, allowing another click.
        override fun onFinish() {
            val view = weakReference.get()
            if (view != null) {
                view.tvSend?.setEnabled(true)
                view.tvSend?.text = view.mContext.getString(R.string.Resend_code)
            }
        }

        fun clear() {
            weakReference.clear()
        }
    }


    /**
     * At least 8 characters, letters and digits only, with no upper limit.
     */
    fun matchPass(pass: String): Boolean {
        val regex = "^[a-zA-Z0-9]{8,}\$"
        return Pattern.compile(regex).matcher(pass).matches()
    }


    fun matchIp(ip: String): Boolean {
        val regex = "^((25[0-5]|2[0-4]\\d|[01]?\\d\\d?)\\.){3}(25[0-5]|2[0-4]\\d|[01]?\\d\\d?)$"
        return Pattern.compile(regex).matcher(ip).matches()
    }


    /**
     * matches() requires the whole string to fit one alternative, e.g. "0", "80" or "65535";
     * "65536" and "080" fail.
     */
    fun matchPort(port: String): Boolean {
        val regex = "([0-9]|[1-9]\\d{1,3}|[1-5]\\d{4}|6[0-4]" +
                "\\d{4}|65[0-4]\\d{2}|655[0-2]\\d|6553[0-5])"
        return Pattern.compile(regex).matcher(port).matches()
    }


    /**
     * In PHONE_TYPE and BAT_ID_TYPE the grouping spaces from initPhone are stripped, e.g. "123
     * 4567" becomes "1234567"; other modes return the trimmed text with inner spaces kept.
     */
    val inputText: String
        get() {
            return if (passType == PHONE_TYPE || passType == BAT_ID_TYPE) {
                // 去掉号码中的空格
                val txt = etPass?.text.toString().trim()
                val sb = StringBuilder()
                for (i in 0 until txt.length) {
                    if (txt[i] != ' ') {
                        sb.append(txt[i])
                    }
                }
                sb.toString()
            } else {
                etPass?.text.toString().trim()
            }
        }


    fun clearText() {
        // Whitespace-only text counts as empty and is left in place; only text with visible
        // characters is cleared, which runs both watchers.
        if (!isEmpty(etPass?.text.toString())) {
            etPass?.setText("")
        }
    }

    /**
     * etpass焦点
     */
    fun inputRequestFocus() {
        etPass?.requestFocus()
    }

    /**
     * EditText
     */
    fun getEt(): EditText {
        // Throws if the layout was never inflated, as with the one-argument constructor.
        return etPass!!
    }


    fun getPhoneNumHead(): String {
        return tvNum?.text.toString().trim()
    }


    fun setPhoneNumHead(numHead: String) {
        tvNum?.text = numHead
    }


    /**
     * Reapplies initType, so visibility, input type and listeners follow the new mode; call
     * setVerifiedCodeLen first for the filter to use a custom length.
     */
    fun setPassType(passType: Int) {
        this.passType = passType
        initType()
    }


    fun setMarkTxt(markTxt: String) {
        tvMark?.text = markTxt
    }


    fun setInputHint(hint: String) {
        etPass?.hint = ""
    }


    /**
     * Only stores the length; the watcher uses it at once, but the input filter changes only when
     * initType runs again.
     */
    fun setVerifiedCodeLen(verificationCodeLen: Int) {
        this.verificationCodeLen = verificationCodeLen
    }


    /**
     * Blank counts as empty, so "   " is empty too.
     */
    internal fun isEmpty(msg: String?): Boolean {
        return msg.isNullOrBlank()

    }


    /**
     * 区号点击，监听器
     */

    private var onPhoneClickListener: OnPhoneClickListener? = null

    /**
     * Called when the country-code area is tapped; optional.
     */
    interface OnPhoneClickListener {
        fun onClick()
    }

    fun setOnPhoneClickListener(onPhoneClickListener: OnPhoneClickListener) {
        this.onPhoneClickListener = onPhoneClickListener
    }

    //验证码输入，自动验证监听器//

    private var onVerificationCodeListener: OnVerificationCodeListener? = null

    /**
     * Receives the trimmed code once its length equals verificationCodeLen.
     */
    interface OnVerificationCodeListener {
        fun onVerificationCode(verificationCode: String?)
    }

    fun setOnVerificationCodeListener(onVerificationCodeListener: OnVerificationCodeListener) {
        this.onVerificationCodeListener = onVerificationCodeListener
    }
    //验证码发送，监听器//

    private var onSendCodeListener: OnSendCodeListener? = null

    /**
     * Called after the countdown starts on a send click.
     */
    interface OnSendCodeListener {
        fun onSendCode()
    }

    fun setOnSendCodeListener(onSendCodeListener: OnSendCodeListener) {
        this.onSendCodeListener = onSendCodeListener
    }

    /**
     * Moves the cursor after the last character.
     */
    fun setSelectionEnd() {
        etPass!!.setSelection(etPass!!.text.length)
    }



}
