/*
 * Fetches the users invited by the current account over the TCP message service and shows them in
 * a list. onCreate registers this screen with MsgService and DialogUtils under TAG, builds a
 * RecyclerView whose adapter shares the activity's list, then shows a loading dialog and sends the
 * request. Replies reach ResWithData, which converts the invitees in loadData and appends them to
 * that list before refreshing the adapter. Each row shows a nickname and an avatar and opens
 * ContactInfoActivity on tap, and onDestroy unregisters both listeners.
 */
package com.fenleren.batmessage.activity

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseViewHolder
import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batlibrary.utils.DialogUtils
import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batmessage.R
import com.fenleren.batmessage.base.MvpActivity
import com.fenleren.batmessage.bean.ActiveInvitedUserBean
import com.fenleren.batmessage.bean.IntiveeUserBean
import com.fenleren.batmessage.dagger.component.AppComponent
import com.fenleren.batmessage.service.MsgService
import com.fenleren.batmessage.utils.TcpRequestHelper
import com.fenleren.batmessage.view.CustomTitleBar
import com.fenleren.batmessage.view.SwipeItemLayout
import com.fenleren.picturevideoviewer.show.view.RingBean
import com.fenleren.picturevideoviewer.show.view.RingHeadNetWork
import proto.GoodId

class GoodIdMoreListActivity: MvpActivity(), MsgService.ResDataListener, DialogUtils.IDialogTimeOut {

    companion object{
        const val TAG="GoodIdMoreListActivity"
    }

    /**
     * The adapter is given this same instance, so items added here appear in the list without
     * handing anything over; it is only changed inside runOnUiThread.
     */
    private val list= mutableListOf<ActiveInvitedUserBean>()
    private var adapter: GoodIdMoreListAdapter?=null

    override fun injectIn(appComponent: AppComponent) {
    }

    /**
     * The service may call back off the main thread, so all work is posted to the UI thread.
     * Replies whose targetImpl text lacks TAG belong to other screens and are ignored, leaving the
     * dialog untouched.
     */
    override fun ResWithData(state: String?, data: Any?, targetImpl: Any?) {
       runOnUiThread{
           if(targetImpl.toString().contains(TAG)){
               DialogUtils.getInstence().dismiss()

               when(state){
                   "a7778b94" -> {
                       // The cast assumes this state always carries a GoodId.res_invited_by_me;
                       // any other payload would throw ClassCastException here.
                       val userlist=(data as GoodId.res_invited_by_me).userList
                       LogUtil.d(TAG,"loadData -> userList size:${userlist.size}")
                       loadData(userlist)
                   }
               }
           }
       }
    }

    override fun ResNoData(state: String?, flag: Boolean, targetImpl: Any?) {
    }

    /**
     * Unlike ResWithData, errors are not filtered by TAG, so any reported error dismisses the
     * dialog and shows a toast on this screen.
     */
    override fun Error(state: Int, error: String?, targetImpl: Any?) {
        runOnUiThread{
            DialogUtils.getInstence().dismiss()
            toastShow(error)
        }
    }

    override fun dialogTimeOut() {

    }

    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_good_id_more_list)

        initView()
        initListener()
        initData()
    }

    private fun initView(){

        // The listener must be registered before initData sends the request, or the reply could
        // arrive unseen; onDestroy removes it with the same TAG.
        MsgService.setDataListener(this, TAG)
        DialogUtils.getInstence().setDialogTimeOutListener(this)

        findViewById<RecyclerView>(R.id.recycler).layoutManager=LinearLayoutManager(this)

        findViewById<RecyclerView>(R.id.recycler).addOnItemTouchListener(SwipeItemLayout.OnSwipeItemTouchListener(this))

        adapter= GoodIdMoreListAdapter(list)
        findViewById<RecyclerView>(R.id.recycler).adapter=adapter
    }

    fun initData(){
        // The dialog is dismissed by a matching ResWithData or by Error.
        DialogUtils.getInstence().showDialog(this, TAG)
        TcpRequestHelper.getInstance().requestInvitedByMe()
    }

    private fun initListener(){
        findViewById<CustomTitleBar>(R.id.title_bar).setOnTitleBarListener(object :
            CustomTitleBar.OnTitleBarListener {
            override fun onTitleBar(titlePos: CustomTitleBar.TitleBar) {
                when (titlePos) {
                    CustomTitleBar.TitleBar.LEFT_IMG -> {
                        AppManager.getAppManager().simpleFinishActivity(this@GoodIdMoreListActivity)
                    }
                    else -> {}
                }
            }
        })
    }


    /**
     * Each invitee becomes an IntiveeUserBean wrapped with 0 as the second argument. Entries are
     * appended without clearing the list, so a second reply adds its users after those already
     * shown.
     */
    fun loadData(userlist:List<GoodId.invitee>){
        LogUtil.d(TAG,"loadData -> userlist size:${userlist.size}")
        userlist.forEach {
            val userBean=IntiveeUserBean(it.nickName,it.avatar,it.uid)
            list.add(ActiveInvitedUserBean(userBean,0))
        }

        // A full refresh rebinds every row, including rows added by earlier replies.
        adapter?.notifyDataSetChanged()
    }

    inner class GoodIdMoreListAdapter(var list:MutableList<ActiveInvitedUserBean>):
        RecyclerView.Adapter<BaseViewHolder>(){

        private val inflater=LayoutInflater.from(this@GoodIdMoreListActivity)
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            return BaseViewHolder(inflater.inflate(R.layout.item_getgroupbroadcast,parent,false))
        }


        override fun getItemCount(): Int {
            return list.size
        }

        /**
         * Row views are reused across positions, so every bind resets the icon visibility and the
         * avatar tag rather than relying on earlier state.
         */
        override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
            val userView=holder.getView<ImageView>(R.id.user_view)
            val groupName=holder.getView<TextView>(R.id.group_name)
            val icon=holder.getView<ImageView>(R.id.icon)
            val main=holder.getView<LinearLayout>(R.id.main)

            val itmData=list[position]

            val user=itmData.user
            // The uid is read when the row is tapped; a null user or uid sends a null "fid" extra.
            main.setOnClickListener {
                val fid=itmData.user?.uid
                val intent=Intent(this@GoodIdMoreListActivity,ContactInfoActivity::class.java)
                intent.putExtra("fid", fid)
                AppManager.getAppManager().simpleStartActivity(this@GoodIdMoreListActivity, intent)
            }

            groupName.text=user?.nickName
            icon.visibility=View.GONE
            // Only avatars that fail both the web URL pattern and URLUtil's check are drawn by
            // RingHeadNetWork; anything that passes either check is loaded by Glide.
            if(!Patterns.WEB_URL.matcher(user?.avatar).matches() && !URLUtil.isValidUrl(user?.avatar)){
                val ringBean=RingBean()
                ringBean.setName(user?.nickName)
                ringBean.setAvater(user?.avatar)
                ringBean.type=1
                // The tag joins avatar and nickname, and both callbacks compare the returned tag
                // with it, ignoring case, before touching the view.
                userView.tag="${user?.avatar}${user?.nickName}"
                RingHeadNetWork.getInstence().getBitmap(ringBean, userView.height,object :
                    RingHeadNetWork.BitmapListener {
                    override fun onListenerOk(tag: String, bitmap: Bitmap?) {
                        runOnUiThread {
                            // the view may have been rebound to another user in the meantime
                            if (tag.equals(userView.tag.toString(), true) && bitmap != null) {
                                userView.setImageBitmap(bitmap)
                            }
                        }
                    }

                    override fun onError(tag: String) {
                        runOnUiThread {
                            if (tag.equals(userView.tag.toString(), true)) {
                                // The fallback logo is shown only if the view still belongs to the
                                // same user.
                                userView.setImageResource(R.mipmap.logo1)
                            }
                        }
                    }

                })}else{
                // Clearing the tag makes any pending RingHeadNetWork callback from an earlier
                // binding of this reused view fail its tag check, so it cannot overwrite the Glide
                // image.
                userView.tag=""
                Glide.with(this@GoodIdMoreListActivity)
                    .load(user?.avatar)
                    .apply(RequestOptions.bitmapTransform(CircleCrop()))
                    .thumbnail(0.5F)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(userView)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both removals keep the singletons from calling back into a finished activity.
        MsgService.closeListener(TAG)
        DialogUtils.getInstence().removeDialogTimeOutListener()
    }

}
