/*
 * Collects a birth date typed as bare digits, shows it as yyyy-MM-dd while it is typed, and sends
 * it to the server once the age passes a range check. Each text change normalises the digits and
 * recomputes birthday and isCanNext through refreshAddTime, then isOk through checkInfo, which
 * also recolours the next button. The button sends the birthday through TcpRequestHelper behind a
 * loading dialog. Replies come back through MsgService callbacks, are matched to this screen by
 * TAG and are handled on the UI thread. The acknowledgment stores the age and either opens
 * SetGenderActivity or just finishes.
 */
package com.fenleren.batmessage.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter.LengthFilter
import android.text.TextUtils
import android.text.TextWatcher
import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batlibrary.utils.DialogUtils
import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batlibrary.utils.SPUserUtils
import com.fenleren.batmessage.R
import com.fenleren.batmessage.base.MvpActivity
import com.fenleren.batmessage.service.MsgService
import com.fenleren.batmessage.utils.TcpRequestHelper
import com.fenleren.batmessage.utils.ToastUtil
import com.fenleren.batmessage.utils.Utils
import kotlinx.android.synthetic.main.activity_set_age.*
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.regex.Pattern

/**
 * 设置年龄界面
 */
class SetAgeActivity : MvpActivity(), MsgService.ResDataListener, DialogUtils.IDialogTimeOut {

    /**
     * Set from getSourceMillis for a complete 8-digit date, otherwise 0; checkInfo treats 0 as no
     * date.
     */
    private var birthday: Long = 0
    /**
     * Written only by checkInfo and read only by gotoNext.
     */
    private var isOk = false
    /**
     * True only after refreshAddTime accepted the latest complete date.
     */
    private var isCanNext = false
    private var year = ""
    private var month = ""
    private var day = ""

    companion object {
        /**
         * Listener key for MsgService and the marker searched for in each callback's targetImpl
         * text.
         */
        const val TAG = "SetAgeActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_age)
        // Registers before any request can be sent; onDestroy removes the same key.
        MsgService.setDataListener(this, TAG)
        initView()
    }

    fun initView(){

        bd_et.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            @SuppressLint("SetTextI18n", "SimpleDateFormat")
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                LogUtil.d(TAG,"onTextIndexChange text:$text")

                var s:String = text.toString()

                // Pads single-digit months and days with a leading zero so s reads yyyyMMdd. A
                // month digit of 2-9 or a day digit of 4-9 can only stand alone, so a 0 is
                // inserted before it. The length filter shrinks by the number of inserted zeros,
                // which keeps raw input plus zeros at 8.
                if(s.length >= 5){
                    val monthDigit = s.substring(4, 5)
                    if(monthDigit == "0"|| monthDigit == "1"){
                        if(s.length > 6){
                            val dayDigit = s.substring(6, 7)
                            if(dayDigit == "0"|| dayDigit == "1" || dayDigit == "2" || dayDigit == "3"){
                                // The day starts with 0-3, so the two substrings rejoin s
                                // unchanged and two day digits are allowed, e.g. raw 1990121 stays
                                // as typed.
                                s =  s.substring(0,6)+s.substring(6)
                                bd_et.filters = arrayOf(LengthFilter(8))
                            }else{
                                // e.g. raw 1990129 becomes 19901209; the filter of 7 stops further
                                // raw input.
                                s = s.substring(0,6)+"0"+s.substring(6)
                                bd_et.filters = arrayOf(LengthFilter(7))
                            }
                        }else{
                            bd_et.filters = arrayOf(LengthFilter(8))
                        }
                    }else{
                        if(s.length == 5){
                            // e.g. raw 19905 becomes 199005, and the next digit starts the day.
                            s = s.substring(0,4)+"0"+s.substring(4)
                            bd_et.filters = arrayOf(LengthFilter(7))
                        }else{
                            val dayDigit = s.substring(5, 6)
                            if(dayDigit == "0"|| dayDigit == "1" || dayDigit == "2" || dayDigit == "3"){
                                s = s.substring(0,4)+"0"+s.substring(4)
                                bd_et.filters = arrayOf(LengthFilter(7))
                            }else{
                                // e.g. raw 199059 becomes 19900509, already 8 digits, so the
                                // filter is 6.
                                s = s.substring(0,4)+"0"+s.substring(4,5)+"0"+s.substring(5)
                                bd_et.filters = arrayOf(LengthFilter(6))
                            }
                        }
                    }
                }

                val length:Int = s.length
                // Built from the normalised s, with the raw text kept for lengths 0 to 3. A
                // trailing dash appears once the year or the month is complete, e.g. s = 199005
                // shows 1990-05-.
                var show:String = text.toString()
                if(length == 4) show = s.substring(0,4) + '-'
                if(length == 5) show = s.substring(0,4) + '-' + s.substring(4)
                if(length == 6) show = s.substring(0,4) + '-' + s.substring(4)  + '-'
                if(length == 7 || length == 8) show = s.substring(0,4) + '-' + s.substring(4,6) + '-' + s.substring(6)

                age_show_tv.text = show

                // Only a full 8-digit s yields a birthday, and refreshAddTime runs first to decide
                // isCanNext. Shorter input resets birthday to 0 and isCanNext to false but keeps
                // month and day.
                birthday = if(!TextUtils.isEmpty(s)&& length == 8){
                    year = s.substring(0,4)
                    month = s.substring(4,6)
                    day = s.substring(6,8)
                    refreshAddTime(year,month,day)
                    Utils.getInstance().getSourceMillis("$year-$month-$day")
                }else{
                    isCanNext = false
                    year = ""
                    0
                }
                LogUtil.d(TAG,"onTextIndexChange birthday:$birthday")
                checkInfo(length)
            }
        })

        bt_next.setOnClickListener {
            gotoNext()
        }

        close_iv.setOnClickListener {
            AppManager.getAppManager().finishActivity()
        }

    }

    /**
     * Enables the next step only when a birthday exists, s has all 8 digits and the age check
     * passed; the ?. skips the background change when the view is null.
     */
    private fun checkInfo(index:Int){
        LogUtil.d(TAG,"birthday:$birthday index:$index isCanNext:$isCanNext")
        if(birthday == 0L || index != 8 || !isCanNext) {
            isOk = false
            bt_next?.setBackgroundResource(R.drawable.bg_full_corner_25_gray)
        }else{
            isOk =true
            bt_next?.setBackgroundResource(R.drawable.btn_dialog_id_login)
        }
    }

    /**
     * Does nothing until checkInfo sets isOk. The dialog stays up until the acknowledgment, an
     * Error for this screen or dialogTimeOut dismisses it.
     */
    private fun gotoNext(){
         if(isOk){
             LogUtil.d(TAG,"update birthday:$birthday")
             DialogUtils.getInstence().showDialog(this, null)
             // The value is birthday divided by 1000 with integer division, sent as text, e.g.
             // 1234567890 becomes 1234567.
             TcpRequestHelper.getInstance().updateUserInfo(
                 TcpRequestHelper.getInstance().BIRTHDAY, "${birthday/1000}",0)
         }
    }

    override fun onDestroy() {
        super.onDestroy()
        MsgService.closeListener(TAG)
        DialogUtils.getInstence().removeDialogTimeOutListener()
    }

    /**
     * Only errors aimed at this screen close the loading dialog and show the message received.
     */
    override fun Error(state: Int, error: String?, targetImpl: Any?) {
        runOnUiThread {
            if (targetImpl.toString().contains(TAG)) {
                DialogUtils.getInstence().dismiss()
                ToastUtil.showShort(error)
            }
        }
    }

    /**
     * Data replies are ignored; the update acknowledgment is handled in ResNoData.
     */
    override fun ResWithData(state: String?, data: Any?, targetImpl: Any?) {

    }

    override fun ResNoData(state: String?, flag: Boolean, targetImpl: Any?) {
        runOnUiThread{
            if (targetImpl.toString().contains(TAG)) {
                // Any state other than the one matched below is ignored. On the one logged as
                // CRC_UPDATE_USER_INFO_ACK, the birthday is stored through setAge before
                // navigating, and a gender of 0 leads on to SetGenderActivity. Either way this
                // screen finishes.
                when(state){
                    "a7778b17" -> {
                        DialogUtils.getInstence().dismiss()
                        LogUtil.d(TAG,"CRC_UPDATE_USER_INFO_ACK birthday:$birthday")

                        SPUserUtils.getInstance().setAge(birthday)
                        //跳转到设置性别页面
                        if(SPUserUtils.getInstance().gender == 0){
                            val intent = Intent(this, SetGenderActivity::class.java)
                            AppManager.getAppManager().simpleStartActivity(this, intent)
                            AppManager.getAppManager().finishActivity()
                        }else{
                            AppManager.getAppManager().finishActivity()
                        }
                    }
                }
            }
        }
    }

    /**
     * Only dismisses the dialog and leaves isOk unchanged, so the button can be pressed again.
     */
    override fun dialogTimeOut() {
        DialogUtils.getInstence().dismiss()

    }

    /**
     * Rejects text not shaped as yyyy-M-d H:m:s with year 1900 to 2099, month 1 to 12 and day 1 to
     * 31, then rejects days past the month's real length.
     */
    private fun validDateTime(timeStr: String): Boolean {
        //正则表达式规则
        val regEx = "((19|20)[0-9]{2})-(0?[1-9]|1[012])-(0?[1-9]|[12][0-9]|3[01]) ([01]?[0-9]|2[0-3]):[0-5]?[0-9]:[0-5]?[0-9]"
        val pattern = Pattern.compile(regEx)
        val matcher = pattern.matcher(timeStr)
        //正则表达式的匹配
        if (!matcher.matches()) return false

        //校验日期是否超出当月天数
        val aRegex = "(\\d{4})-(\\d+)-(\\d+).*"
        val aPattern = Pattern.compile(aRegex)
        val aMatcher = aPattern.matcher(timeStr)
        if (aMatcher.matches()) {
            val y = Integer.parseInt(aMatcher.group(1))
            val m = Integer.parseInt(aMatcher.group(2))
            val d = Integer.parseInt(aMatcher.group(3))
            // Every month has at least 28 days, so only days 29 to 31 need the calendar, e.g. day
            // 29 of February fails in a non-leap year (maximum 28) and passes in a leap year.
            if (d > 28) {
                val c = Calendar.getInstance()
                // Kotlin's indexed set assigns year, zero-based month and day 1, so
                // getActualMaximum reads the chosen month.
                c[y, m - 1] = 1// Java月份才0开始算
                val dd = c.getActualMaximum(Calendar.DAY_OF_MONTH)
                if (dd < d) {
                    return false
                }
            }
        }

        return true
    }

    /**
     * Sets isCanNext only for a real date that is not in the future and gives an accepted age; a
     * failure sets no flag.
     */
    private fun refreshAddTime(year: String, month: String, day: String) {
        isCanNext = false
        // SimpleDateFormat is lenient by default, so a month such as 13 still parses by rolling
        // over; validDateTime below catches that.
        val mFormatter =SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val builder = java.lang.StringBuilder()
        builder.append(year)
        builder.append("-")
        builder.append(month)
        builder.append("-")
        builder.append(day)
        builder.append(" ")
        builder.append("00")
        builder.append(":")
        builder.append("00")
        builder.append(":")
        builder.append("00")

        try {
            val date = mFormatter.parse(builder.toString())
            // A future date is rejected before any age arithmetic. Every rejection only shows a
            // toast and leaves isCanNext false.
            if(System.currentTimeMillis() < date.time){
                ToastUtil.showShort(resources.getString(R.string.birthday_error))
                return
            }
            // Catches impossible calendar dates and years outside 1900 to 2099 that the lenient
            // parse let through.
            if(!validDateTime(builder.toString())){
                ToastUtil.showShort(resources.getString(R.string.birthday_error))
                return
            }
            val calendar = Calendar.getInstance()
            val yNow = calendar.get(Calendar.YEAR)
            val mNow = calendar.get(Calendar.MONTH)+1
            val dNow = calendar.get(Calendar.DAY_OF_MONTH)
            // Year, month and day differences; when y sits on a bound, a negative m, or a zero m
            // with a negative d, means this year's birthday is still ahead.
            val y = yNow - year.toInt()
            val m =  mNow - month.toInt()
            val d =  dNow - day.toInt()
            LogUtil.d(TAG,"refreshAddTime yearNow:$yNow monthNow:$mNow dayNow:$dNow year:$year month:$month day:$day")
            // Age 18 passes only once the 18th birthday is today or past, e.g. y 18, m 0, d -3 is
            // three days short and shows underage.
            if(y < 18) { //未满十八岁
                ToastUtil.showShort(resources.getString(R.string.underage))
            }else if(y == 18){
                if(m < 0){
                    ToastUtil.showShort(resources.getString(R.string.underage))
                }else if(m == 0){
                    if(d < 0){
                        ToastUtil.showShort(resources.getString(R.string.underage))
                    }else{
                        isCanNext = true
                    }
                }else{
                    isCanNext = true
                }
            }else if(y > 100){ //年龄超过一百
                ToastUtil.showShort(resources.getString(R.string.birthday_error))
            }else if(y == 100){
                if(m < 0){
                    isCanNext = true
                }else if(m == 0){
                    if(d < 0){
                        isCanNext = true
                    }else{
                        ToastUtil.showShort(resources.getString(R.string.birthday_error))
                    }
                }else{
                    ToastUtil.showShort(resources.getString(R.string.birthday_error))
                }
            }else{
                isCanNext = true
            }
        } catch (e: ParseException) {
            ToastUtil.showShort(resources.getString(R.string.birthday_error))
        }
    }


}
