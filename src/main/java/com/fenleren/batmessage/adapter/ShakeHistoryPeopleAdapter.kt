/*
 * Lists people from RequestAddFriendBean records, showing a gender icon, a nickname and an avatar
 * fetched asynchronously through RingHeadNetWork. A tap on a row passes that row's bean to the
 * HandleCallBack supplied at construction. Avatar requests finish later and holders are recycled,
 * so setAvatar stamps the ImageView with a tag before the request, and the callbacks paint only
 * when the tag still matches.
 */
package com.fenleren.batmessage.adapter

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fenleren.batmessage.R
import com.fenleren.batmessage.utils.UserNameUtils
import com.fenleren.data.sql.sqlbean.RequestAddFriendBean
import com.fenleren.picturevideoviewer.show.view.RingBean
import com.fenleren.picturevideoviewer.show.view.RingHeadNetWork

class ShakeHistoryPeopleAdapter(private val  list : List<RequestAddFriendBean>,
    private val l :HandleCallBack
) : RecyclerView.Adapter<ShakeHistoryPeopleAdapter.H>(){

    interface HandleCallBack {
        fun onClick(data : RequestAddFriendBean)
    }

    private val TAG ="ShakeHistoryPeopleAdapter"
    class H(itemView: View) : RecyclerView.ViewHolder(itemView){
        val ivAvatar: ImageView = itemView.findViewById(R.id.iv_avatar)
        val tvName: TextView = itemView.findViewById(R.id.tv_name)
        val ivGender: ImageView = itemView.findViewById(R.id.iv_gender)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): H {
        return H(LayoutInflater.from(parent.context)
            .inflate(R.layout.item_shake_history_people,parent,false))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: H, position: Int) {
        val data = list[position]
        val context =holder.itemView.context
        val gender = data.gender
        // Only a gender value of 2 gets the female icon; null, 0, 1 or any other number gets the
        // male icon.
        if (gender == null || gender != 2) {
            holder.ivGender.setImageResource(R.mipmap.ic_blue_male)
        } else {
            holder.ivGender.setImageResource(R.mipmap.ic_pink_female)
        }
        setAvatar(holder,data)
        holder.tvName.text = data.mNickname

        // Both branches restyle the name so that a recycled row does not keep the previous row's
        // colour.
        if (data.isBestNum) {
            UserNameUtils.getInstance().setTextColorStyles(holder.tvName)
        } else {
            UserNameUtils.getInstance().setTextColorBlack(holder.tvName, context)
        }
        holder.itemView.setOnClickListener {
            l.onClick(data)
        }
    }

    private fun setAvatar(holder: ShakeHistoryPeopleAdapter.H, data: RequestAddFriendBean) {
        val bean = RingBean()
        bean.name = data.mNickname
        bean.avater = data.mAvatar
        bean.type = 0
        // The tag joins the avatar string to the nickname, so avatar "u1.jpg" and nickname "nick"
        // give "u1.jpgnick". A result whose tag differs belongs to a row that has since been
        // rebound and is dropped.
        holder.ivAvatar.tag = bean.avater + bean.name
        RingHeadNetWork.getInstence().getBitmap(bean, holder.ivAvatar.height,
            object : RingHeadNetWork.BitmapListener {
                override fun onListenerOk(tag: String, bitmap: Bitmap?) {
                    // Posting to the view sets the image on the view's thread, and the tag check
                    // runs at that moment rather than when the request returned.
                    holder.ivAvatar.post(Runnable {
                        if (tag.equals(holder.ivAvatar.tag.toString(), ignoreCase = true)) {
                            // A successful call that returns no bitmap shows the same logo1
                            // placeholder as an error.
                            if (bitmap == null) {
                                holder.ivAvatar.setImageResource(R.mipmap.logo1)
                            } else {
                                holder.ivAvatar.setImageBitmap(bitmap)
                            }
                        }
                    })
                }

                override fun onError(tag: String) {
                    holder.ivAvatar.post(Runnable {
                        if (tag.equals(holder.ivAvatar.tag.toString(), ignoreCase = true)) {
                            holder.ivAvatar.setImageResource(R.mipmap.logo1)
                        }
                    })
                }
            })
    }
}
