/*
 * Shows one of two settings menus, chosen by the "mark" string extra, and opens a screen for each
 * item the user taps. onCreate sets the layout first. initViews then reads the extra, reveals the
 * matching section and sets the title. initListener wires every item to one shared click listener,
 * and both steps look up views in the layout set just before them. The title bar listener closes
 * the screen through AppManager, and onResume refreshes the red dot on the security item from
 * SPCommonUtils each time the screen comes back to the front.
 */
package com.fenleren.batmessage.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batlibrary.utils.SPCommonUtils
import com.fenleren.batmessage.R
import com.fenleren.batmessage.activity.setting.AboutActivty
import com.fenleren.batmessage.activity.setting.BlacklistActivity
import com.fenleren.batmessage.activity.setting.FeedBackActivity
import com.fenleren.batmessage.activity.setting.PrivacyActivity
import com.fenleren.batmessage.activity.setting.SecurityActivity
import com.fenleren.batmessage.base.MvpActivity
import com.fenleren.batmessage.dagger.component.AppComponent
import com.fenleren.batmessage.view.CustomTitleBar
import com.fenleren.batmessage.view.SettingItemOne

/**
 * 综合设置
 */
class GeneralSettingActivity : MvpActivity() {
    companion object {
        const val TAG = "GeneralSettingActivity"
        private const val SECURITY_PRIVACY_MARK = "security_privacy"
        private const val HELP_ABOUT_MARK = "help_about"
    }

    /**
     * Starts as the security/privacy mark but is overwritten in initViews whenever an intent
     * exists, so a launch without the "mark" extra leaves it null.
     */
    private var mark: String? = SECURITY_PRIVACY_MARK

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_general_setting)
        initViews()
        initData()
        initListener()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only on create, so the dot follows the stored flag after the
        // user returns from a screen opened here.
        showSettingRed(findViewById(R.id.setting_security))
    }

    override fun injectIn(appComponent: AppComponent?) {

    }

    private fun initViews() {
        val intent = intent
        if (intent != null) {
            mark = intent.getStringExtra("mark")
        }
        // Only a matching value reveals a section and sets a title; any other value, including
        // null, changes neither.
        if (mark == SECURITY_PRIVACY_MARK) {
            findViewById<LinearLayout>(R.id.ll_security).visibility = View.VISIBLE
            findViewById<CustomTitleBar>(R.id.title_bar).setTitle(getString(R.string.privacy_security))
        } else if (mark == HELP_ABOUT_MARK) {
            findViewById<LinearLayout>(R.id.ll_about).visibility = View.VISIBLE
            findViewById<CustomTitleBar>(R.id.title_bar).setTitle(getString(R.string.about))
        }
    }

    //注册监听
    private fun initListener() {
        findViewById<CustomTitleBar>(R.id.title_bar).setOnTitleBarListener(onTitleListener)
        findViewById<SettingItemOne>(R.id.setting_security).setOnClickListener(onClickListener)
        findViewById<SettingItemOne>(R.id.setting_privacy).setOnClickListener(onClickListener)
        findViewById<SettingItemOne>(R.id.setting_file).setOnClickListener(onClickListener)
        findViewById<SettingItemOne>(R.id.setting_black).setOnClickListener(onClickListener)
        findViewById<SettingItemOne>(R.id.setting_help).setOnClickListener(onClickListener)
        findViewById<SettingItemOne>(R.id.setting_feedback).setOnClickListener(onClickListener)
        findViewById<SettingItemOne>(R.id.setting_about).setOnClickListener(onClickListener)
    }

    private fun initData() {

    }

    private val onTitleListener: CustomTitleBar.OnTitleBarListener = object : CustomTitleBar.OnTitleBarListener {
        override fun onTitleBar(titlePos: CustomTitleBar.TitleBar) {
            // Every title bar event finishes the screen, whatever titlePos holds.
            AppManager.getAppManager().simpleFinishActivity(this@GeneralSettingActivity)
        }
    }

    //监听回调点击事件
    private val onClickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            // One listener serves all seven items by dispatching on the view id; a view id not
            // listed here does nothing.
            when (v.id) {
                R.id.setting_security -> AppManager.getAppManager().simpleStartActivity(mActivity, Intent(mActivity, SecurityActivity::class.java))
                R.id.setting_privacy -> AppManager.getAppManager().simpleStartActivity(mActivity, Intent(mActivity, PrivacyActivity::class.java))
                R.id.setting_file -> {
                    val intent = Intent(mActivity, ChoseChatFileActivity::class.java)
                    intent.putExtra("isEncry", false)
                    intent.putExtra("isSetting", true)
                    // The chooser is told it is opened from settings with isEncry false, and it is
                    // started for a result under request code 209.
                    AppManager.getAppManager().simpleStartActivityForResult(mActivity, intent, 209)
                }
                R.id.setting_black -> AppManager.getAppManager().simpleStartActivity(this@GeneralSettingActivity, Intent(this@GeneralSettingActivity, BlacklistActivity::class.java))
                R.id.setting_help -> {
                    val intent = Intent(mActivity, HelpActivity::class.java)
                    intent.putExtra("isHelp", true)
                    AppManager.getAppManager().simpleStartActivity(mActivity, intent)
                }
                R.id.setting_about -> AppManager.getAppManager().simpleStartActivity(mActivity, Intent(mActivity, AboutActivty::class.java))
                R.id.setting_feedback -> AppManager.getAppManager().simpleStartActivity(mActivity, Intent(mActivity, FeedBackActivity::class.java))
            }
        }
    }

    /**
     * 检查是否显示红点
     */
    private fun showSettingRed(settingItem: SettingItemOne) {
        val instance: SPCommonUtils = SPCommonUtils.getInstance()
        // The dot is shown when showSecurityRed is false and hidden when it is true; for example,
        // a stored true leads to showSettingRed(false).
        if (!instance.showSecurityRed) {
            settingItem.showSettingRed(true)
        } else {
            settingItem.showSettingRed(false)
        }
    }
}
