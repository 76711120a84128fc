/*
 * Settings screen that sends each row to another screen through AppManager, with an extra telling
 * the target screen which section to show. Logout and account deletion each run the same way: a
 * confirmation dialog, a network check, a loading dialog and a TCP request through
 * TcpRequestHelper. The screen then waits for MsgService to call ResNoData with a state string,
 * and that callback closes the connections and restarts the app at ChooseLoginActivity. The
 * listener is registered under TAG in onCreate and removed under the same TAG in onDestroy. A
 * guest user with no mobile, email or stored login password gets a prompt to bind an account
 * instead of being logged out.
 */
package com.fenleren.batmessage.activity

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.NetworkUtils
import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batlibrary.utils.DialogUtils
import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batlibrary.utils.SPCommonUtils
import com.fenleren.batlibrary.utils.SPUserUtils
import com.fenleren.batmessage.R
import com.fenleren.batmessage.activity.setting.BindEmailActivity
import com.fenleren.batmessage.activity.setting.NotificationsActivity
import com.fenleren.batmessage.activity.setting.PhoneNumActivity
import com.fenleren.batmessage.activity.setting.SetLoginPwdActivity
import com.fenleren.batmessage.applicatioin.Iapplication
import com.fenleren.batmessage.base.MvpActivity
import com.fenleren.batmessage.netty.ServiceHandler
import com.fenleren.batmessage.service.MsgService
import com.fenleren.batmessage.utils.TcpRequestHelper
import com.fenleren.batmessage.view.CustomTitleBar
import com.fenleren.batmessage.view.NewSettingItem
import com.fenleren.batmessage.view.dialog.ExitLoginDialog
import com.fenleren.batmessage.view.dialog.GeneralDialog
import com.fenleren.data.greendao.UserFriendsInfoBeanDao
import com.fenleren.data.sql.GreenDaoHelper

/**
 * Implements MsgService.ResDataListener so server responses reach this screen; of the three
 * callbacks, only ResNoData does anything.
 */
class AllSettingActivity : MvpActivity(), MsgService.ResDataListener {

    companion object {
        /**
         * Serves as the log tag, as the key the listener is registered and removed under, and as
         * the text ResNoData looks for in targetImpl.toString().
         */
        const val TAG = "AllSettingActivity"
    }

    /**
     * A new dialog is built on every logout tap and stored here; earlier instances are not reused.
     */
    private var exitLoginDialog: ExitLoginDialog? = null

    /**
     * One listener shared by every clickable view. The when compares the clicked view by equality
     * against fresh findViewById results on each click, and the first matching branch wins.
     */
    private val onClick = object : View.OnClickListener {

        override fun onClick(v: View) {
            when (v) {
                findViewById<NewSettingItem>(R.id.task_center) -> {
                    //任务中心
                    AppManager.getAppManager().simpleStartActivity(this@AllSettingActivity, Intent(this@AllSettingActivity, TaskCenterActivity::class.java))
                }

                findViewById<NewSettingItem>(R.id.security_Btn) -> {
                    //安全与隐私
                    val intent = Intent(mActivity, GeneralSettingActivity::class.java)
                    // The "mark" extra chooses the section of GeneralSettingActivity; the same
                    // screen opens with "help_about" for upload_app.
                    intent.putExtra("mark", "security_privacy")
                    AppManager.getAppManager().simpleStartActivity(mActivity, intent)
                }

                findViewById<NewSettingItem>(R.id.update_language) -> {
                    //Chat Settings
                    val intent = Intent(mActivity, GeneralSettingsActivity::class.java)
                    // GeneralSettingsActivity is a different class from GeneralSettingActivity and
                    // reads an "obj" extra; here it is "chat", and for privacy_btn it is
                    // "general".
                    intent.putExtra("obj", "chat")
                    AppManager.getAppManager().simpleStartActivity(mActivity, intent)
                }

                findViewById<NewSettingItem>(R.id.notifi_btn) -> {
                    //通知
                    AppManager.getAppManager().simpleStartActivity(mActivity, Intent(mActivity, NotificationsActivity::class.java))
                }

                findViewById<NewSettingItem>(R.id.privacy_btn) -> {
                    //通用设置
                    val intent = Intent(mActivity, GeneralSettingsActivity::class.java)
                    intent.putExtra("obj", "general")
                    AppManager.getAppManager().simpleStartActivity(mActivity, intent)
                }

                findViewById<NewSettingItem>(R.id.kefu_id) -> {
                    //联系客服
                    val intent = Intent(this@AllSettingActivity, ContactInfoActivity::class.java)
                    val mDaoSession = GreenDaoHelper.getSingleTon().getmDaoSession()
                    // Looks up the friend record with Status 7 owned by the current uid;
                    // greenDAO's unique() returns null when nothing matches and throws when more
                    // than one row matches.
                    val QQentity = mDaoSession.userFriendsInfoBeanDao.queryBuilder().where(UserFriendsInfoBeanDao.Properties.Status.eq(7), UserFriendsInfoBeanDao.Properties.MUid.eq(SPUserUtils.getInstance().uid)).build().forCurrentThread().unique()
                    // With no matching record the tap does nothing, since the intent is only
                    // started inside this branch.
                    if (QQentity != null) {
                        intent.putExtra("fid", QQentity.fid)
                        // Started for a result with request code 102 and the record's fid as an
                        // extra.
                        AppManager.getAppManager().simpleStartActivityForResult(this@AllSettingActivity, intent, 102)
                    }
                }

                findViewById<NewSettingItem>(R.id.setting_share) -> AppManager.getAppManager().simpleStartActivity(mActivity, Intent(mActivity, ShareActivity::class.java))

                findViewById<NewSettingItem>(R.id.upload_app) -> {
                    //帮助与关于
                    val intent = Intent(mActivity, GeneralSettingActivity::class.java)
                    intent.putExtra("mark", "help_about")
                    AppManager.getAppManager().simpleStartActivity(mActivity, intent)
                }

                findViewById<TextView>(R.id.login_out_tv) -> {
                    //退出登录
                    showExitDialog()
                }

                // Account deletion goes straight to its confirmation dialog, unlike logout, which
                // has no guest check.
                findViewById<TextView>(R.id.delete_account_tv) -> setDestroyDialog()

            }
        }
    }

    private val exitLoginListener = object : ExitLoginDialog.OnDialogListener {

        override fun onEnsure() {
            // The stored password is read before the network check, but it is used only for the
            // guest test below.
            val psw = SPCommonUtils.getInstance().getClientM1(TcpRequestHelper.getInstance().TAG_LOGIN_PWD)
            if (NetworkUtils.isConnected()) {
                //有网并且是游客模式
                val needBind = TextUtils.isEmpty(SPUserUtils.getInstance().mobile) && TextUtils.isEmpty(SPUserUtils.getInstance().email) && psw.isEmpty()
                if (needBind) {
                    notBingPhone()
                } else {
                    // This loading dialog stays up until exitLogin dismisses it after the server
                    // confirms the logout.
                    DialogUtils.getInstence().showDialog(this@AllSettingActivity, null)
                    // The logout request is posted to the application's handler to run after 1000
                    // ms; its reply comes back through ResNoData.
                    Iapplication.getInstance().delyHander.postDelayed({ TcpRequestHelper.getInstance().loginOut() }, 1000)
                }
            } else {
                // With no network, nothing is sent and only a toast is shown.
                toastShow(resources.getString(R.string.no_network))
            }
        }

        override fun onCancel() {

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_setting)
        immersive()
        // Registers before the views are wired, so replies to requests made from this screen can
        // reach ResNoData.
        MsgService.setDataListener(this, TAG)
        mInitView()
    }

    /**
     * Resolves four theme attributes to resource ids so the backgrounds and text colours follow
     * the current theme; resolveAttribute with resolveRefs true fills resourceId.
     */
    override fun initViewWithTheme() {

        val background_F5F5F5_252628 = TypedValue()
        val backgroundWhite_202123 = TypedValue()
        val textColor000_A6A6A6 = TypedValue()
        val dividerLineColor_D9D9D9_343538 = TypedValue()

        theme.resolveAttribute(R.attr.background_F5F5F5_252628, background_F5F5F5_252628, true)
        theme.resolveAttribute(R.attr.backgroundWhite_202123, backgroundWhite_202123, true)
        theme.resolveAttribute(R.attr.textColor000000_A6A6A6, textColor000_A6A6A6, true)
        theme.resolveAttribute(R.attr.dividerLineColor_d9d9d9_343538, dividerLineColor_D9D9D9_343538, true)

        // Every row gets the same background and title colour; a new row also needs lines in
        // mInitView and onClick.
        findViewById<NewSettingItem>(R.id.task_center).setBg(backgroundWhite_202123.resourceId)
        findViewById<NewSettingItem>(R.id.task_center).setTitleColor(ContextCompat.getColor(this, textColor000_A6A6A6.resourceId))

        findViewById<NewSettingItem>(R.id.security_Btn).setBg(backgroundWhite_202123.resourceId)
        findViewById<NewSettingItem>(R.id.security_Btn).setTitleColor(ContextCompat.getColor(this, textColor000_A6A6A6.resourceId))

        findViewById<NewSettingItem>(R.id.update_language).setBg(backgroundWhite_202123.resourceId)
        findViewById<NewSettingItem>(R.id.update_language).setTitleColor(ContextCompat.getColor(this, textColor000_A6A6A6.resourceId))

        findViewById<NewSettingItem>(R.id.notifi_btn).setBg(backgroundWhite_202123.resourceId)
        findViewById<NewSettingItem>(R.id.notifi_btn).setTitleColor(ContextCompat.getColor(this, textColor000_A6A6A6.resourceId))

        findViewById<NewSettingItem>(R.id.privacy_btn).setBg(backgroundWhite_202123.resourceId)
        findViewById<NewSettingItem>(R.id.privacy_btn).setTitleColor(ContextCompat.getColor(this, textColor000_A6A6A6.resourceId))

        findViewById<NewSettingItem>(R.id.kefu_id).setBg(backgroundWhite_202123.resourceId)
        findViewById<NewSettingItem>(R.id.kefu_id).setTitleColor(ContextCompat.getColor(this, textColor000_A6A6A6.resourceId))

        findViewById<NewSettingItem>(R.id.setting_share).setBg(backgroundWhite_202123.resourceId)
        findViewById<NewSettingItem>(R.id.setting_share).setTitleColor(ContextCompat.getColor(this, textColor000_A6A6A6.resourceId))

        findViewById<NewSettingItem>(R.id.upload_app).setBg(backgroundWhite_202123.resourceId)
        findViewById<NewSettingItem>(R.id.upload_app).setTitleColor(ContextCompat.getColor(this, textColor000_A6A6A6.resourceId))

        // The title bar, nsvRoot and main_ll share the page background, so they differ from the
        // rows' background.
        findViewById<CustomTitleBar>(R.id.custom_title).setBackgroundResource(background_F5F5F5_252628.resourceId)
        findViewById<CustomTitleBar>(R.id.custom_title).setTitleColor(ContextCompat.getColor(this, textColor000_A6A6A6.resourceId))

        findViewById<LinearLayout>(R.id.nsvRoot).setBackgroundResource(background_F5F5F5_252628.resourceId)

        findViewById<LinearLayout>(R.id.main_ll).setBackgroundResource(background_F5F5F5_252628.resourceId)

    }

    /**
     * Attaches the shared listener to the eight rows and the two text buttons; the title bar
     * callback ignores titlePos, so any title bar event finishes through AppManager.
     */
    private fun mInitView() {

        findViewById<NewSettingItem>(R.id.task_center).setOnClickListener(onClick)
        findViewById<NewSettingItem>(R.id.security_Btn).setOnClickListener(onClick)
        findViewById<NewSettingItem>(R.id.update_language).setOnClickListener(onClick)
        findViewById<NewSettingItem>(R.id.notifi_btn).setOnClickListener(onClick)
        findViewById<NewSettingItem>(R.id.privacy_btn).setOnClickListener(onClick)
        findViewById<NewSettingItem>(R.id.kefu_id).setOnClickListener(onClick)
        findViewById<NewSettingItem>(R.id.setting_share).setOnClickListener(onClick)
        findViewById<NewSettingItem>(R.id.upload_app).setOnClickListener(onClick)
        findViewById<TextView>(R.id.login_out_tv).setOnClickListener(onClick)
        findViewById<TextView>(R.id.delete_account_tv).setOnClickListener(onClick)
        findViewById<CustomTitleBar>(R.id.custom_title).setOnTitleBarListener(object : CustomTitleBar.OnTitleBarListener {
            override fun onTitleBar(titlePos: CustomTitleBar.TitleBar) {
                AppManager.getAppManager().finishActivity()
            }
        })

    }

    private fun showExitDialog() {
        exitLoginDialog = ExitLoginDialog(this)
        if (exitLoginDialog != null) {
            // The listener is attached right after showDialog in the same main-thread call, so no
            // tap can be handled before it is set.
            exitLoginDialog!!.showDialog()
        }
        if (exitLoginDialog != null) {
            exitLoginDialog!!.setOnDialogListener(exitLoginListener)
        }
    }

    override fun ResNoData(state: String?, flag: Boolean, targetImpl: Any?) {
        // MsgService may call back off the main thread, so the work is moved to the UI thread
        // before dialogs or activities are touched.
        runOnUiThread {
            // Only responses whose targetImpl text contains TAG are handled; a null targetImpl
            // becomes "null" and is skipped.
            if (targetImpl.toString().contains(TAG)) {
                // Any other state string is dropped without action.
                when (state) {
                    "a6678b04" -> {
                        //退出成功
                        LogUtil.d(TAG, "CRC_RES_LOGOUT")
                        exitLogin()
                    }
                    "a6678b06" -> {
                        //注销成功
                        LogUtil.d(TAG, "CRC_RES_LOGOUT")
                        destroyAccount()
                    }
                }
            }
        }
    }

    /**
     * Closes the connections, finishes every activity, opens ChooseLoginActivity with code 3 and
     * dismisses the loading dialog last; unlike exitLogin, it does not remove the dialog timeout
     * listener.
     */
    private fun destroyAccount() {
        LogUtil.d(TAG, "exitLogin and set login out status to true")
        ServiceHandler.getInstance().closeAll(false)
        val intent = Intent(this, ChooseLoginActivity::class.java)
        intent.putExtra("code", 3)
        AppManager.getAppManager().finishAllActivity()
        AppManager.getAppManager().simpleStartActivity(this, intent)
        DialogUtils.getInstence().dismiss()
    }

    /**
     * Dismisses the loading dialog and drops its timeout listener before closing the connections,
     * then performs the same restart as destroyAccount.
     */
    private fun exitLogin() {
        LogUtil.d(TAG, "exitLogin and set login out status to true")
        DialogUtils.getInstence().dismiss()
        DialogUtils.getInstence().removeDialogTimeOutListener()
        ServiceHandler.getInstance().closeAll(false)
        val intent = Intent(this, ChooseLoginActivity::class.java)
        intent.putExtra("code", 3)
        // Every activity is finished first, and then this activity is used as the context for the
        // new start.
        AppManager.getAppManager().finishAllActivity()
        AppManager.getAppManager().simpleStartActivity(this, intent)
    }

    /**
     * On Lollipop and later, the status bar becomes transparent with content drawn under it; on
     * older versions the status bar is only made translucent.
     */
    private fun immersive() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            // ORing with the current visibility keeps any flags that are already set.
            window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    /**
     * Two-button prompt for guests: BindTv closes it and opens the binding options sheet, while
     * exitTv only closes it and does not log out.
     */
    private fun notBingPhone() {
        val dialog = AlertDialog.Builder(this, R.style.MyDialog)
        val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_exit_logon, null)
        val exitTv = dialogView.findViewById<TextView>(R.id.exitTv)
        val BindTv = dialogView.findViewById<TextView>(R.id.BindTv)
        dialog.setView(dialogView)
        // show() returns the created AlertDialog, which both buttons dismiss.
        val dialogg = dialog.show()
        BindTv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialogg.dismiss()
                setDialog()
            }

        })

        exitTv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialogg.dismiss()
            }

        })
    }

    /**
     * Bottom sheet with four options: the first three each open a binding screen and then close
     * the sheet, and the fourth only closes it.
     */
    private fun setDialog() {
        val dialog: Dialog
        dialog = Dialog(mActivity, R.style.BottomDialog)
        val inflate = LayoutInflater.from(mActivity).inflate(R.layout.bottom_dialog_5, null)
        val root = inflate as LinearLayout
        val view = root.findViewById<View>(R.id.id_1)
        val view1 = root.findViewById<View>(R.id.id_2)
        val view2 = root.findViewById<View>(R.id.id_3)
        val view3 = root.findViewById<View>(R.id.id_4)


        // 定义按钮点击事件
        val listener = View.OnClickListener { v ->
            when (v.id) {
                R.id.id_1 -> {
                    val intent = Intent(this@AllSettingActivity, PhoneNumActivity::class.java)
                    AppManager.getAppManager().simpleStartActivity(this@AllSettingActivity, intent)
                    dialog.dismiss()
                }
                R.id.id_2 -> {
                    val intent = Intent(this@AllSettingActivity, BindEmailActivity::class.java)
                    AppManager.getAppManager().simpleStartActivity(this@AllSettingActivity, intent)
                    dialog.dismiss()
                }
                R.id.id_3 -> {
                    val intent = Intent(this@AllSettingActivity, SetLoginPwdActivity::class.java)
                    AppManager.getAppManager().simpleStartActivity(this@AllSettingActivity, intent)
                    dialog.dismiss()
                }
                R.id.id_4 -> dialog.dismiss()
                else -> { }
            }
        }

        view.setOnClickListener(listener)

        view1.setOnClickListener(listener)
        view2.setOnClickListener(listener)
        view3.setOnClickListener(listener)

        //将布局设置给Dialog
        dialog.setContentView(root)

        //获取Dialog的窗体
        val dialogWindow = dialog.window

        //设置Dialog从窗体底部弹出

        dialogWindow!!.setGravity(Gravity.BOTTOM)

        //获得窗体的属性
        dialogWindow.setWindowAnimations(R.style.DialogAnimation) //添加动画
        val lp = dialogWindow.attributes
        lp.x = 0 //设置x坐标
        lp.y = 0 //设置y坐标
        // The window is as wide as the screen in pixels.
        lp.width = mActivity.resources.displayMetrics.widthPixels //设置宽度

        // measure(0, 0) passes UNSPECIFIED for both sides, so measuredHeight is the layout's
        // natural height, which then becomes the window height.
        root.measure(0, 0)

        lp.height = root.measuredHeight
        //设置窗口的透明度
        lp.alpha = 9f

        // The changed attributes are assigned back before show so the window uses them.
        dialogWindow.attributes = lp //将属性设置给窗体
        dialog.show() //显示对话框
    }

    /**
     * Confirmation dialog for account deletion; the title, content and button texts are set after
     * show.
     */
    private fun setDestroyDialog() {
        val dialog = GeneralDialog(this, false)
        dialog.show()

        val title = this@AllSettingActivity.getString(R.string.destory_msg)
        dialog.setTitle(title)

        val content = this@AllSettingActivity.getString(R.string.destory_loginout_msg)
        dialog.setContent(content)

        val cancelTxt = this@AllSettingActivity.getString(R.string.Cancel)
        dialog.setCancelTxt(cancelTxt)

        val loginOutTxt = this@AllSettingActivity.getString(R.string.destory_loginout_title)
        dialog.setOkTxt(loginOutTxt)

        dialog.setOnGeneralDialogListener(object : GeneralDialog.OnGeneralDialogListener {
            override fun onEnsure() {
                //注销
                if (NetworkUtils.isConnected()) {
                    DialogUtils.getInstence().showDialog(this@AllSettingActivity, null)
                    // The reply to this request arrives through ResNoData, and destroyAccount then
                    // dismisses the loading dialog.
                    TcpRequestHelper.getInstance().destoryAcount()
                } else {
                    toastShow(resources.getString(R.string.no_network))
                }
            }

            override fun onCancel() {

            }

        })

    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing the listener under the same TAG stops MsgService from calling into this
        // destroyed activity.
        MsgService.closeListener(TAG)
    }

    /**
     * Errors reported through this callback are not acted on by this screen.
     */
    override fun Error(state: Int, error: String?, targetImpl: Any?) {

    }

    /**
     * Responses that carry data are not acted on by this screen.
     */
    override fun ResWithData(state: String?, data: Any?, targetImpl: Any?) {

    }
}
