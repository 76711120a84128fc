/*
 * Binds each group member in a mutable list to a row that shows an avatar, a name, a last-seen
 * line and a marker icon. onBindViewHolder reads the member at the position and styles and fills
 * the name. It passes the time text to setLastLoginTime, then puts a default image in place and
 * asks RingHeadNetWork for the avatar bitmap. The ImageView's tag is set before that request, and
 * both callbacks compare against it, so a result that arrives after the row was reused for another
 * member is dropped. The callbacks reach the UI thread through the context, which the code casts
 * to Activity.
 */
package com.fenleren.batmessage.adapter

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batmessage.R
import com.fenleren.batmessage.rv.BaseViewHolder
import com.fenleren.batmessage.utils.UserNameUtils
import com.fenleren.batmessage.utils.Utils
import com.fenleren.data.sql.sqlbean.UserGroupFriendMembersBean
import com.fenleren.picturevideoviewer.show.view.RingBean
import com.fenleren.picturevideoviewer.show.view.RingHeadNetWork

class BroadcastInfoAdapter(
    var context: Context,
    private val list: MutableList<UserGroupFriendMembersBean>
) :
    RecyclerView.Adapter<BaseViewHolder?>() {
    private val inflater = LayoutInflater.from(context)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view = inflater.inflate(R.layout.broadcast_info_item_layout, parent, false)
        return BaseViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val ivImg = holder.getView<ImageView>(R.id.iv_img)
        val tvName = holder.getView<TextView>(R.id.tv_name)
        val tvTime = holder.getView<TextView>(R.id.tv_time)

        val plumIconShow = holder.getView<ImageView>(R.id.plus_icon_show)
        val bean = list[position]
        // The marker shows when plusStep is null or any non-zero value, and hides only when it is
        // exactly 0.
        if (null == bean.plusStep || bean.plusStep != 0) {
            plumIconShow.visibility = View.VISIBLE
        } else {
            plumIconShow.visibility = View.GONE
        }

        //等于是最优号，使用特殊的名字颜色
        val isBestNum = bean.isBestNum
        // Both branches set the colour because a reused row keeps the styling of the member it
        // showed before.
        if (isBestNum) {
            UserNameUtils.getInstance().setTextColorStyles(tvName)
        } else {
            UserNameUtils.getInstance().setTextColorBlack(tvName, context)
        }
        tvName.text = bean.remark
        setLastLoginTime(bean.lastTime, bean.login_state, tvTime)
        LogUtil.d("BroadcastInfoAdapter", "last time:" + bean.lastTime)
        val avatar = bean.avatar


        val ringBean = RingBean()
        ringBean.name = bean.remark
        ringBean.avater = avatar
        ringBean.type = 1
        // The key is the avatar string joined directly to the remark, with no separator between
        // them.
        ivImg.tag = avatar + bean.remark
        //先设置默认图片
        ivImg.setImageResource(R.mipmap.logo1)
        // The height passed is the view's laid-out height, which is 0 if the row has not been
        // measured yet.
        RingHeadNetWork.getInstence()
            .getBitmap(ringBean, ivImg.height, object : RingHeadNetWork.BitmapListener {
                override fun onListenerOk(tag: String, bitmap: Bitmap?) {
                    (context as Activity).runOnUiThread {
                        // The match ignores case. A null bitmap leaves the default image in place,
                        // and an OutOfMemoryError while setting the bitmap is printed and
                        // swallowed.
                        if (tag.equals(ivImg.tag.toString(), ignoreCase = true)) {
                            if (bitmap != null) {
                                try {
                                    ivImg.setImageBitmap(bitmap)
                                } catch (e: OutOfMemoryError) {
                                    e.printStackTrace()
                                }
                            }
                        }
                    }
                }

                override fun onError(tag: String) {
                    (context as Activity).runOnUiThread {
                        if (tag.equals(ivImg.tag.toString(), ignoreCase = true)) {
                            // On failure the default is set again, but only if the row still shows
                            // the same member.
                            ivImg.setImageResource(R.mipmap.logo1)
                        }
                    }
                }
            })
    }

    /**
     * Picks the last-seen text from the login state. State 0 shows the formatted lastTime, or the
     * recently-online string when lastTime is 0. State 1 shows the online string, and -1 hides the
     * view. Visibility is reset to visible first so that a row hidden for a -1 member appears
     * again when reused. Any other state keeps the text already in the view.
     */
    private fun setLastLoginTime(lastTime: Long, onlineStatus: Int, tvTime: TextView) {
        tvTime.visibility = View.VISIBLE
        if (onlineStatus == 0) {
            if (lastTime != 0L) {
                tvTime.text = Utils.getInstance().formatTime(context, lastTime)
            } else {
                tvTime.text = context.getString(R.string.recently_online)
            }
        } else if (onlineStatus == 1) {
            tvTime.text = context.getString(R.string.online)
        } else if (onlineStatus == -1) {
            tvTime.visibility = View.GONE
        }
    }
}
