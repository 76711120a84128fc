/*
 * Walks the user through finding an inviter, binding to them and then opening their contact page,
 * using the three-state `type` field to decide what the next button does. Each click shows a
 * progress dialog and then, by `type`, either sends a contact search, sends a bind request for the
 * shown user, or opens ContactInfoActivity. Replies come back through the MsgService callbacks,
 * which switch to the UI thread. ResNoData and ResWithData handle a state only when the reply's
 * target mentions TAG; they store the shown user, redraw it through loadUI and move `type`
 * forward. If an inviter uid was saved earlier, initData looks that user up at start so the screen
 * can go straight to adding a friend.
 */
package com.fenleren.batmessage.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Patterns
import android.view.View
import android.webkit.URLUtil
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import batprotobuf.User
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.fenleren.batlibrary.FontView.TMRTextView
import com.fenleren.batlibrary.bean.responsebean.SearchUserInfoBean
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
import com.fenleren.batmessage.view.PasswordView
import com.fenleren.picturevideoviewer.show.view.RingBean
import com.fenleren.picturevideoviewer.show.view.RingHeadNetWork
import android.graphics.Bitmap

class BindInInviteesActivity: MvpActivity(), MsgService.ResDataListener, DialogUtils.IDialogTimeOut {
    /**
     * Set from the first search result or from the uid lookup reply. loadUI, both fid branches of
     * the click handler and the saved inviter uid all read it, so it must be set before `type`
     * leaves INPUT_BAT_ID.
     */
    private var searchUserInfoBean: SearchUserInfoBean?=null // 用于展示的邀请人信息 
    /**
     * Moves from INPUT_BAT_ID to BIND_BAT_ID after a non-empty search result. It moves to
     * ADD_FRIEND after the bind reply or the uid lookup reply. It never goes back.
     */
    private var type = INPUT_BAT_ID // 1 - 输入bat id,2 - 绑定bat id,3 - 加为好友模式
    override fun injectIn(appComponent: AppComponent) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bind_invitee)
        initView()
        initData()
    }

    fun initView(){
        // Both listeners are registered here and removed in onDestroy, so replies reach this
        // screen only while it exists.
        DialogUtils.getInstence().setDialogTimeOutListener(this)
        MsgService.setDataListener(this, TAG)
        val topBar = findViewById<CustomTitleBar>(R.id.title_bar)

        // Any title bar position closes the screen, whatever titlePos is.
        topBar.setOnTitleBarListener { titlePos ->
            AppManager.getAppManager()
                .simpleFinishActivity(mActivity)
        }

        val nextBtn = findViewById<Button>(R.id.next_btn)
        nextBtn.setOnClickListener {
            // Shown on every click. It is closed by ResNoData, ResWithData or Error, or directly
            // by a branch that sends no request.
            DialogUtils.getInstence().showDialog(this@BindInInviteesActivity, null)// 展示服务请求框
            when(type){
                INPUT_BAT_ID->{
                    // Trimming means input made only of spaces counts as empty and sends no
                    // search.
                    val input =  findViewById<PasswordView>(R.id.create_et).inputText.trim()
                    if (!TextUtils.isEmpty(input)) {
                        // The result list comes back to ResWithData as "a56780a0", which fills the
                        // avatar card and switches to BIND_BAT_ID.
                        TcpRequestHelper.getInstance().searchContact(input, false)
                    } else {
                        DialogUtils.getInstence().dismiss()
                        toastShow(resources.getString(R.string.Content_cannot_be_empty))
                    }
                }
                BIND_BAT_ID->{
                    // With no user shown yet, fId is null and no request goes out, so the dialog
                    // opened above has to be closed by hand.
                    val fId = searchUserInfoBean?.getmFid()
                    fId?.let { 
                        TcpRequestHelper.getInstance().bindInvitor(it, false)
                    }
                    if (fId == null) DialogUtils.getInstence().dismiss()
                }
                ADD_FRIEND->{
                    // This branch never waits for a reply, so the dialog is closed at once. With a
                    // null fid the click then does nothing more.
                    DialogUtils.getInstence().dismiss()
                    val fId = searchUserInfoBean?.getmFid()
                    fId?.let { 
                        val intentDetail = Intent(this@BindInInviteesActivity, ContactInfoActivity::class.java)
                        intentDetail.putExtra("fid", it)
                        AppManager.getAppManager()
                                .simpleStartActivity(this@BindInInviteesActivity, intentDetail)
                        AppManager.getAppManager()
                                .simpleFinishActivity(this@BindInInviteesActivity)
                    }
                }
            }
        }

    }

    fun initData(){
        // 首先判断是否有邀请人，如果有，直接通过 uid 查询绑定人的信息。没有，则需要通过用户自己输入  
        val inviteeUid = SPUserUtils.getInstance().getInviteeUid(SPUserUtils.getInstance().getServerUUID())
        if(!TextUtils.isEmpty(inviteeUid)){
            // The uid is stored as text and parsed back to Int for the lookup.
            TcpRequestHelper.getInstance().getContactByUid(inviteeUid.toInt())
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        MsgService.closeListener(TAG)
        DialogUtils.getInstence().removeDialogTimeOutListener()
    }

    override fun ResNoData(state: String?, flag: Boolean, targetImpl: Any?) {
        runOnUiThread {
            // String templating turns any target, null included, into text. The substring test
            // drops replies meant for other screens that share MsgService.
            if("$targetImpl".contains(TAG)){
                DialogUtils.getInstence().dismiss()

                when(state){
                    "a7778b9e"->{ // 保存邀请人 uid，切换为加好友模式
                        // Stores the bound user's fid as the inviter, so on the next visit
                        // initData looks them up directly instead of asking for input.
                        SPUserUtils.getInstance().setInviteeUid("${searchUserInfoBean?.getmFid()}", SPUserUtils.getInstance().getServerUUID())
                        this.type = ADD_FRIEND
                        val nextBtn = findViewById<Button>(R.id.next_btn)
                        nextBtn.text = resources.getText(R.string.Add_as_a_friend)
                    }
                }
            }
        }
    }

    override fun ResWithData(state: String?, data: Any?, targetImpl: Any?) {
        runOnUiThread {
            // The dialog closes for every reply with data, before the TAG check.
            DialogUtils.getInstence().dismiss()
            if("$targetImpl".contains(TAG)){
                when(state){
                    "a56780a0"->{ // 搜索联系人的结果列表
                        // Every returned entry becomes a bean, but only the first is used. If a
                        // search returns three users, only newList[0] is shown and later bound.
                        if (data is List<*>) {
                            val newList: MutableList<SearchUserInfoBean> = ArrayList<SearchUserInfoBean>()
                            val resultDataMsg = data as List<User.Im_user_less_info>
                            for (lessInfo in resultDataMsg) {
                                val bean = SearchUserInfoBean()
                                bean.setmFid(lessInfo.uid)
                                bean.setmBatMsgNum(lessInfo.batId.toString())
                                bean.setmNickname(lessInfo.nickName)
                                bean.setmAvatar(lessInfo.avatar)
                                bean.userType = lessInfo.userType
                                newList.add(bean)
                            }
                            // An empty result leaves `type` at INPUT_BAT_ID, so the next click
                            // searches again.
                            if (newList.size > 0) {
                                searchUserInfoBean = newList[0]
                                val nextBtn = findViewById<Button>(R.id.next_btn)
                                nextBtn.text = resources.getText(R.string.bind_invitee_now)
                                // Hides the input area and shows the avatar card in its place.
                                findViewById<RelativeLayout>(R.id.avatar_ll).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.content_ll).visibility = View.GONE
                                loadUI()
                                type = BIND_BAT_ID
                            } else {
                                toastShow(resources.getString(R.string.search_no_user))
                            }
                            LogUtil.d(TAG, "newList size is: " + newList.size)
                        }
                    }
                    "a6789a57"->{
                        // 刷新界面
                        searchUserInfoBean = data as SearchUserInfoBean
                        // The uid lookup means an inviter is already bound, so the bind step is
                        // skipped and the button offers adding a friend.
                        val nextBtn = findViewById<Button>(R.id.next_btn)
                        nextBtn.text = resources.getText(R.string.Add_as_a_friend)
                        findViewById<RelativeLayout>(R.id.avatar_ll).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.content_ll).visibility = View.GONE
                        loadUI()
                        this.type = ADD_FRIEND
                    }
                }
            }
        }
    }

    /**
     * Error does not check targetImpl, so any reported failure closes the dialog and shows its
     * message here.
     */
    override fun Error(state: Int, error: String, targetImpl: Any?) {
        runOnUiThread {
            LogUtil.d(TAG, "request error:$error")
            DialogUtils.getInstence().dismiss()
            ToastShow(error)
        }
    }

    /**
     * Fills the ID, nickname and avatar views from searchUserInfoBean. With a null bean, the text
     * views get null text.
     */
    private fun loadUI(){
        val batId = searchUserInfoBean?.getmBatMsgNum()
        val batIdView = findViewById<TMRTextView>(R.id.bat_id_tv)
        batIdView.text = batId
        val title = searchUserInfoBean?.getmNickname()
        val titleView = findViewById<TMRTextView>(R.id.modify_nick_name)
        titleView.text = title
        val contactAvatar = searchUserInfoBean?.getmAvatar()
        // A value that looks like a web URL is loaded by Glide as a circle. Any other value is
        // passed to RingHeadNetWork together with the nickname to build the avatar.
        if(Patterns.WEB_URL.matcher(contactAvatar).matches()||URLUtil.isValidUrl(contactAvatar)){
            Glide.with(this)
                    .load(contactAvatar)
                    .apply(RequestOptions.bitmapTransform(CircleCrop()))
                    .thumbnail(0.5f)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(findViewById<ImageView>(R.id.avatar))
        }else{
            val ringBean = RingBean()
            ringBean.name = title
            ringBean.avater = contactAvatar
            ringBean.type = 1
            // The view's tag joins the avatar value and the nickname. Avatar "x" with title "Tom"
            // gives "xTom".
            findViewById<ImageView>(R.id.avatar).setTag("$contactAvatar$title")
            // The current height of the ImageView is passed as the size wanted for the bitmap.
            RingHeadNetWork.getInstence().getBitmap(ringBean, findViewById<ImageView>(R.id.avatar).height,object:RingHeadNetWork.BitmapListener{
                override fun onListenerOk(tag: String?, bitmap: Bitmap?) {
                    // The callback may arrive off the main thread, so the view is updated through
                    // runOnUiThread.
                    runOnUiThread {
                        // A null bitmap leaves whatever image the view already had.
                        if (contactAvatar != null && bitmap != null) {
                                findViewById<ImageView>(R.id.avatar).setImageBitmap(bitmap)
                        }
                    }
                }

                override fun onError(tag: String?) {
                    runOnUiThread {
                        // On failure the app logo is shown in place of the avatar.
                        findViewById<ImageView>(R.id.avatar).setImageResource(R.mipmap.logo1)
                    }
                }

            })
        }
    }

    override fun dialogTimeOut() {

    }

    /**
     * TAG is both the key for the MsgService listener and the text that incoming reply targets are
     * checked against.
     */
    companion object{
        const val INPUT_BAT_ID = 1
        const val BIND_BAT_ID = 2
        const val ADD_FRIEND = 3
        const val TAG = "BindInInviteesActivity"
    }
}
