/*
 * Shows chat background choices as fixed-size thumbnails, with a check mark on the selected one,
 * and reports taps by position. An entry is drawn from a user-picked file path when selectPath is
 * not empty, and from its resource id otherwise.
 */
package com.fenleren.batmessage.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.fenleren.batlibrary.bean.responsebean.ChatBgRep
import com.fenleren.batmessage.R
import com.fenleren.batmessage.rv.BaseViewHolder
import com.fenleren.batmessage.rv.OnItemClickListener

class ChatBgAdapter(private val context: Context, private val list: MutableList<ChatBgRep>) :
    RecyclerView.Adapter<BaseViewHolder?>() {
    private val inflater = LayoutInflater.from(context)
    private var onItemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view = inflater.inflate(R.layout.chat_bg_item_layout, parent, false)
        return BaseViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val ivImg = holder.getView<ImageView>(R.id.iv_img)
        val ivSelected = holder.getView<ImageView>(R.id.iv_selected)

        // The position is captured when the row is bound, and the listener is replaced on each
        // bind.
        holder.itemView.setOnClickListener { v ->
            if (onItemClickListener != null) {
                onItemClickListener?.onItemClick(v, position)
            }
        }
        val rep = list[position]
        val selectPath = rep.selectPath

        if (!TextUtils.isEmpty(selectPath)) {
            // 自定义背景图不走缓存
            Glide.with(context).load(selectPath)
                .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop()
                .override(SizeUtils.dp2px(118f), SizeUtils.dp2px(160f))
                .into(ivImg)
        } else {
            Glide.with(context).load(rep.resId)
                .override(SizeUtils.dp2px(118f), SizeUtils.dp2px(160f)).into(ivImg)
        }
        // Set in both directions because a reused row may still show the previous item's check
        // mark.
        ivSelected.visibility = if (rep.isSelected) View.VISIBLE else View.GONE
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }
}
