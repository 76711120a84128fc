/*
 * Shows the user's invitation progress as a 6-column grid of invited friends padded to 18 cells,
 * plus a share button that renders an image, saves it to the gallery and hands it to a share flow.
 * onCreate builds the grid, then registers this screen with MsgService under TAG and with
 * DialogUtils for timeouts. initData shows a loading dialog and sends two TCP requests. Replies
 * arrive in ResWithData, switch to the UI thread, and either fill the grid through loadData or
 * store the share number. onDestroy unregisters both listeners.
 */
package com.fenleren.batmessage.activity

import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batlibrary.utils.DialogUtils
import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batlibrary.utils.SPCommonUtils
import com.fenleren.batmessage.activity.feeds.FeedsShare
import com.fenleren.batmessage.adapter.ActiveInvitationAdapter
import com.fenleren.batmessage.base.MvpActivity
import com.fenleren.batmessage.bean.ActiveInvitedUserBean
import com.fenleren.batmessage.bean.IntiveeUserBean
import com.fenleren.batmessage.dagger.component.AppComponent
import com.fenleren.batmessage.service.MsgService
import com.fenleren.batmessage.utils.TcpRequestHelper
import com.fenleren.batmessage.utils.Utils
import com.fenleren.batmessage.R

import kotlinx.android.synthetic.main.activity_good_id.*

import proto.GoodId

import razerdp.util.UIHelper

/**
 * 靓号相关activity
 */
class GoodIdActivity : MvpActivity(), View.OnClickListener, MsgService.ResDataListener, DialogUtils.IDialogTimeOut {
    /**
     * Inflated without a parent the first time share is tapped, then reused for every later share
     * render on this screen.
     */
    private val shareView: View by lazy { LayoutInflater.from(this).inflate(R.layout.view_share, null) }


    /**
     * Built in initView over the same list instance, so loadData only has to change list and call
     * notifyDataSetChanged.
     */
    private var adapter: ActiveInvitationAdapter? = null
    /**
     * 已经获取邀请的 已激活好友 的列表
     * @see  ActiveInvitationAdapter
     */
    private var list : MutableList<ActiveInvitedUserBean> = mutableListOf()

    companion object {
        // Key for the MsgService registration; ResWithData also requires targetImpl's text to
        // contain it.
        const val TAG = "GoodIdActivity"
    }

    /**
     * initView must run before initData so the adapter and the MsgService listener exist before
     * any response can arrive.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_good_id)
        initView()
        initListener()
        initData()
    }

    private fun initListener() {
        goto_square_num.setOnClickListener(this@GoodIdActivity)
        iv_back.setOnClickListener(this@GoodIdActivity)
        ll_more.setOnClickListener(this@GoodIdActivity)
        tv_done.setOnClickListener(this@GoodIdActivity)
        share_btn.setOnClickListener(this@GoodIdActivity)
        good_rule.setOnClickListener(this@GoodIdActivity)
    }

    private fun initView() {
        MsgService.setDataListener(this, TAG)
        DialogUtils.getInstence().setDialogTimeOutListener(this)
        // Six columns combined with the 18 cells from loadData give exactly three rows.
        rc_view.layoutManager = GridLayoutManager(this, 6)
        rc_view.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // Positions 0–11 are the first two rows and get a 13dp bottom gap; the third row
                // (12–17) gets none, so gaps appear only between rows.
                if (parent.getChildAdapterPosition(view) < 12) {
                    outRect.bottom = dp2px(13f).toInt()
                }
            }
        })
        adapter = ActiveInvitationAdapter(this@GoodIdActivity, list)
        rc_view.adapter = adapter
    }


    /**
     * 发送网络请求，获取我点邀请的已激活好友列表 + 邀请口令
     * @see  ActiveInvitationAdapter
     */
    fun initData() {
        // The first response or error to arrive dismisses this dialog; the other response
        // dismisses again.
        DialogUtils.getInstence().showDialog(this, null)
        TcpRequestHelper.getInstance().requestInvitedByMe()//获取已经成功邀请的列表
        TcpRequestHelper.getInstance().getInvitorNumber()//获取邀请口令
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> AppManager.getAppManager().simpleFinishActivity(this)
            R.id.share_btn -> {
                //分享口令
                //使用的是中间页面，在包裹一个包裹"分享"按钮的父布局。
                val shareBitmap = Utils.getInstance().obtainShareBitmap(
                        this@GoodIdActivity,
                        shareView,
                        UIHelper.getScreenWidth(this@GoodIdActivity),
                        UIHelper.getScreenHeight(this@GoodIdActivity))
                // insertImage returns null when saving fails, and then neither the toast nor the
                // share happens.
                val savedPath = MediaStore.Images.Media.insertImage(this@GoodIdActivity.contentResolver, shareBitmap, null, null) ?: return
                toastShow(resources.getString(R.string.Save_success))
                //图片存入相册后，走拉起分享页面的流程
                var uri = Uri.parse(savedPath)
                FeedsShare.getInstance()?.shareImg(this@GoodIdActivity, uri)
            }
            R.id.goto_square_num -> AppManager.getAppManager().simpleStartActivity(this@GoodIdActivity, Intent(this@GoodIdActivity, SquareOfNumActivity::class.java))
            R.id.ll_more -> AppManager.getAppManager().simpleStartActivity(this@GoodIdActivity, Intent(this@GoodIdActivity, GoodIdMoreListActivity::class.java))
            R.id.good_rule -> AppManager.getAppManager().simpleStartActivity(this@GoodIdActivity, Intent(this@GoodIdActivity, SpecialIdRulesWebActivity::class.java).apply {
                putExtra("url", "http://share.example:8013/rule/rule_en.html")
            }) //靓号规则
            R.id.tv_done -> AppManager.getAppManager().simpleStartActivity(this@GoodIdActivity, Intent(this@GoodIdActivity, BindInInviteesActivity::class.java))
        }
    }

    /**
     * The result is a float pixel value, which callers truncate with toInt.
     */
    fun dp2px(dp: Float): Float {
        // For example, 13dp at density 3.0 gives 39px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the TAG registration so MsgService stops calling back into this finished
        // activity.
        MsgService.closeListener(TAG)
        DialogUtils.getInstence().removeDialogTimeOutListener()
    }

    override fun ResWithData(state: String?, data: Any?, targetImpl: Any?) {
        this@GoodIdActivity.runOnUiThread {
            // A null targetImpl becomes the text "null" and is dropped here, as is any response
            // meant for another listener.
            if (!targetImpl.toString().contains(TAG)) return@runOnUiThread
            DialogUtils.getInstence().dismiss()
            when (state) {
                "a7778b94" -> {
                    var userList = data as GoodId.res_invited_by_me
                    var invitedUserListSize = userList.userList.size
                    // The have_invitor string resource is a format string that receives the
                    // invited count.
                    have_invitor.text = resources.getString(R.string.have_invitor).format(invitedUserListSize)
                    loadData(userList.userList)
                }
                "a7778c04" -> {
                    // This reply's payload is expected to be an Int and is only stored through
                    // SPCommonUtils; nothing on this screen displays it.
                    var num = data as Int
                    SPCommonUtils.getInstance().putShareNumber(num)
                }

            }
        }
    }

    /**
     * 获取数据并设置recycleview数据 最终是要填满3排6列。也就是18个
     */
    fun loadData(userlist: List<GoodId.invitee>) {
        LogUtil.d(TAG, "loadData -> userlist size:${userlist.size}")
        for (invitee in userlist) {
            LogUtil.d(TAG, "loadData -> nickName ${invitee.nickName} avatar${invitee.avatar}")
            list.add(ActiveInvitedUserBean(IntiveeUserBean(invitee.nickName, invitee.avatar,invitee.uid), 0))
            // The check runs after each add, so at most 18 entries end up in the list and any
            // further invitees are ignored.
            if (list.size >= 18) break
        }
        (1..(18 - list.size)).forEach { list.add(ActiveInvitedUserBean(IntiveeUserBean("", "",0), 2)) }
        adapter?.notifyDataSetChanged()

    }

    /**
     * Unlike ResWithData there is no targetImpl filter, so any error delivered here dismisses the
     * dialog and shows the message.
     */
    override fun Error(state: Int, error: String?, targetImpl: Any?) {
        this@GoodIdActivity.runOnUiThread {
            DialogUtils.getInstence().dismiss()
            this@GoodIdActivity.toastShow(error)
        }
    }

    override fun dialogTimeOut() {
    }

    override fun ResNoData(state: String?, flag: Boolean, targetImpl: Any?) {
    }

    override fun injectIn(appComponent: AppComponent) {
    }

}
