/*
 * Shows a list of ChooseGiftBean entries as gift tiles, each with an image loaded through Glide
 * and a name and price read from the wrapped Gift. Each bean's isSelect flag decides whether its
 * tile gets the highlight background, so a caller changes the selection by updating the beans and
 * rebinding. A tap forwards the row position to the OnItemClickListener given to
 * setOnItemClickListener, and does nothing until one is set.
 */
package com.fenleren.batmessage.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import batprotobuf.Gift

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.fenleren.batmessage.R
import com.fenleren.batmessage.bean.ChooseGiftBean
import com.fenleren.batmessage.rv.BaseViewHolder
import com.fenleren.batmessage.rv.OnItemClickListener

class SendGiftAdapter(
    private val context: Context,
    private val list: List<ChooseGiftBean>
) : RecyclerView.Adapter<BaseViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private var onItemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view: View =
            inflater.inflate(R.layout.item_gift_send, parent, false)
        return BaseViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val newPhoto: ImageView = holder.getView(R.id.new_photoIv)
        val bg: LinearLayout = holder.getView(R.id.gift_bg)
        val name: TextView = holder.getView(R.id.gift_name)
        val price: TextView = holder.getView(R.id.gift_price)
        val bean: ChooseGiftBean = list[position]
        val gift: Gift.gift? = bean.gift
        val select: Boolean = bean.isSelect
        // Both branches set the background because holders are reused; without clearing it, a
        // recycled tile from a selected row would keep the highlight.
        if (select) {
            bg.setBackgroundResource(R.drawable.bg_choose_gift)
        } else {
            bg.background = null
        }
        // The 0.5f thumbnail shows a half-resolution version first, and DiskCacheStrategy.ALL
        // keeps both the source and the transformed image on disk for later binds.
        Glide.with(context).load(gift?.url).thumbnail(0.5f)
            .diskCacheStrategy(DiskCacheStrategy.ALL).into(newPhoto)
        name.text = gift?.name
        price.text = gift?.price.toString()
        // The listener is replaced on every bind, so it reports the position this holder was last
        // bound to.
        holder.itemView.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View) {
                if (this@SendGiftAdapter.onItemClickListener != null) {
                    onItemClickListener?.onItemClick(v, position)
                }
            }

        })
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    companion object {
        const val TAG = "SendGiftAdapter"
    }
}
