/*
 * Binds StoreBean items into rows of a MultiType list: it inflates common_item_layout, and each
 * ViewHolder fills in the price text, the buy/plus visibility and a circular icon from its bean.
 * Tapping a row passes the listList entry at that row's position to the listener's toBuy.
 */
package com.fenleren.batmessage.fragment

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
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.drakeet.multitype.ItemViewBinder
import com.fenleren.batmessage.R
import com.fenleren.batmessage.base.StoreBean
import java.util.ArrayList

class PostViewBinder(listener: StoreFragment.BatStoreBuyListener,listList: ArrayList<StoreBean>, context: Context) : ItemViewBinder<StoreBean, PostViewBinder.ViewHolder>() {

    var listener: StoreFragment.BatStoreBuyListener = listener
    var listList: ArrayList<StoreBean> = listList
    var context: Context = context
    /**
     * buyListener holds the listener given at construction; clicks use it, so assigning a new
     * value to listener later does not change what a tap calls.
     */
    val buyListener: StoreFragment.BatStoreBuyListener = listener

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root: View = inflater.inflate(R.layout.common_item_layout, parent, false)
        return ViewHolder(root)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: StoreBean) {
        holder.setData(item)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val tvStorePlus: TextView = itemView.findViewById(R.id.tv_store_plus)
        private val lStoreBuy: LinearLayout = itemView.findViewById(R.id.ll_store_go_buy)
        private var tvPrice: TextView = itemView.findViewById(R.id.tv_store_price)
        private var imageView: ImageView

        init {
            imageView = itemView.findViewById(R.id.iv_store_icon)
            itemView.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    // adapterPosition indexes listList, not the adapter's own items, so listList
                    // must hold the same beans in the same order as the adapter.
                    buyListener.toBuy(listList[adapterPosition])
                }

            })
        }

        fun setData(bean: StoreBean) {
            // mStoreBean belongs to the outer binder, so every holder overwrites it and it holds
            // whichever bean was bound last.
            mStoreBean = bean
            var string: String = context.resources.getString(R.string.store_avatra_price)
            // The resource string is formatted with price as the first argument and duration as
            // the second.
            string = String.format(string, bean.price, bean.duration)
            tvPrice.setText(string)

            // Only set values 1 and 0 change visibility; any other value keeps the state left by
            // the previous item bound to this recycled row.
            if (bean.set == 1) {
                lStoreBuy.visibility = View.GONE
                tvStorePlus.visibility = View.VISIBLE
            }else if (bean.set == 0){
                lStoreBuy.visibility = View.VISIBLE
                tvStorePlus.visibility = View.GONE
            }

            // Glide loads a half-size thumbnail first, crops the image to a circle and caches both
            // the source and the transformed result on disk.
            Glide.with(imageView.context)
                .load(bean.url)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .thumbnail(0.5f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView)
        }


    }

    /**
     * A single field shared by all view holders, written on each bind.
     */
    var mStoreBean:StoreBean? = null

}
