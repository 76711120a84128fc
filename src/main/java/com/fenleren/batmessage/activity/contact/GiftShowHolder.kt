/*
 * Binds a ModelGiftBean to a list row: the gift count formatted as text and the gift image loaded
 * by Glide.
 */
package com.fenleren.batmessage.activity.contact

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.LogUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.fenleren.batmessage.R
import com.fenleren.batmessage.widget.easyrecyclerview.adapter.BaseViewHolder

class GiftShowHolder(parent: ViewGroup) : BaseViewHolder<ModelGiftBean>(parent, R.layout.gift_show_avatar) {
    private val giftImage: ImageView = itemView.findViewById(R.id.gift_image)
    private val giftNum: TextView = itemView.findViewById(R.id.gift_num)
    override fun setData(data: ModelGiftBean?) {
        super.setData(data)
        LogUtils.d(TAG, "GiftShowHolder get data imagePath:$data")
        // The count is inserted into the model_num_show format string. With null data, null is
        // passed as the format argument.
        giftNum.text = String.format(context.resources.getString(R.string.model_num_show), data?.giftNum)
        // logo1 is shown while loading and on failure. DiskCacheStrategy.ALL keeps both the source
        // and the transformed image on disk.
        Glide.with(context)
                .load(data?.giftUrl)
                .centerInside()
                .error(R.mipmap.logo1)
                .placeholder(R.mipmap.logo1)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(giftImage)
    }

    companion object {
        const val TAG = "GiftShowHolder"
    }
}
