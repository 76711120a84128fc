/*
 * Shows a broadcast list's name, member count and members, and lets the user rename it, add
 * members or open a separate rename screen. onCreate registers with MsgService under TAG, reads
 * gid from the intent, wires the listeners, then creates an empty adapter list and sends two TCP
 * requests: one for group info and one for broadcast users. Replies come back through ResWithData
 * and ResNoData, are filtered by TAG and applied on the UI thread. Member replies are merged with
 * local friend records, stored, and copied into the list the adapter holds. Results from the add
 * and rename screens refresh the members or the name, and onDestroy unregisters the listener.
 */
package com.fenleren.batmessage.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import batprotobuf.Group
import com.blankj.utilcode.util.SizeUtils
import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batlibrary.utils.DialogUtils
import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batlibrary.utils.SPUserUtils
import com.fenleren.batlibrary.utils.TimeUtils
import com.fenleren.batmessage.R
import com.fenleren.batmessage.activity.setting.ModifyNickNameActivity
import com.fenleren.batmessage.adapter.BroadcastInfoAdapter
import com.fenleren.batmessage.base.MvpActivity
import com.fenleren.batmessage.dagger.component.AppComponent
import com.fenleren.batmessage.service.MsgService
import com.fenleren.batmessage.utils.TcpRequestHelper
import com.fenleren.batmessage.utils.Utils
import com.fenleren.batmessage.view.CustomTitleBar
import com.fenleren.batmessage.view.dialog.WaitDialog
import com.fenleren.data.sql.sqlbean.UserGroupFriendMembersBean
import com.fenleren.data.sql.sqlbean.UserGroupInfoBean
import com.fenleren.data.sql.sqlhelper.UserChatListHelper
import com.fenleren.data.sql.sqlhelper.UserFriendsHelper
import com.fenleren.data.sql.sqlhelper.UserGroupFriendMembersHelper
import com.fenleren.data.sql.sqlhelper.UserGroupInfoBeanHelper
import kotlinx.android.synthetic.main.activity_broadcast_info.*
import kotlin.math.min

class BroadcastInfoActivity : MvpActivity(),MsgService.ResDataListener {

    /**
     * Taken once when the activity is created, so every member stored during this screen's life
     * gets the same stamp, both on each bean and in the insertManyData call.
     */
    private val mlast_update_time = TimeUtils.getCurrentTime()
    private var waitDialog: WaitDialog? = null
    private lateinit var myAdapter: BroadcastInfoAdapter
    /**
     * The adapter receives this very instance in setAdapter, so loadData fills it in place and
     * notifies. It stays null until initData runs.
     */
    private var list: MutableList<UserGroupFriendMembersBean>? = null
    /**
     * Stays -1 when no gid extra is passed. showLoading returns early on -1, while initData sends
     * its requests regardless.
     */
    private var gid: Int = -1

    override fun injectIn(appComponent: AppComponent) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_broadcast_info)
        initViews()
        initListener()
        initData()
    }

    /**
     * Last clamped scroll offset, from 0 to h pixels, from which the title bar's alpha byte is
     * derived.
     */
    private var mScrollY = 0
    private fun initViews() {
        // Runs before initData inside onCreate, so the listener is registered before any request
        // is sent.
        MsgService.setDataListener(this,TAG)
        // The current value is the default, so a missing extra leaves gid at -1.
        intent?.let { gid = it.getIntExtra("gid",gid) }
    }

    /**
     * Kept as a field because the rename reply handled in ResNoData hands it back to the caller as
     * group_name.
     */
    private var groupName: String = ""
    private fun initListener() {
        title_bar.setOnTitleBarListener(object : CustomTitleBar.OnTitleBarListener {
            override fun onTitleBar(titlePos: CustomTitleBar.TitleBar) {
                when(titlePos){
                    CustomTitleBar.TitleBar.LEFT_IMG->AppManager.getAppManager().simpleFinishActivity(this@BroadcastInfoActivity)
                    CustomTitleBar.TitleBar.RIGHT_TEXT->{
                        groupName = filter_edit_footer.text.toString().trim()
                        // An empty or whitespace-only name sends no request and shows no dialog.
                        if (!TextUtils.isEmpty(groupName)) {
                            // This dialog is dismissed when ResNoData receives either of its two
                            // state codes, when ResWithData handles a reply, or in onDestroy.
                            DialogUtils.getInstence().showDialog(mActivity,"")
                            TcpRequestHelper.getInstance().changeGroupName(gid,groupName)
                        }
                    }
                    else -> {}
                }
            }
        })
        tv_edit.setOnClickListener(onClickListener)
        iv_edit.setOnClickListener(onClickListener)
        laytout_add.setOnClickListener(onClickListener)
        // Fade in the title bar background over the first 170dp of scrolling
        scroll_view.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            private var lastScrollY: Int = 0
            // 170dp converted to pixels, the scroll distance over which the bar goes from
            // transparent to opaque.
            private val h = SizeUtils.dp2px(170F)
            // Keeps the RGB of the color resource and clears its alpha byte, so an alpha value can
            // be ORed into the top 8 bits.
            private val defaultColor = ContextCompat.getColor(mActivity, R.color.color_A6D049) and 0x00ffffff

            override fun onScrollChange(scrollView: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                var scrollY = scrollY
                // Updates happen only when the previous event's position was below h. Once past h
                // the bar stays opaque, and updates resume one event after scrolling back below h.
                if (lastScrollY<h) {
                    scrollY = min(h, scrollY)
                    mScrollY = if (scrollY > h) h else scrollY
                    // Example: if 170dp is 510px and scrollY is 255, the alpha is 255*255/510 =
                    // 127, so the color is 0x7F shifted left by 24, ORed with the RGB.
                    val cbase = defaultColor or ((mScrollY *255/h) shl 24)
                    title_bar.setBackgroundColor(cbase)//给titlebar设置颜色
                }
                lastScrollY = scrollY
            }
        })
        // Starts fully transparent, before any scroll event arrives.
        title_bar.setBackgroundColor(0)
    }

    fun setAdapter(){
        val mLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rv_list.layoutManager = mLayoutManager
        // list!! requires list to be set first; here setAdapter is called only from initData,
        // right after the list is created.
        myAdapter = BroadcastInfoAdapter(this,list!!)
        rv_list.adapter = myAdapter
    }

    private fun initData() {
        list = ArrayList()
        setAdapter()
        // Answered asynchronously with the state codes handled in ResWithData, which fill the name
        // and the member list.
        TcpRequestHelper.getInstance().getGroupInfo(gid,4)
        TcpRequestHelper.getInstance().pullBroadcastUsers(gid)
    }

    private val onClickListener = View.OnClickListener { v ->
        when (v.id) {
            R.id.laytout_add -> showLoading()
            R.id.iv_edit, R.id.tv_edit->{
                val i = Intent(this, ModifyNickNameActivity::class.java)
                val BroadcastName = tv_broadcast_name.text.toString()
                i.putExtra("type", Utils.UserType.BROADCAST.toString())
                i.putExtra("ID", gid)
                i.putExtra("name", BroadcastName)
                // Request code 103 is matched in onActivityResult, where the new name is applied.
                AppManager.getAppManager().simpleStartActivityForResult(this,i,103)
            }

        }
    }

    /**
     * 显示加载dialog
     */
    private fun showLoading() {
        // Without a valid gid, no dialog is shown and no screen opens.
        if (gid == -1) return
        if (waitDialog == null) {
            waitDialog = WaitDialog(mActivity)
        }
        // The add screen is started only from the finish listener below, so it opens after the
        // wait dialog completes.
        waitDialog?.setTotleTime(1000)
        waitDialog?.show()

        // Clears the selected flag on all stored friends before the add screen opens.
        UserFriendsHelper.getSingleton().updateAllSelectState(false)
        val intent = Intent(mActivity, AddBroadcastActivity::class.java)
        intent.putExtra("gid",gid)
        intent.putExtra("obj",2)

        // The dialog object is reused, but the listener is set again on each call, so it always
        // starts the intent built for this click.
        waitDialog?.setOnFinishListener(object : WaitDialog.OnFinishListener {
            override fun onFinish() {
                AppManager.getAppManager().simpleStartActivityForResult(mActivity,intent, REQ_CODE)
            }
        })
    }
    companion object{
        /**
         * 0x101 is 257, which differs from the 103 used for the rename screen.
         */
        private const val REQ_CODE = 0x101
        /**
         * Used both as the MsgService listener key and as the substring matched against targetImpl
         * in the callbacks.
         */
        const val TAG = "BroadcastInfoActivity"
    }

    override fun onDestroy() {
        super.onDestroy()
        DialogUtils.getInstence().dismiss()
        MsgService.closeListener(TAG)
        // Drops the wait dialog, so a pending finish listener cannot later start the add screen
        // from a destroyed activity.
        waitDialog?.run { dismiss();waitDialog = null }
    }

    override fun ResNoData(state: String?, flag: Boolean, targetImpl: Any?) {
        runOnUiThread {
            // Replies meant for other screens are skipped by matching TAG inside targetImpl's
            // string form.
            if (targetImpl.toString().contains(TAG)) {
                when (state) {
                    "a777c08"->{
                        DialogUtils.getInstence().dismiss()
                        // Rename succeeded: the trimmed name entered in the footer goes back to
                        // the caller with RESULT_OK, and this screen closes.
                        val intent = Intent()
                        intent.putExtra("group_name",groupName)
                        setResult(Activity.RESULT_OK, intent)
                        AppManager.getAppManager().simpleFinishActivity(this@BroadcastInfoActivity)
                    }
                    "a7778b8e"->{
                        // This state code only closes the progress dialog and changes no data.
                        DialogUtils.getInstence().dismiss()
                    }
                }
            }
        }
    }

    override fun ResWithData(state: String?, data: Any?, targetImpl: Any?) {
        runOnUiThread {
            if (targetImpl.toString().contains(TAG)) {
                when (state) {
                    "a7778b8c" ->
                        if (data is List<*>) {
                            DialogUtils.getInstence().dismiss()
                            // Each element is read as a member's user id.
                            val uidList = data as List<Int>
                            LogUtil.d(TAG, "uidList size:"+uidList.size)
                            val newlist = ArrayList<UserGroupFriendMembersBean>()
                            // Deletes the members stored for this gid before the fresh list is
                            // inserted, so storage mirrors the latest reply.
                            UserGroupFriendMembersHelper.getInstence().deleteAllMenber(gid, 3)

                            for (uid in uidList){
                                val userFriendsInfoBean = UserFriendsHelper.getSingleton().getUserFriendsInfoBean(uid);
                                // Ids with no local friend record are skipped, so they are neither
                                // stored nor shown. For a reply of [5, 9] where only 5 is a known
                                // friend, one member results.
                                if (userFriendsInfoBean != null) {
                                    val friendMembersBean = UserGroupFriendMembersBean()
                                    // uid is the signed-in user and fid the member, so each row
                                    // links the owner to one member.
                                    friendMembersBean.uid = SPUserUtils.getInstance().uid
                                    friendMembersBean.fid = uid
                                    // Shows the remark when one is set, otherwise falls back to
                                    // the friend's nickname.
                                    if (!TextUtils.isEmpty(userFriendsInfoBean.remark)) {
                                        friendMembersBean.remark = userFriendsInfoBean.remark
                                    } else {
                                        friendMembersBean.remark = userFriendsInfoBean.nickname
                                    }
                                    friendMembersBean.login_state =
                                        userFriendsInfoBean.login_state
                                    friendMembersBean.avatar = userFriendsInfoBean.avatar
                                    if (userFriendsInfoBean.bat_id != null) {
                                        friendMembersBean.bat_id =
                                            userFriendsInfoBean.bat_id.toString()
                                    }
                                    friendMembersBean.identify = 0
                                    friendMembersBean.friendType =
                                        3
                                    friendMembersBean.lastTime = userFriendsInfoBean.time
                                    friendMembersBean.last_update_time =
                                        mlast_update_time
                                    friendMembersBean.isBestNum =
                                        userFriendsInfoBean.isBestNum
                                    friendMembersBean.plusStep = userFriendsInfoBean.plus
                                    // Status 1, 2 or 4 marks a friend. Status 6 marks the member
                                    // deleted and not a friend, and any other status is not a
                                    // friend.
                                    when (userFriendsInfoBean.status) {
                                        1 -> friendMembersBean.is_friend = true
                                        2 -> friendMembersBean.is_friend = true
                                        4 -> friendMembersBean.is_friend = true
                                        6 -> {
                                            friendMembersBean.setIsdelete(true)
                                            friendMembersBean.is_friend = false
                                        }
                                        else -> friendMembersBean.is_friend = false
                                    }
                                    LogUtil.d("BroadcastInfoActivity", "combine last time:" + friendMembersBean.lastTime+"==>user last time:"+userFriendsInfoBean.time)

                                    newlist.add(friendMembersBean)
                                }
                            }
                            UserGroupFriendMembersHelper.getInstence().insertManyData(0, gid, newlist, 4, mlast_update_time)
                            // The adapter shows the same beans that were just stored.
                            loadData(newlist)
                        }
                    "a7678b06" -> {
                        DialogUtils.getInstence().dismiss()
                        // The same state code carries either a protobuf Im_group, which sets only
                        // the name, or a UserGroupInfoBean, which also fills in the member count.
                        if (data is Group.Im_group) {
                            val im_group = data as Group.Im_group
                            val name = im_group.groupName
                            tv_broadcast_name.text = name
                        } else if(data is UserGroupInfoBean){
                            val userGroupInfoBean = data as UserGroupInfoBean
                            val name = userGroupInfoBean.group_name
                            // describe_show receives the current member count and then the
                            // maximum.
                            tv_num.text = String.format(getString(R.string.describe_show), userGroupInfoBean.now_num, userGroupInfoBean.group_max_user)
                            tv_broadcast_name.text = name
                        }
                    }
                }
            }
        }
    }



    /**
     * 数据初始化
     */
    private fun loadData(allList: List<UserGroupFriendMembersBean>) {
        allList.forEach{
            LogUtil.d("BroadcastInfoActivity","last time:"+it.lastTime)
        }
        LogUtil.d("BroadcastInfoActivity","broadcast member from service list size:"+allList.size)
        // Replaces the contents rather than the list object, because the adapter keeps this
        // instance.
        list?.clear()
        list?.addAll(allList)
        LogUtil.d("BroadcastInfoActivity","broadcast member combine list size:"+list?.size)
        myAdapter.notifyDataSetChanged()
    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtil.d(TAG, "onActivityResult::requestCode is: $requestCode")
        if (requestCode == REQ_CODE) {
            // After the add screen returns, members are pulled again, whatever its result code;
            // the reply then refreshes the list through ResWithData.
            TcpRequestHelper.getInstance().pullBroadcastUsers(gid)
        }else if (requestCode ==103 && data?.hasExtra("broadcast_name") == true){
            // Only a saved rename hands back broadcast_name. Back from the rename screen hands none.
            val BroadcastName = data?.getStringExtra("broadcast_name")
            tv_broadcast_name.text = BroadcastName
            // Saves the new name to local group info, sets result 301 with groupname for the
            // caller, and refreshes this gid's chat list entry.
            UserGroupInfoBeanHelper.getInstence().updateGroupOrBroadCastName(gid,BroadcastName,4)
            var intent = Intent()
            intent.putExtra("groupname", BroadcastName)
            setResult(301, intent)
            UserChatListHelper.getSingleton().RefreshJM(gid, 4, false)
        }


    }




    /**
     * Error callbacks take no action, so any open progress dialog stays until another reply or
     * onDestroy.
     */
    override fun Error(state: Int, error: String?, targetImpl: Any?) {
    }
}
