/*
 * Shows the settings switches for one group, fills them from the locally stored group record,
 * sends each change to the server through TcpRequestHelper, and writes the switch states back to
 * the local database when MsgService reports an acknowledgment. onCreate runs initView, which
 * reads the intent extras and registers with MsgService under TAG, and then initData, which sets
 * the switches before it attaches the shared change listener. Acknowledgments arrive in ResNoData,
 * move to the UI thread and reach handleSwitchButtonRequest. onDestroy removes the MsgService
 * registration, and the resettingAnonymity flag lets a reverted switch pass through the listener
 * without sending a request.
 */
package com.fenleren.batmessage.activity

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batlibrary.utils.DialogUtils
import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batlibrary.utils.SPUserUtils
import com.fenleren.batmessage.R
import com.fenleren.batmessage.base.MvpActivity
import com.fenleren.batmessage.dagger.component.AppComponent
import com.fenleren.batmessage.service.MsgService
import com.fenleren.batmessage.utils.TcpRequestHelper
import com.fenleren.batmessage.view.CustomTitleBar
import com.fenleren.batmessage.view.SettingItemThree
import com.fenleren.batmessage.view.SettingItemTwo
import com.fenleren.data.greendao.UserGroupInfoBeanDao
import com.fenleren.data.sql.GreenDaoHelper
import com.fenleren.data.sql.sqlhelper.UserGroupInfoBeanHelper

/**
 * 群聊天设置界面
 */
class GroupInfoSettingActivity : MvpActivity(), MsgService.ResDataListener {

    /**
     * Empty override: nothing is injected from AppComponent.
     */
    override fun injectIn(appComponent: AppComponent?) {

    }
    /**
     * Group id from the "mGroupId" intent extra, or -1 when the extra is absent.
     */
    var mGroupId = 0
    /**
     * Chat type from the "mChatType" intent extra, or -1 when absent; it is used together with
     * mGroupId to look up the group record.
     */
    var mChatType = 0
    /**
     * Set in initView and used only by updateGroupSetting, whose null-checked calls skip the write
     * while it is null.
     */
    private var userGroupInfoBeanDao: UserGroupInfoBeanDao? = null
    /**
     * True only while the cancel button unchecks the anonymity switch in code, so the listener
     * does not send an "off" request for that change.
     */
    private var resettingAnonymity = false

    /**
     * One listener is shared by all four switches and picks the action by the view id of the
     * switch that changed.
     */
    private val onCheckedChangeListener = object : SettingItemTwo.OnCheckedChangeListener {
        @SuppressLint("InflateParams")
        override fun onCheckedChanged(settingTwo: SettingItemTwo, isChecked: Boolean) {
            when (settingTwo.getId()) {
                R.id.enable_anonymity -> {

                    // Turning the switch on opens the confirmation dialog only when the stored
                    // record is not already anonymous (value 1); a null record or a value of 0
                    // shows it.
                    if (isChecked) {
                        var groupOrBoradCastInfo = UserGroupInfoBeanHelper.getInstence().getGroupOrBoradCastInfo(mGroupId, mChatType, false)
                        val anonymous = groupOrBoradCastInfo?.getIs_anonymous()
                        if (anonymous != null && anonymous == 1) {
                        } else {
                            // Not cancelable, so the dialog closes only through one of its two
                            // buttons.
                            var builder = AlertDialog.Builder(this@GroupInfoSettingActivity, R.style.Dialog_FS)
                            builder.setCancelable(false)
                            var view = LayoutInflater.from(this@GroupInfoSettingActivity).inflate(R.layout.dialog_keeplive, null)
                            var bindTv = view.findViewById<TextView>(R.id.BindTv)
                            var notBindTv = view.findViewById<TextView>(R.id.GGGTv)
                            builder.setView(view)
                            var dialog = builder.show()
                            // Confirming shows a progress dialog and sends the request; the local
                            // record changes only after the acknowledgment is handled in
                            // handleSwitchButtonRequest.
                            bindTv.setOnClickListener(View.OnClickListener {
                                //匿名打开提示
                                dialog.dismiss()
                                //开启匿名群
                                DialogUtils.getInstence().showDialog(this@GroupInfoSettingActivity, null)
                                TcpRequestHelper.getInstance().updateGroupSwitchAnony(GroupChatActivity.mGroupID, true)
                            })
                            // Cancel reverts the switch. The flag must be set before
                            // setChecked(false) and cleared after it, or the else-if branch below
                            // would send an "off" request.
                            notBindTv.setOnClickListener {
                                dialog.dismiss()
                                findViewById<SettingItemTwo>(R.id.enable_anonymity).setSwitchEnabled(true)
                                resettingAnonymity = true
                                findViewById<SettingItemTwo>(R.id.enable_anonymity).setChecked(false)
                                resettingAnonymity = false
                            }
                        }
                    } else if (!resettingAnonymity) {
                        // Reached when the user turns the switch off. A progress dialog is shown
                        // until the acknowledgment dismisses it.
                        DialogUtils.getInstence().showDialog(this@GroupInfoSettingActivity, null)
                        //关闭匿名群
                        TcpRequestHelper.getInstance().updateGroupSwitchAnony(GroupChatActivity.mGroupID, false)

                    }

                }
                R.id.add_group_approval -> {    //添加群好审批
                    // isChecked is sent as is; the local record is synced later from the switch
                    // states in updateGroupSetting.
                    TcpRequestHelper.getInstance().setUpdateSwitchGroupReviewJion(GroupChatActivity.mGroupID, isChecked)
                }
                R.id.group_not_allow_add_me -> {    //群内不允许添加群成员
                    // Sends the current user's uid together with the group id and the new state.
                    TcpRequestHelper.getInstance().changeGroupUserRestriction(mGroupId, SPUserUtils.getInstance().uid, isChecked)
                }
                R.id.prohibited_to_join_members -> {//设置群可被普通群成员邀请

                    TcpRequestHelper.getInstance().updateGroupSwitchJoinable(mGroupId, isChecked)
                }
            }


        }
    }

    /**
     * initView has to run first, because initData reads mGroupId and mChatType, which initView
     * sets.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_setting)
        initView()
        initData()
    }

    /**
     * Set to true by the anonymity acknowledgment; it is only read by the log line in onDestroy.
     */
    private var isNeedUpdate = false
    override fun onDestroy() {
        super.onDestroy()
        // Removes the listener that initView registered under TAG.
        MsgService.closeListener(TAG)
        LogUtil.d(TAG, "onDestroy isNeedUpdate:" + isNeedUpdate)

    }

    fun initView() {
        // Registered under TAG; ResNoData compares targetImpl against the same TAG to keep only
        // its own responses.
        MsgService.setDataListener(this, TAG)

        userGroupInfoBeanDao = GreenDaoHelper.getSingleTon().getmDaoSession().userGroupInfoBeanDao
        mGroupId = getIntent().getIntExtra("mGroupId", -1)
        mChatType = getIntent().getIntExtra("mChatType", -1)
        findViewById<CustomTitleBar>(R.id.title_bar).setOnTitleBarListener( object : CustomTitleBar.OnTitleBarListener {
            override fun onTitleBar(titlePos: CustomTitleBar.TitleBar) {
                // Every title bar position finishes the activity.
                AppManager.getAppManager().finishActivity()
            }
        })
    }

    @SuppressLint("SetTextI18n")
    fun initData() {

        // The record may be null; each ?. call then yields null, and every switch starts off.
        var groupOrBoradCastInfo = UserGroupInfoBeanHelper.getInstence().getGroupOrBoradCastInfo(mGroupId, mChatType, false)
        //初始化匿名状态
        val anonymousConfig = groupOrBoradCastInfo?.getIs_anonymous()
        var anomOpen = false
        // Only the value 1 counts as on; for example 0 or null gives false.
        if (anonymousConfig != null && anonymousConfig == 1) {
            anomOpen = true
        } else {
            anomOpen = false
        }
        // These states are set before initData attaches this class's listener, so filling the
        // switches sends no requests.
        findViewById<SettingItemTwo>(R.id.enable_anonymity).isChecked = anomOpen

        //初始化群好审批
        var approval_switch = false
        val approvalSwitch = groupOrBoradCastInfo?.getApproval_switch()
        approval_switch = approvalSwitch != null && approvalSwitch == 1
        findViewById<SettingItemTwo>(R.id.add_group_approval).isChecked = approval_switch

        //初始化群内是否可加好友
        var add_switch = false
        val addSwitch = groupOrBoradCastInfo?.getAdd_switch()
        add_switch = addSwitch != null && addSwitch == 1
        findViewById<SettingItemTwo>(R.id.group_not_allow_add_me).isChecked = add_switch
        //初始化群内可被成员邀请
        var othersInvite = false
        val others_invite = groupOrBoradCastInfo?.getOthers_invite()
        othersInvite = others_invite != null && others_invite == 1
        findViewById<SettingItemTwo>(R.id.prohibited_to_join_members).isChecked = othersInvite
        //转让群管理员
        val ownerId = groupOrBoradCastInfo?.getOwner_id()
        // Compared with ownerId below to choose the owner or the member layout.
        val uid = SPUserUtils.getInstance().getUid()



        // The click listener is attached for every user, but the item is hidden for non-owners.
        findViewById<SettingItemThree>(R.id.transfer_master).setOnClickListener {
            val intent = Intent(this@GroupInfoSettingActivity, ShowContactForFunctionAtivity::class.java)
            intent.putExtra("mGroupId", mGroupId)
            intent.putExtra("mChatType", mChatType)
            intent.putExtra("is_anonymous", findViewById<SettingItemTwo>(R.id.enable_anonymity).isChecked())
            intent.putExtra("addFromType", 7)
            // Opens the contact picker with addFromType 7 and request code 110, and passes the
            // current anonymity state.
            AppManager.getAppManager().simpleStartActivityForResult(this@GroupInfoSettingActivity, intent, 110)
        }

        // A null ownerId (no stored record) also differs from uid, so the member layout is used.
        if (ownerId != uid) {
            findViewById<SettingItemTwo>(R.id.enable_anonymity).visibility = View.GONE
            findViewById<SettingItemTwo>(R.id.add_group_approval).visibility = View.GONE
            findViewById<SettingItemTwo>(R.id.prohibited_to_join_members).visibility = View.GONE
            findViewById<SettingItemThree>(R.id.transfer_master).visibility = View.GONE
            // For non-owners, the add-me restriction is the only switch that gets a listener.
            findViewById<SettingItemTwo>(R.id.group_not_allow_add_me).setOnCheckedChangeListener(onCheckedChangeListener)
        } else {
            findViewById<SettingItemTwo>(R.id.enable_anonymity).setOnCheckedChangeListener(onCheckedChangeListener)
            findViewById<SettingItemTwo>(R.id.add_group_approval).setOnCheckedChangeListener(onCheckedChangeListener)
            findViewById<SettingItemTwo>(R.id.group_not_allow_add_me).setOnCheckedChangeListener(onCheckedChangeListener)
            findViewById<SettingItemTwo>(R.id.prohibited_to_join_members).setOnCheckedChangeListener(onCheckedChangeListener)

        }
    }

    override fun ResNoData(state: String?, flag: Boolean, targetImpl: Any?) {
        // When targetImpl is null its string is "null", which does not contain TAG, so the call is
        // ignored.
        if (targetImpl.toString().contains(TAG)) {
            LogUtil.d(TAG, "ResNoData::state is: " + state)
            // The handler reads switch views and dismisses dialogs, so it runs on the UI thread.
            runOnUiThread(Runnable {
                if (state != null) {
                    handleSwitchButtonRequest(state)
                }
            })
        }


    }

    override fun ResWithData(state: String?, data: Any?, targetImpl: Any?) {

    }

    /**
     * 处理开关请求
     */
    private fun handleSwitchButtonRequest(state: String) {
        when (state) {
            "a7778b05" -> {
                LogUtil.d(TAG, "handleSettingButtonRequest::CRC_UPDATE_SWITCH_GROUP_ANONY_ACK")
                isNeedUpdate = true
                DialogUtils.getInstence().dismiss()
                // Looks up the record with chat type 2 and GroupChatActivity's group id, and
                // stores the switch's current state as the confirmed value (1 or 0).
                val groupOrBoradCastInfo = UserGroupInfoBeanHelper.getInstence().getGroupOrBoradCastInfo(GroupChatActivity.mGroupID, 2, false)
                if (findViewById<SettingItemTwo>(R.id.enable_anonymity).isChecked) {
                    groupOrBoradCastInfo.setIs_anonymous(1)
                } else {
                    groupOrBoradCastInfo.setIs_anonymous(0)
                }
                UserGroupInfoBeanHelper.getInstence().updateGroupOrBroadCastInfo(groupOrBoradCastInfo)
            }
            "a7678b14",
            "a7778b6c",
            "a7778c0c" -> {  //按各开关当前状态同步本地群信息
                LogUtil.d(TAG, "handleSwitchButtonRequest::state:" + state)
                // All three state codes share this branch: each acknowledgment saves the current
                // states of all three switches at once, not only the one that changed.
                updateGroupSetting(GroupChatActivity.mGroupID, findViewById<SettingItemTwo>(R.id.group_not_allow_add_me).isChecked, findViewById<SettingItemTwo>(R.id.prohibited_to_join_members).isChecked, findViewById<SettingItemTwo>(R.id.add_group_approval).isChecked)
            }
        }
    }

    /**
     * Queries the record by group id, the current uid and chat type 2; unique() returns at most
     * one row, and when none matches nothing is written.
     */
    private fun updateGroupSetting(groupid: Int, canaddme: Boolean, caninvate: Boolean, groupApproval: Boolean) {

        var groupInfo = userGroupInfoBeanDao?.queryBuilder()?.where(UserGroupInfoBeanDao.Properties.Gid.eq(groupid), UserGroupInfoBeanDao.Properties.Uid.eq(SPUserUtils.getInstance()
                .uid), UserGroupInfoBeanDao.Properties.Chat_type.eq(2))?.build()?.forCurrentThread()?.unique()
        if (groupInfo != null) {
            // Booleans are stored as 1/0; for example canaddme true with caninvate false gives
            // add_switch 1 and others_invite 0.
            if (canaddme) {
                groupInfo.setAdd_switch(1)
            } else {
                groupInfo.setAdd_switch(0)
            }
            if (caninvate){
                groupInfo.setOthers_invite(1)
            } else {
                groupInfo.setOthers_invite(0)
            }
            if (groupApproval) {
                groupInfo.setApproval_switch(1)
            } else {
                groupInfo.setApproval_switch(0)
            }

            // Writes the three updated fields back through the same DAO.
            userGroupInfoBeanDao?.update(groupInfo)
        }
    }

    /**
     * Errors are not handled here.
     */
    override fun Error(state: Int, error: String?, targetImpl: Any?) {

    }

    companion object {
        /**
         * Used both as the log tag and as the key for the MsgService listener.
         */
        const val TAG = "GroupInfoSettingActivity"
    }
}
