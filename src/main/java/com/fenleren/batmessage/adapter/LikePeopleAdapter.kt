/*
 * Renders a list of people as rows, each showing a nickname, an avatar and an add-friend control.
 * An avatar value that is not a URL is drawn asynchronously by RingHeadNetWork. A URL avatar is
 * loaded by Glide with a circle crop. Friend state comes from a UserFriendsHelper lookup by uid,
 * and the control is hidden on the current user's own row. Row clicks go to the listener set
 * through setOnItemClickListener, and the given Context must be an Activity because the
 * ring-avatar callbacks cast it to post back to the UI thread.
 */
package com.fenleren.batmessage.adapter

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.util.Patterns
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batlibrary.utils.SPUserUtils
import com.fenleren.batmessage.R
import com.fenleren.batmessage.rv.BaseViewHolder
import com.fenleren.batmessage.rv.OnItemClickListener
import com.fenleren.batmessage.utils.UserNameUtils
import com.fenleren.data.sql.sqlbean.UserPostFeedBean
import com.fenleren.data.sql.sqlhelper.UserFriendsHelper
import com.fenleren.picturevideoviewer.show.view.RingBean
import com.fenleren.picturevideoviewer.show.view.RingHeadNetWork

class LikePeopleAdapter(private var context: Context, private val list: List<UserPostFeedBean>) : RecyclerView.Adapter<BaseViewHolder>() {

    companion object{
        const val  TAG="LikePeopleAdapter"
    }
    private val inflater: LayoutInflater
    private var onItemClickListener: OnItemClickListener? = null

    init {
        inflater = LayoutInflater.from(context)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val itemView = inflater.inflate(R.layout.like_people_item_layout,null)
        return BaseViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val imgHead = holder.getView(R.id.iv_head) as ImageView
        val imgAdd = holder.getView(R.id.tv_add) as TextView
        val nickName = holder.getView(R.id.tv_name) as TextView
        val user = list[position]
        // The isBestNum flag selects the special name style; every other row resets the name to
        // black, which also clears styling left on a recycled view.
        if(user.isBestNum){
            UserNameUtils.getInstance().setTextColorStyles(nickName)
        }else{
            UserNameUtils.getInstance().setTextColorBlack(nickName, context!!)
        }
        nickName.text = user.nickName
        // The ring path is taken only when both checks fail. For example, a bare value like "abc"
        // with no scheme is drawn by RingHeadNetWork, while a full http(s) address is loaded by
        // Glide.
        val isWebUrl = Patterns.WEB_URL.matcher(user.avatar).matches()
        if (!isWebUrl && !URLUtil.isValidUrl(user.avatar)) {
            val ringBean = RingBean()
            ringBean.name = user.nickName
            ringBean.avater = user.avatar
            ringBean.type = 1
            // The tag is the avatar plus the nickname, and the callbacks compare it ignoring case.
            // If a recycled view has since been rebound to another user, a late result is
            // discarded instead of showing the wrong face.
            imgHead.tag = user.avatar + user.nickName
            // This cancels any Glide load still targeting this view so it cannot later overwrite
            // the ring bitmap.
            Glide.with(context!!).clear(imgHead)
            RingHeadNetWork.getInstence().getBitmap(ringBean,imgHead.height ,object: RingHeadNetWork.BitmapListener {
                override fun onListenerOk(tag: String, bitmap: Bitmap?) {
                    (context as Activity).runOnUiThread {
                        if (tag.equals(imgHead.tag.toString(), ignoreCase = true)) {
                            if (bitmap != null) {
                                imgHead.setImageBitmap(bitmap)
                            }
                        }
                    }
                }
                override fun onError(tag: String) {
                    (context as Activity).runOnUiThread {
                        if(tag.equals(imgHead.tag.toString(), ignoreCase = true)){
                            imgHead.setImageResource(R.mipmap.logo1)
                        }
                    }
                }
            })
        }else {
            // Resetting the tag means a ring callback still pending from an earlier binding of
            // this view no longer matches.
            imgHead.tag = ""
            Glide.with(context!!).load(user.avatar).apply(RequestOptions.bitmapTransform(
                CircleCrop()))
                .thumbnail(0.5f)
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(imgHead)
        }
        val uid = user.uid.toInt()
        // A non-null friend record shows a plain, right-aligned "Added" label with no background.
        // Otherwise the control is styled as a centred blue add button.
        if (null != UserFriendsHelper.getSingleton().getUserFriendsInfoBean(uid)) {
            LogUtil.i(TAG,
                "is friend uid:" + uid)
            imgAdd.setTextColor(context.resources.getColor(R.color.color_000000))
            imgAdd.gravity = Gravity.END
            imgAdd.text = context.resources.getString(R.string.Added)
            imgAdd.background = null
        } else {
            LogUtil.i(TAG,
                "is't friend uid:" + uid)
            imgAdd.setTextColor(context.resources.getColor(R.color.whites))
            imgAdd.gravity = Gravity.CENTER
            imgAdd.text = context.resources.getString(R.string.add_friends)
            imgAdd.background = context.resources.getDrawable(R.drawable.my_button_blue)
        }
        val mUserManager = SPUserUtils.getInstance()
        // The row for the signed-in user hides the add control entirely; every other row makes it
        // visible again, since views are recycled.
        if(uid==mUserManager.uid){
            imgAdd.visibility = View.GONE
        }else{
            imgAdd.visibility = View.VISIBLE
        }
        // The listener is read at click time, so one set after binding still receives clicks. The
        // position passed is the one captured when the row was bound.
        holder.itemView.setOnClickListener {
            if (onItemClickListener != null) {
                onItemClickListener?.onItemClick(it, position)
            }
        }
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }
}
