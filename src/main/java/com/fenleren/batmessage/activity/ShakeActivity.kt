/*
 * Runs the shake screen. A SensorManagerHelper reports shakes to onShakeListener, which animates,
 * vibrates and plays a sound; when the shake stops, it sends one shake request with the chosen
 * gender through TcpRequestHelper. Server replies come back through the MsgService.ResDataListener
 * callbacks and are moved to the UI thread with runOnUiThread. A shake reply shows the matched
 * person, stores it and subtracts its cost from the locally saved coin balance. canShake blocks
 * new shakes while a request is out, and a reply, a failed send or certain error states open it
 * again. The same callbacks count new greetings and friend requests for a banner that opens
 * SayHiPeopleActivity.
 */
package com.fenleren.batmessage.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.Patterns
import android.view.Gravity
import android.view.View
import android.webkit.URLUtil
import android.widget.ImageView
import android.widget.Toast
import batprotobuf.Greeting
import batprotobuf.MsgContact
import batprotobuf.Shake
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.fenleren.batlibrary.statusbar.StatusBarHelper
import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batlibrary.utils.SPUserUtils
import com.fenleren.batmessage.R
import com.fenleren.batmessage.base.MvpActivity
import com.fenleren.batmessage.billing.ui.GoogleBillingActivity
import com.fenleren.batmessage.service.MsgService
import com.fenleren.batmessage.utils.SensorManagerHelper
import com.fenleren.batmessage.utils.TcpRequestHelper
import com.fenleren.batmessage.utils.UserNameUtils
import com.fenleren.batmessage.utils.notifyutils.NotifyUtils
import com.fenleren.batmessage.view.CustomTitleBar
import com.fenleren.batmessage.view.dialog.GeneralDialog
import com.fenleren.batmessage.widget.ShakeGenderSelectDialog
import com.fenleren.data.sql.sqlhelper.UserRequestAddHelper
import com.fenleren.picturevideoviewer.show.view.RingBean
import com.fenleren.picturevideoviewer.show.view.RingHeadNetWork
import kotlinx.android.synthetic.main.activity_shake.*
import java.util.Calendar

/**
 * desc   : 摇一摇界面
 */
class ShakeActivity : MvpActivity(), MsgService.ResDataListener {
    companion object {
        /**
         * Used as the log tag and as the key that registers this screen with MsgService in
         * onCreate and removes it in onDestroy.
         */
        const val TAG = "ShakeActivity"
    }

    /**
     * Uid of the last matched person. 0 means no match, and taps on ll_person are ignored then.
     */
    private var fid = 0
    /**
     * Gender filter sent with every shake request. 0 is applied straight from the selection
     * dialog, and other values only after confirming the payment dialog. It goes back to 0 after a
     * successful match.
     */
    var gender = 0
    /**
     * Time of the last accepted shake in milliseconds. 0 means none yet, which skips the 1500 ms
     * debounce.
     */
    var lastShakeTime: Long = 0
    /**
     * Only ever changed by adding the counts from greeting-count replies and friend-request
     * notices, so the banner shows their running total.
     */
    private var newMsgCount = 0
    /**
     * Created in onCreate; onResume and onPause rely on it being set by then.
     */
    private lateinit var sensorHelper: SensorManagerHelper
    /**
     * False from a successfully sent shake request until a shake reply or one of the listed error
     * states arrives.
     */
    var canShake = true
    // Set when onShake accepts a shake, cleared when onStop sends the request for it.
    private var shakeAccepted = false
    /**
     * Request code for opening SayHiPeopleActivity from the new-message banner.
     */
    private val RESULT_NEW_MSG_READ = 0x110

    //摇一次多少钱
    private var shakeOnceMoney = 5;
    /**
     * Works in two phases: onShake accepts and animates a shake, and onStop sends at most one
     * request for it.
     */
    val onShakeListener: SensorManagerHelper.OnShakeListener =
            object : SensorManagerHelper.OnShakeListener {
                override fun onShake() {
                    val currentTime = Calendar.getInstance().timeInMillis
                    // Debounce against the last accepted shake. For example, if the last one was
                    // at 10000, a shake at 11000 is dropped (1000 < 1500) and one at 11600 is
                    // accepted. Rejected shakes do not move lastShakeTime.
                    if (!canShake || lastShakeTime != 0L && currentTime - lastShakeTime < 1500) {
                        return
                    }
                    tv_shake_hint.visibility = View.VISIBLE
                    ll_person.visibility = View.INVISIBLE
                    tv_shake_hint.text = resources.getString(R.string.shake_a_shake_hint)
                    playGif()
                    vibrate()
                    playSound("shaking")
                    LogUtil.d(TAG, "onShake")
                    lastShakeTime = currentTime
                    shakeAccepted = true
                }

                override fun onStop() {
                    //这里可以做震动结束的处理
                    //1.发起shake请求
                    if (!shakeAccepted) {
                        // A stop that follows only rejected or debounced shakes sends nothing.
                        return
                    }
                    // Cleared before sending, so each accepted shake leads to at most one request.
                    shakeAccepted = false
                    // If the send succeeds, shaking stays blocked until the server answers. If it
                    // fails, the still image and hint come back and shaking is allowed again right
                    // away.
                    if (TcpRequestHelper.getInstance().Shake(gender)) {
                        canShake = false
                    } else {
                        runOnUiThread {
                            playStatic()
                            tv_shake_hint.text = resources.getString(R.string.shake_your_phone)
                            canShake = true
                        }
                    }
                    LogUtil.d(TAG, "onShake")
                }
            }

    /**
     * 播放
     */
    fun playSound(sound: String?) {
        // Plays only when the shake-sound preference is on. A null or empty name plays the default
        // sound: "shaking" is used on a shake and null when a match arrives.
        val suserUtils = SPUserUtils.getInstance()
        if (suserUtils.shakeSound) {
            if (sound.isNullOrEmpty()) {
                NotifyUtils.getInstance().startSoundPool(this)
            } else {
                NotifyUtils.getInstance().startSoundPool(this, sound)
            }
        }
    }

    /**
     * 弹出支付对话框
     */
    fun showPaymentDialog(gender: Int) {
        val suserUtils = SPUserUtils.getInstance()
        val has = suserUtils.coin
        val dialog = GeneralDialog(this, false)
        // Compares the stored coin balance with the current price. For example, with 3 coins and a
        // price of 5, 3 - 5 < 0 gives the buy dialog that opens the billing activity. With 8 coins
        // it shows the confirm dialog instead.
        if (has.toDouble() - shakeOnceMoney < 0) {
            dialog.setTitle(getString(R.string.buy_title))
            dialog.setContent(String.format(resources.getString(R.string.pay_content), shakeOnceMoney))
            dialog.setOkTxt(getString(R.string.buy))
            dialog.setOnGeneralDialogListener(object : GeneralDialog.OnGeneralDialogListener {
                override fun onEnsure() {
                    //跳转
                    AppManager.getAppManager().simpleStartActivity(this@ShakeActivity, Intent(this@ShakeActivity, GoogleBillingActivity::class.java))
                }

                override fun onCancel() {}
            })
        } else {
            dialog.setTitle(getString(R.string.pay_title))
            dialog.setContent(String.format(resources.getString(R.string.pay_content), shakeOnceMoney))
            dialog.setOkTxt(getString(R.string.confirm))
            dialog.setOnGeneralDialogListener(object : GeneralDialog.OnGeneralDialogListener {
                override fun onEnsure() {
                    // Confirming only stores the gender for the next request. Coins are subtracted
                    // later in ResWithData, using the consume value of the shake reply.
                    this@ShakeActivity.gender = gender
                }

                override fun onCancel() {}
            })
        }
        dialog.setCancelTxt(getString(R.string.Cancel))
        dialog.show()
    }

    /**
     * 震动
     */
    fun vibrate() {
        val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        // Waveform timings in milliseconds: wait 0, vibrate 200, pause 200, vibrate 200, which
        // gives two short buzzes. A repeat index of -1 plays it once.
        val pattern = longArrayOf(0, 200, 200, 200)
        // VibrationEffect exists only from API 26. Older devices use the deprecated pattern
        // overload with the same timings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val vibrationEffect = VibrationEffect.createWaveform(pattern, -1)
            vibrator.vibrate(vibrationEffect)
        } else {
            vibrator.vibrate(pattern, -1)
        }
    }

    /**
     * 播放画面
     */
    fun playGif() {
        iv_shake.startAnim()
    }

    /**
     * 静止画面
     */
    fun playStatic() {
        iv_shake.stopAnim()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //设置layout内容
        setContentView(R.layout.activity_shake)
        StatusBarHelper.translucent(this)
        // Replies to requests made from this screen arrive in Error, ResWithData and ResNoData
        // until onDestroy closes this registration.
        MsgService.setDataListener(this, TAG)
        //标题栏
        title_bar.setOnTitleBarListener(object : CustomTitleBar.OnTitleBarListener {
            override fun onTitleBar(titlePos: CustomTitleBar.TitleBar) {
                when (titlePos) {
                    CustomTitleBar.TitleBar.LEFT_IMG -> AppManager.getAppManager().finishActivity()
                    CustomTitleBar.TitleBar.RIGHT_IMG -> AppManager.getAppManager().simpleStartActivity(this@ShakeActivity, Intent(this@ShakeActivity, ShakeSettingActivity::class.java))
                    else -> {
                    }
                }
            }
        }
        )
        // The helper is only configured here; it starts listening in onResume.
        sensorHelper = SensorManagerHelper(this)
        sensorHelper.setOnShakeListener(onShakeListener)
        btn_ok.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The dialog opens with the current gender. Choosing 0 is applied at once, and any
                // other choice goes through showPaymentDialog.
                val dialog = ShakeGenderSelectDialog(this@ShakeActivity, gender)
                dialog.setOnGenderSelectListener(object : ShakeGenderSelectDialog.OnGenderSelectListener {
                    override fun onSelect(gender: Int) {
                        dialog.cancel()
                        if (gender == 0) {
                            this@ShakeActivity.gender = gender

                        } else {
                            showPaymentDialog(gender)
                        }
                    }
                })
                dialog.show()
            }
        })
        ll_new_msg.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The banner is hidden at once, but newMsgCount keeps its total, so the next
                // positive update shows the banner again with the summed count.
                AppManager.getAppManager().simpleStartActivityForResult(this@ShakeActivity, Intent(this@ShakeActivity, SayHiPeopleActivity::class.java), RESULT_NEW_MSG_READ)
                ll_new_msg.visibility = View.INVISIBLE
            }
        })
        ll_person.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (fid == 0) {
                    return
                }
                // Opens the matched person's contact screen, passing their uid as "fid" and
                // "entry" set to 1.
                AppManager.getAppManager().simpleStartActivity(this@ShakeActivity, Intent(this@ShakeActivity, ContactInfoActivity::class.java).putExtra("fid", fid).putExtra("entry", 1))
            }
        })
        // Starts with a count of 0 and a hidden banner. The greeting-count request below fills
        // them in through ResWithData.
        tv_new_msg.text = resources.getString(R.string.you_have_s_new_msg, newMsgCount)
        ll_new_msg.visibility = View.INVISIBLE
        //发送服务，拉取新招呼人数
        TcpRequestHelper.getInstance().getGreetingCount()
    }

    override fun onResume() {
        super.onResume()
        // The listener is set again on every resume before the sensor starts.
        sensorHelper.setOnShakeListener(onShakeListener)
        sensorHelper.start()
    }

    override fun onPause() {
        super.onPause()
        // Stops sensor listening while the screen is not in front, so no shakes are detected then.
        sensorHelper.stop()
    }

    override fun onDestroy() {
        super.onDestroy()
        MsgService.closeListener(TAG)
    }

    /**
     * Only these three states restore the idle view and allow shaking again. Any other state is
     * just logged and leaves canShake unchanged.
     */
    override fun Error(state: Int, error: String?, targetImpl: Any?) {
        LogUtil.d(TAG, "Error from server: state -> $state, error -> $error")
        runOnUiThread {
            if (state == -1485337533
                    || state == 224
                    || state == 500) {
                playStatic()
                tv_shake_hint.text = resources.getString(R.string.shake_your_phone)
                canShake = true
            }
        }
    }

    /**
     * Dispatches on the state string and casts data to the protobuf type handled by that branch: a
     * shake reply, a friend-request notice or a greeting-count reply.
     */
    override fun ResWithData(state: String?, data: Any?, targetImpl: Any?) {
        LogUtil.d(TAG, "ResWithData data from server: state -> $state, data -> $data ")
        runOnUiThread {
            when (state) {
                "a7778c44" -> {
                    // Any shake reply, even one with no match, allows shaking again.
                    canShake = true
                    val shake_d = data as Shake.shake_ack
                    LogUtil.d(TAG, shake_d.toString())
                    playStatic()
                    fid = shake_d.uid
                    // A uid of 0 means no match. A toast is placed three button-heights above the
                    // bottom, and the early return leaves the coins, the stored data and the
                    // chosen gender untouched.
                    if (fid == 0) {
                        val toast = Toast.makeText(this@ShakeActivity, R.string.no_shake_people, Toast.LENGTH_LONG)
                        toast.setGravity(Gravity.BOTTOM, 0, btn_ok.height * 3)
                        toast.show()
                        tv_shake_hint.text = resources.getString(R.string.shake_your_phone)
                        return@runOnUiThread
                    }
                    tv_shake_hint.visibility = View.INVISIBLE
                    ll_person.visibility = View.VISIBLE
                    this@ShakeActivity.setAvatar(iv_avatar, shake_d.nickName, shake_d.avatar)
                    //昵称颜色
                    //ISBESTNUM靓号状态（0非靓号，1靓号）
                    if (shake_d.isBestNum == 1) {
                        UserNameUtils.getInstance().setTextColorStyles(tv_name)
                    } else {
                        UserNameUtils.getInstance().setTextColorBlack(tv_name, this@ShakeActivity)
                    }
                    tv_name.text = shake_d.nickName
                    iv_gender.setImageResource(if (shake_d.gender == 1) R.mipmap.ic_blue_male else R.mipmap.ic_pink_female)
                    //保存shake请求数据
                    UserRequestAddHelper.getInstence().insertOneData(shake_d)

                    //扣除金币
                    val suserUtils = SPUserUtils.getInstance()
                    val has = suserUtils.coin
                    // Subtracts the server's consume value, not shakeOnceMoney. For example, 20
                    // coins with a consume of 5 leaves 15.
                    suserUtils.setCoin(has.toDouble() - shake_d.consume)
                    // Later shakes go back to gender 0 unless the payment dialog is confirmed
                    // again.
                    this@ShakeActivity.gender = 0
                    //播放到达声音
                    playSound(null)
                }
                "acthead1" -> {
                    //添加好友请求回复
                    val act_add_contact = data as MsgContact.Act_add_contact
                    // Adds the increment to the total. The banner and the peer's avatar appear
                    // only while the total is above 0.
                    newMsgCount += act_add_contact.inc
                    if (newMsgCount > 0) {
                        ll_new_msg.visibility = View.VISIBLE
                        tv_new_msg.text = resources.getString(R.string.you_have_s_new_msg, newMsgCount)
                        setAvatar(iv_avatar_new_msg, act_add_contact.peerInfo.nickName, act_add_contact.peerInfo.avatar)
                    }
                }
                "a7778c4a" -> {
                    //获取新招呼人数
                    val ack_any = data as Greeting.get_greeting_count_ack
                    // Adds the greeting count to the same running total used for friend requests.
                    newMsgCount += ack_any.count
                    if (newMsgCount > 0) {
                        ll_new_msg.visibility = View.VISIBLE
                        tv_new_msg.text = resources.getString(R.string.you_have_s_new_msg, newMsgCount)
                        setAvatar(iv_avatar_new_msg, ack_any.nickname, ack_any.avatar)
                    }
                    //保存摇一摇需要多少钱
                    shakeOnceMoney = ack_any.gold
                }
            }
        }
    }

    override fun ResNoData(state: String?, flag: Boolean, targetImpl: Any?) {
        // Replies without data are only logged.
        LogUtil.d(TAG, "ResNoData data from server: state -> $state")
    }

    /**
     * 设置头像
     *
     * @param ivAvatar
     * @param nickname
     * @param avatar
     */
    private fun setAvatar(ivAvatar: ImageView, nickname: String, avatar: String) {
        // Text that either check accepts as a URL is loaded with Glide: cropped to a circle, with
        // a half-size thumbnail first and all cache variants kept on disk. Anything else goes to
        // RingHeadNetWork.
        if (Patterns.WEB_URL.matcher(avatar).matches() || URLUtil.isValidUrl(avatar)) { //网络头像
            Glide.with(this@ShakeActivity).load(avatar)
                    .apply(RequestOptions.bitmapTransform(CircleCrop()))
                    .thumbnail(0.5f)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(ivAvatar)
        } else {
            //bitmap头像
            val ringBean = RingBean()
            ringBean.name = nickname
            ringBean.avater = avatar
            ringBean.type = 0
            // The tag records the latest request for this view. Callbacks apply their result only
            // when the url they report equals this tag, ignoring case, so a late answer to an
            // older request does not overwrite a newer avatar.
            ivAvatar.tag = ringBean.avater + ringBean.name
            // Passes the view's current height, which is 0 if the view has not been laid out yet.
            RingHeadNetWork.getInstence().getBitmap(ringBean, ivAvatar.height, object : RingHeadNetWork.BitmapListener {
                override fun onListenerOk(url: String, bitmap: Bitmap?) {
                    // The view is updated inside post, so the change runs on the UI thread.
                    ivAvatar.post {
                        if (url.equals(ivAvatar.tag.toString(), ignoreCase = true)) {
                            // A missing bitmap falls back to the launcher icon cropped to a
                            // circle, the same as onError.
                            if (bitmap == null) {
                                Glide.with(this@ShakeActivity).load(R.mipmap.ic_launcher).circleCrop().into(ivAvatar)
                            } else {
                                ivAvatar.setImageBitmap(bitmap)
                            }
                        }
                    }
                }

                override fun onError(url: String) {
                    ivAvatar.post {
                        if (url.equals(ivAvatar.tag.toString(), ignoreCase = true)) {
                            Glide.with(this@ShakeActivity).load(R.mipmap.ic_launcher).circleCrop().into(ivAvatar)
                        }
                    }
                }
            })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are matched only against the request code of the SayHiPeopleActivity opened from
        // the banner.
        when (requestCode) {
            RESULT_NEW_MSG_READ ->
                if (resultCode == Activity.RESULT_OK) {
                }
        }
    }


}
