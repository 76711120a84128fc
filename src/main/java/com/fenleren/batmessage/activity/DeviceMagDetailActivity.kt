/*
 * Shows the details of one device passed in by the caller: its name, its system and its last login
 * time, each placed into a row view. Tapping the left title-bar image closes the screen, and other
 * title-bar positions do nothing.
 */
package com.fenleren.batmessage.activity

import android.os.Bundle
import com.fenleren.batlibrary.bean.responsebean.DeviceBean
import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batmessage.R
import com.fenleren.batmessage.base.MvpActivity
import com.fenleren.batmessage.dagger.component.AppComponent
import com.fenleren.batmessage.utils.Utils
import com.fenleren.batmessage.view.CustomTitleBar
import kotlinx.android.synthetic.main.activity_device_mag_detail.*

class DeviceMagDetailActivity : MvpActivity() {


    // Kept as a field, but it is only set and read within initData.
    private var deviceBean: DeviceBean? = null
    private val onTitleBarListener = object : CustomTitleBar.OnTitleBarListener{
        override fun onTitleBar(titlePos: CustomTitleBar.TitleBar) {
            when(titlePos){
                CustomTitleBar.TitleBar.LEFT_IMG ->{
                    AppManager.getAppManager().simpleFinishActivity(this@DeviceMagDetailActivity)
                }
                else -> {}
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_mag_detail)
        init()
    }

    override fun injectIn(appComponent: AppComponent) {

    }

    private fun init(){
        initListener()
        initData()

    }

    private fun initListener(){
        title_bar.setOnTitleBarListener(onTitleBarListener)
    }

    private fun initData(){
        // The caller must put a DeviceBean under "obj". A missing extra or one of another type
        // makes this cast throw, and then none of the rows are filled.
        deviceBean = intent.getSerializableExtra("obj") as DeviceBean
        device_name.setContent(deviceBean!!.phoneName)
        device_type.setContent(deviceBean!!.phoneSystem)
        // In date-pattern letters, "aa" puts the AM/PM marker before a 12-hour "hh" hour.
        device_time.setContent(Utils.getInstance().formatTime( deviceBean!!.lastLoginTime, "yyyy-MM-dd aahh:mm"))

    }
}
