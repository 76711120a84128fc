/*
 * Shows the devices logged in to the account and opens a detail screen for a tapped device.
 * onCreate registers this activity with MsgService, sends the device-list request through
 * TcpRequestHelper, then binds a vertical RecyclerView to a local list. The device list arrives
 * asynchronously in ResWithData and is copied into that same list. Tapping a row copies three of
 * the device's fields into a DeviceBean for DeviceMagDetailActivity. The MsgService registration
 * is keyed by TAG and is removed in onDestroy.
 */
package com.fenleren.batmessage.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import batprotobuf.User
import com.fenleren.batlibrary.bean.responsebean.DeviceBean
import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batmessage.R
import com.fenleren.batmessage.adapter.DeviceManagementAdatper
import com.fenleren.batmessage.base.MvpActivity
import com.fenleren.batmessage.dagger.component.AppComponent
import com.fenleren.batmessage.rv.OnItemClickListener
import com.fenleren.batmessage.service.MsgService
import com.fenleren.batmessage.utils.TcpRequestHelper
import com.fenleren.batmessage.view.CustomTitleBar
import com.fenleren.batmessage.widget.CustomProgressBarTwo
import com.fenleren.data.sql.sqlbean.PostMediaBean
import kotlinx.android.synthetic.main.activity_device_management.*
import java.io.Serializable

class DeviceManagementActivity:MvpActivity(),MsgService.ResDataListener {

    companion object{
        const val TAG="DeviceManagementActivity"
    }
    private lateinit var adapter: DeviceManagementAdatper
    /**
     * Created empty in initData before the adapter is built. The response handler refills this
     * same instance in place, so the adapter that was given it shows the new rows.
     */
    private var list:MutableList<User.login_device_info>?=null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_management)
        init()
    }

    private fun init() {
        initListener()
        initData()

    }

    /**
     * Registers with MsgService under TAG before initData sends the device request, so the reply
     * has a listener to reach. onDestroy removes the registration by the same TAG.
     */
    private fun initListener() {
        title_bar.setOnTitleBarListener(onTitleBarListener)
        MsgService.setDataListener(this, TAG)
    }

    private fun initData() {
        list= mutableListOf()
        TcpRequestHelper.getInstance().getDeviceManage()

        setAdapter()
    }

    private fun setAdapter() {
        val manager=LinearLayoutManager(mActivity,LinearLayoutManager.VERTICAL,false)
        rv_list.layoutManager=manager
        adapter= DeviceManagementAdatper(mActivity,list!!)
        rv_list.adapter=adapter
        adapter.setOnItemClickListener(onItemClickListenr)
    }

    /**
     * Copies only phone name, system and last login time from the tapped entry into a DeviceBean.
     * It passes the bean to DeviceMagDetailActivity as the serializable "obj" extra.
     */
    private val onItemClickListenr= object : OnItemClickListener {
        override fun onItemClick(view: View, position: Int) {
            var intent= Intent(mActivity,DeviceMagDetailActivity::class.java)
            var device=list?.get(position)
            var bean= DeviceBean()
            device?.let {
                bean.phoneName=it.phoneName
                bean.phoneSystem=it.phoneSystem
                bean.lastLoginTime=it.lastLoginTime
            }
            intent.putExtra("obj", bean as Serializable)
            AppManager.getAppManager().simpleStartActivity(mActivity,intent)
        }

        override fun onVoiceItemClick(
            view: View,
            path: String,
            bucket: String,
            voiceImage: ImageView?,
            openVoiceProgress: CustomProgressBarTwo?
        ) {

        }

        override fun onImageVideoItemClick(
            type: Int,
            list: ArrayList<PostMediaBean>,
            position: Int
        ) {
        }

    }

    /**
     * Any title bar tap finishes the activity, whatever titlePos is.
     */
    private val onTitleBarListener=object : CustomTitleBar.OnTitleBarListener{
        override fun onTitleBar(titlePos: CustomTitleBar.TitleBar) {
            AppManager.getAppManager().simpleFinishActivity(this@DeviceManagementActivity)
        }
    }

    /**
     * Only the "a7778b7e" key is handled and all other keys are ignored. The rows are replaced on
     * the UI thread, and an empty result keeps the rows already shown instead of clearing them.
     */
    override fun ResWithData(params: String?, res: Any?, targetImpl: Any?) {
        when (params) {
            "a7778b7e" -> {
                runOnUiThread {
                    var devices=res as MutableList<User.login_device_info>
                    if(!devices.isEmpty()){
                        list?.clear()
                        list?.addAll(devices)
                        adapter.notifyDataSetChanged()
                    }

                }

            }
        }
    }

    override fun Error(code: Int, error: String?, targetImpl: Any?) {
    }

    override fun ResNoData(params: String?, res: Boolean, targetImpl: Any?) {
    }

    override fun injectIn(appComponent: AppComponent?) {
    }

    override fun onDestroy() {
        super.onDestroy()
        MsgService.closeListener(TAG)
    }
}
