/*
 * Shows a list of gifts, each with the gift's image, name and price, and highlights an item's
 * background when its ChooseGiftBean is marked selected. A click is forwarded with its position to
 * an optional OnItemClickListener registered through setOnItemClickListener. The adapter never
 * changes isSelect itself, so the caller has to update the beans and refresh the list.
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

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.fenleren.batmessage.R
import com.fenleren.batmessage.bean.ChooseGiftBean
import com.fenleren.batmessage.rv.BaseViewHolder
import com.fenleren.batmessage.rv.OnItemClickListener

class GiftAdapter(private val context: Context, private val list: List<ChooseGiftBean>) : RecyclerView.Adapter<BaseViewHolder>() {

    private val inflater = LayoutInflater.from(context)
    private var onItemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {

        val view = inflater.inflate( R.layout.item_gift, null)
        return BaseViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {

        val icon = holder.getView(R.id.new_photoIv) as ImageView
        val llBg = holder.getView(R.id.gift_bg) as LinearLayout
        val title = holder.getView(R.id.gift_name) as TextView
        val price = holder.getView(R.id.gift_price) as TextView
        val chooseGiftBean = list[position]
        val gift = chooseGiftBean.gift
        val isselect = chooseGiftBean.isSelect

        // The background is reset to null when the item is not selected, so a recycled view does
        // not keep an earlier highlight.
        if (isselect) {
            llBg.setBackgroundResource(R.drawable.bg_choose_gift)
        } else {
            llBg.background = null
        }
        // With a null gift, Glide gets a null model and the title is cleared. The price shows the
        // text "null", because Kotlin's toString on a null value returns that string.
        Glide.with(context)
                .load(if (gift == null) null else gift.url)
                .thumbnail(0.5f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(icon)

        title.text = if (gift == null) null else gift.name
        price.text = (if (gift == null) null else gift.price).toString()
        // The handler is set again on each bind with the position captured at that time, and does
        // nothing until a listener has been registered.
        holder.itemView.setOnClickListener {
            if (onItemClickListener != null) {
                onItemClickListener?.onItemClick(it, position)
            }
        }


    }
    /**
     * Only one listener is kept, and a later call replaces the earlier one.
     */
    fun setOnItemClickListener( onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    companion object {
        const val TAG = "GiftAdapter"
    }
}
