/*
 * Shows the user's broadcast groups in a list, fetching them over TCP and always drawing them back
 * out of the local database. The screen registers with MsgService under TAG, then getData shows a
 * loading dialog and requests the group list; replies come back through ResWithData and ResNoData,
 * which act only when targetImpl mentions TAG. The mutable list is the adapter's backing data, so
 * each change to it is followed by a notify call. A long-press menu either sends a dissolve
 * request, remembering deleteGid for the later reply, or opens the info screen for a result,
 * remembering deletePos.
 */
package com.fenleren.batmessage.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.NetworkUtils
import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batlibrary.utils.DialogUtils
import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batmessage.R
import com.fenleren.batmessage.adapter.BroadcastListAdapter
import com.fenleren.batmessage.base.MvpActivity
import com.fenleren.batmessage.dagger.component.AppComponent
import com.fenleren.batmessage.rv.OnItemClickListener
import com.fenleren.batmessage.service.MsgService
import com.fenleren.batmessage.utils.TcpRequestHelper
import com.fenleren.batmessage.view.CustomTitleBar
import com.fenleren.batmessage.view.SwipeItemLayout
import com.fenleren.batmessage.view.dialog.GeneralDialog
import com.fenleren.batmessage.view.dialog.WaitDialog
import com.fenleren.batmessage.view.pop.GeneralPop
import com.fenleren.batmessage.widget.CustomProgressBarTwo
import com.fenleren.batmessage.widget.easyrecyclerview.swipe.SwipeRefreshLayout
import com.fenleren.data.bean.BroadcastBean
import com.fenleren.data.sql.sqlbean.PostMediaBean
import com.fenleren.data.sql.sqlbean.UserGroupInfoBean
import com.fenleren.data.sql.sqlhelper.UserChatListHelper
import com.fenleren.data.sql.sqlhelper.UserFriendsHelper
import com.fenleren.data.sql.sqlhelper.UserGroupInfoBeanHelper

/*
* 群发列表页面
* */
class BroadcastListActivity : MvpActivity(), SwipeRefreshLayout.OnRefreshListener,
    MsgService.ResDataListener, DialogUtils.IDialogTimeOut, BroadcastListAdapter.MyOnLongClickListener {

    /**
     * TAG is the key given to MsgService.setDataListener and closeListener, and the substring each
     * callback looks for in targetImpl.toString() before handling a reply.
     */
    companion object{
        const val TAG ="BroadcastListActivity"
    }

    /**
     * REQ_CODE marks the info screen, whose result carries a new group_name; REQ_CODE_1 marks the
     * new-broadcast screen, after which the list is fetched again.
     */
    private val REQ_CODE:Int = 256
    private val REQ_CODE_1:Int = 257
    private val REQ_CODE_2:Int = 258

    internal var generalDialog: GeneralDialog? = null
    private var generalPop: GeneralPop?=null
    /**
     * True when the network was connected at request time; showDataList then replaces the stored
     * broadcasts with the fetched ones before reading them back.
     */
    private var isDataBase:Boolean = false
    /**
     * Backing list shared with the adapter; initData assigns it before setAdapter dereferences it
     * with !!, so that order must stay.
     */
    internal var list :MutableList<BroadcastBean>? = null
    private lateinit var myAdapter: BroadcastListAdapter
    private var waitDialog: WaitDialog? = null
    /**
     * Position of the last long-pressed row, set for both menu items; -1 until a row is picked,
     * and onActivityResult returns early in that case.
     */
    internal var deletePos:Int = -1
    /**
     * Gid of the group whose dissolve request was sent; the reply is matched by this gid rather
     * than by position.
     */
    private var deleteGid: Any? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
        )
        setContentView(R.layout.activity_broadcast_list)
        // The listener is registered in initView before initData sends the first request, so the
        // reply is routed to this screen.
        initView()
        initData()
    }

    fun initView(){
        MsgService.setDataListener(this, TAG)
        findViewById<CustomTitleBar>(R.id.title_bar).setOnTitleBarListener(object : CustomTitleBar.OnTitleBarListener {
            override fun onTitleBar(titlePos: CustomTitleBar.TitleBar) {
                // Any title bar tap closes the screen; titlePos is not checked.
                AppManager.getAppManager().simpleFinishActivity(mActivity)
            }
        })
        findViewById<LinearLayout>(R.id.create_new_broadcast).setOnClickListener {
            showLoading()
        }
    }

    fun initData(){
        list = ArrayList()
        setAdapter()
        getData()
    }

    fun setAdapter(){
        val manager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.group_rv).layoutManager = manager
        findViewById<RecyclerView>(R.id.group_rv).addOnItemTouchListener(
            SwipeItemLayout.OnSwipeItemTouchListener(this)
        )
        // The adapter holds this same list instance, which later code clears and refills in place
        // instead of replacing it.
        myAdapter = BroadcastListAdapter(this,list!!)
        findViewById<RecyclerView>(R.id.group_rv).adapter = myAdapter
        myAdapter.setOnItemClickListener(onItemClickListener)
        myAdapter.setMyOnLongClickListener(this)
    }

    private val onItemClickListener :OnItemClickListener = object :OnItemClickListener{
        override fun onItemClick(view: View, position: Int) {
            when(view.id){
                R.id.item_ll->{ //点击跳转到各群聊详情
                    if(list.isNullOrEmpty()){ return }
                    val bean: BroadcastBean? = list?.get(position)
                    val intent = Intent(mActivity,GroupChatActivity::class.java)
                    intent.putExtra("ChatType", bean?.userGroupInfo?.chat_type)
                    intent.putExtra("QueryId", bean?.userGroupInfo?.gid.toString())
                    AppManager.getAppManager().simpleStartActivity(mActivity, intent)
                }
            }
        }

        override fun onVoiceItemClick(view: View, path: String, bucket: String, voiceImage: ImageView?, openVoiceProgress: CustomProgressBarTwo?) {

        }

        override fun onImageVideoItemClick(type: Int, list: ArrayList<PostMediaBean>, position: Int) {

        }

    }

    override fun myOnLongClickListener(position: Int, view: View) {
        // The popup is built once and reused; its texts and listener are set again on every
        // long-press so the listener captures the current position.
        if(generalPop==null){
            generalPop = GeneralPop(this)
        }
        generalPop?.setItemOneText(getString(R.string.broadcast_info))
        generalPop?.showItemTwo(true)
        generalPop?.setItemTwoText(getString(R.string.Delete_letter))
        generalPop?.show(view, 500, -100, Gravity.START)
        generalPop?.setOnPopListener(object : GeneralPop.OnPopListener {
            override fun onPop(mode: GeneralPop.PopMode) {
                if (mode == GeneralPop.PopMode.ITEM_TWO) {
                    deletePos = position
                    if(list.isNullOrEmpty()){ return }
                    generalDialog = GeneralDialog(this@BroadcastListActivity, false)
                    generalDialog?.hideTitle(true)
                    generalDialog?.setContent(getString(R.string.delete_broadcast_hint))
                    generalDialog?.show()
                    generalDialog?.setOnGeneralDialogListener(object : GeneralDialog.OnGeneralDialogListener {
                        override fun onCancel() {

                        }

                        override fun onEnsure() {//解散群发
                            // Re-checks the position because the list can be cleared and refilled
                            // by a refresh while the dialog is open.
                            if (position > list!!.size - 1) return
                            val bean: BroadcastBean = list!![position]
                            deleteGid = bean.userGroupInfo.gid
                            LogUtil.d("BroadcastListActivity","position:"+position +" gid:"+bean.userGroupInfo.gid)
                            // Only the request is sent here; the local rows are deleted when
                            // ResNoData receives the matching state code.
                            TcpRequestHelper.getInstance().dissmissGroup(bean.userGroupInfo.gid!!)
                        }
                    })
                }else if (mode == GeneralPop.PopMode.ITEM_ONE) {
                    deletePos = position
                    if(list.isNullOrEmpty()){ return }
                    val bean: BroadcastBean? = list?.get(position)
                    val gid = bean?.userGroupInfo?.gid
                    val intent = Intent(this@BroadcastListActivity, BroadcastInfoActivity::class.java)
                    intent.putExtra("gid",gid)
                    // The result is handled in onActivityResult, which uses deletePos to find the
                    // row to rename.
                    AppManager.getAppManager().simpleStartActivityForResult(this@BroadcastListActivity, intent, REQ_CODE)
                }
            }
        })
    }

    override fun onRefresh() {
        getData()
    }

    fun getData(){
        // The loading dialog is dismissed in ResWithData once a list has been shown.
        DialogUtils.getInstence().showDialog(this, resources.getString(R.string.load_data))
        isDataBase = NetworkUtils.isConnected()
        // The connection flag is passed negated, so when offline the first argument is true.
        TcpRequestHelper.getInstance().getAllGroupList(!isDataBase,1)
    }

    //显示等待框，结束后跳转新建群发
    private fun showLoading() {
        // The wait dialog is reused, and friend selection is cleared before the picker opens;
        // AddBroadcastActivity starts only from the finish listener, after the wait completes.
        if (waitDialog == null) {
            waitDialog = WaitDialog(mActivity)
        }
        waitDialog?.setTotleTime(1000)
        waitDialog?.show()
        UserFriendsHelper.getSingleton().updateAllSelectState(false)
        val intent = Intent(mActivity, AddBroadcastActivity::class.java)
        intent.putExtra("obj",1)
        waitDialog?.setOnFinishListener {
            AppManager.getAppManager().simpleStartActivityForResult(mActivity,intent,REQ_CODE_1)
        }
    }

    override fun ResNoData(state: String?, flag: Boolean, targetImpl: Any?) {
        // Handling is posted to the UI thread because it changes the list and the adapter.
        runOnUiThread {
            if(targetImpl.toString().contains(TAG)){
                when(state){
                    "a7778b8a" -> {
                        // This state empties the visible list without touching the database.
                        list?.clear()
                        myAdapter.notifyDataSetChanged()
                    }

                    "a7678b16" -> {
                        try {
                            if(!list.isNullOrEmpty()){
                                // Looks up the row by the gid recorded when the dissolve was sent;
                                // if none matches, first throws, and the catch below swallows it.
                                val bean: BroadcastBean = list!!.first { it.userGroupInfo.gid == deleteGid }
                                //删除本地群发信息
                                UserGroupInfoBeanHelper.getInstence().deleteGroupBroadCastOriginalBean(bean.userGroupInfo.gid.toString(),4)
                                //删除本地消息列表
                                UserChatListHelper.getSingleton().delete(4,bean.userGroupInfo.gid)
                                // The in-memory row is removed only after its stored group and
                                // chat-list entries are deleted, and the whole list is redrawn.
                                list?.remove(bean)
                                myAdapter.notifyDataSetChanged()
                            }
                        }catch (e:Exception){
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
    }

    override fun ResWithData(state: String?, data: Any?, targetImpl: Any?) {
        runOnUiThread {
            if(targetImpl.toString().contains(TAG)){
                when(state){
                    "a7678b08" ->{
                        if(data is List<*>){
                            // The elements are cast unchecked to UserGroupInfoBean; the loading
                            // dialog is dismissed only on this branch.
                            showDataList(data as List<UserGroupInfoBean>)
                            DialogUtils.getInstence().dismiss()
                        }
                    }
                }
            }
        }
    }

    override fun Error(state: Int, error: String?, targetImpl: Any?) {
        runOnUiThread {
            if(targetImpl.toString().contains(TAG)){

            }
        }
    }

    private fun showDataList(dataList:List<UserGroupInfoBean>){
        LogUtil.d("BroadcastListActivity","dataList size:"+dataList.size
                +" and isDataBase:"+isDataBase)
        // Example: online with 3 fetched groups, all stored broadcasts are deleted, those 3 are
        // inserted, then read back; offline, dataList is ignored and the stored rows are shown.
        if(isDataBase){
            //先删除所有群发
            UserGroupInfoBeanHelper.getInstence().deleteAllBroadCast()
            //插入最新群发信息
            for(bean in dataList){
                UserGroupInfoBeanHelper.getInstence().insertGroupOrBoradCastInfo(bean)
            }
        }
        //查询全部
        val broadLists :List<UserGroupInfoBean> = UserGroupInfoBeanHelper.getInstence().allBroadCastList
        LogUtil.d("BroadcastListActivity","broadLists size:"+broadLists.size)
        // The list is rebuilt in place from the database rows, wrapping each in a BroadcastBean.
        list?.clear()
        for(broadcast in broadLists){
            list!!.add(BroadcastBean(broadcast))
        }
        myAdapter.notifyDataSetChanged()
    }

    override fun dialogTimeOut() {
        LogUtil.d("BroadcastListActivity","dialogTimeOut")
        // Called through DialogUtils.IDialogTimeOut, which this screen implements; it logs the
        // event and shows a no-network toast.
        ToastShow(getString(R.string.no_network))
    }

    override fun injectIn(appComponent: AppComponent?) {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Teardown dismisses the dialogs and unregisters from MsgService by TAG so later replies
        // are not delivered to a destroyed screen.
        waitDialog?.dismiss()
        waitDialog = null
        generalDialog?.dismiss()
        generalDialog = null
        DialogUtils.getInstence().dismiss()
        DialogUtils.getInstence().removeDialogTimeOutListener()
        MsgService.closeListener(TAG)
        // Releases the long-click listener that setAdapter attached, so the adapter stops calling
        // back into this screen.
        myAdapter.closeMyOnLongClickListener()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtil.d(TAG,"requestCode:$requestCode resultCode:$resultCode")
        if(requestCode==REQ_CODE){
            if(resultCode== Activity.RESULT_OK && data!=null){
                // Example: long-press row 2, open its info, and return with group_name set; row
                // 2's name is replaced and only that item is redrawn.
                if(deletePos==-1){ return }
                val groupName:String? = data.getStringExtra("group_name")
                list?.get(deletePos)?.userGroupInfo?.group_name = groupName
                myAdapter.notifyItemChanged(deletePos)
            }
        }else if(requestCode==REQ_CODE_1){
            // The list is fetched again whatever the result code, with false as the first
            // argument.
            TcpRequestHelper.getInstance().getAllGroupList(false,1)
        }
    }
}
