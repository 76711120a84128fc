/*
 * Shake settings screen with a sound switch backed by the shakeSound preference in SPUserUtils,
 * plus two entries that open SayHiPeopleActivity and ShakeHistoryActivity. The left title image
 * closes the screen, and other title bar positions are ignored.
 */
package com.fenleren.batmessage.activity

import android.content.Intent
import android.os.Bundle
import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batlibrary.utils.SPUserUtils
import com.fenleren.batmessage.R
import com.fenleren.batmessage.base.MvpActivity
import com.fenleren.batmessage.view.CustomTitleBar
import com.fenleren.batmessage.view.SettingItemTwo
import kotlinx.android.synthetic.main.activity_shake_setting.*

class ShakeSettingActivity : MvpActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shake_setting)
        title_bar.setOnTitleBarListener(object : CustomTitleBar.OnTitleBarListener {
            override fun onTitleBar(titlePos: CustomTitleBar.TitleBar) {
                when (titlePos) {
                    CustomTitleBar.TitleBar.LEFT_IMG -> {
                        AppManager.getAppManager().finishActivity()
                    }
                    else -> {
                    }
                }
            }
        })

        // The stored value is applied before the listener is attached, so showing it does not pass
        // through the write-back below.
        item_sound.setChecked(SPUserUtils.getInstance().shakeSound)
        item_sound.setOnCheckedChangeListener(object : SettingItemTwo.OnCheckedChangeListener {
            override fun onCheckedChanged(settingTwo: SettingItemTwo, isChecked: Boolean) {
                // Each toggle is written straight to the preference, so no save step is needed
                // when leaving the screen.
                SPUserUtils.getInstance().shakeSound = isChecked
            }
        })

        // Both entries start their screens through AppManager rather than calling startActivity
        // directly, and the clicked view is not used.
        item_say_hi_people.setOnClickListener { view ->
            AppManager.getAppManager().simpleStartActivity(this@ShakeSettingActivity,Intent(this@ShakeSettingActivity, SayHiPeopleActivity::class.java))
        }
        item_shake_history.setOnClickListener { view ->
            AppManager.getAppManager().simpleStartActivity(this@ShakeSettingActivity,Intent(this@ShakeSettingActivity, ShakeHistoryActivity::class.java))
        }
    }
}
