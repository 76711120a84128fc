/*
 * Binds each backpack item to a grid cell that shows its circle-cropped icon and the days left
 * before it expires, filled into the vip_days string. onCreateViewHolder inflates the cell and
 * onBindViewHolder passes the item to ViewHolder.setData. A click on a cell hands the item at that
 * position in listList to listener.toBuy. The day count compares expireTime with the current
 * clock, using Utils to split the gap into days and hours and to turn both times into calendar
 * days.
 */
package com.fenleren.batmessage.fragment

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.drakeet.multitype.ItemViewBinder
import com.fenleren.batmessage.R
import com.fenleren.batmessage.bean.BackpackBean
import com.fenleren.batmessage.utils.Utils

class PostViewBinders constructor(var listener: BackpackFragment.BackPackListener,
                                  var listList: ArrayList<BackpackBean>,
                                  var context: Context)
    : ItemViewBinder<BackpackBean, PostViewBinders.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.common_item_layouts, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: BackpackBean) {
        holder.setData(item)
    }

    /**
     * Inner class so it can reach the binder's listener, listList and context.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var imageView: ImageView = itemView.findViewById(R.id.iv_store_icon)
        private val tvStoryDay: TextView = itemView.findViewById(R.id.tv_store_day)

        init {
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The item comes from listList by adapter position, not from the bound item,
                    // so listList must hold the adapter's items in the same order.
                    listener.toBuy(listList[adapterPosition])
                }
            })
        }

        fun setData(backpackBean: BackpackBean) {
            // Glide ties the load to the view's context, shows a half-size thumbnail first and
            // keeps all cache forms on disk.
            Glide.with(imageView.context).load(backpackBean.url)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .thumbnail(0.5f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView)
            // Already expired: show 0 days
            if (backpackBean.expireTime < System.currentTimeMillis()) {
                tvStoryDay.text = String.format(context.resources.getString(R.string.vip_days), 0)
                return
            }
            // The clock is read again here, so the gap comes from this reading and not from the
            // one in the expiry check.
            val currentTimeMillis = System.currentTimeMillis()
            val timeStampDays = Utils.getInstance().formatTimes(backpackBean.expireTime - currentTimeMillis)
            var dayStr = Utils.getInstance().timeStampDay(backpackBean.expireTime)
            var currentDayStr = Utils.getInstance().timeStampDay(currentTimeMillis)
            // Less than a full day left: with zero hours the text shows 0; with hours left it
            // shows 0 when expiry falls on today's date and 1 when it falls on a later date, e.g.
            // 23:00 now with expiry at 02:00 (day 0, hour 3) shows 1.
            if (timeStampDays.day == 0L) {
                if (timeStampDays.hour == 0L) {
                    tvStoryDay.text = String.format(context.resources.getString(R.string.vip_days), 0)
                } else if (timeStampDays.hour > 0L) {
                    if (dayStr == currentDayStr) {//同一天显示0
                        tvStoryDay.text = String.format(context.resources.getString(R.string.vip_days), 0)
                    } else {
                        tvStoryDay.text = String.format(context.resources.getString(R.string.vip_days), 1)
                    }
                }
            } else if (timeStampDays.day > 0L) {
                var day = 0
                day = if (timeStampDays.hour < 0) {
                    -1
                } else if (timeStampDays.hour == 0L) {
                    0
                } else {
                    1
                }
                // With at least one full day left the count is raised by one, so a day part of 3
                // shows 4.
                tvStoryDay.text = String.format(context.resources.getString(R.string.vip_days), timeStampDays.day + 1)
            }
        }
    }
}
