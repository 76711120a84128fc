package com.fenleren.batmessage.holder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batmessage.R
import com.fenleren.batmessage.bean.StoryBean
import com.fenleren.batmessage.widget.easyrecyclerview.adapter.BaseViewHolder

class StoryHolder(parent: ViewGroup) :
    BaseViewHolder<StoryBean?>(parent, R.layout.story_item) {
    private val mAvatar: ImageView
    private val addIv: ImageView
    private val middleIv: ImageView

    init {
        mAvatar = `$`(R.id.angle_avatar)
        addIv = `$`(R.id.add_iv)
        middleIv = `$`(R.id.middle_iv)
    }

    override fun setData(item: StoryBean?) {
        super.setData(item)
        val type = item?.type
        if (type == StoryBean.ADD) {
            addIv.visibility = View.VISIBLE
            middleIv.visibility = View.GONE
            Glide.with(context)
                .load(R.mipmap.cover_add_img)
                .centerCrop()
                .error(R.mipmap.cover_add_img)
                .placeholder(R.mipmap.cover_add_img)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(mAvatar)
        } else {
            addIv.visibility = View.GONE
            middleIv.visibility = View.VISIBLE
            val storyPath = item!!.path
            LogUtil.d(TAG, "StoryHolder path:$storyPath")
            Glide.with(context)
                .setDefaultRequestOptions(
                    RequestOptions()
                        .frame(1000000)
                        .centerCrop()
                        .apply(RequestOptions.bitmapTransform(CircleCrop()))
                        .error(R.mipmap.cover_add_img)
                        .placeholder(R.mipmap.cover_add_img)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                )
                .load(storyPath)
                .into(mAvatar)
        }
    }

    companion object {
        const val TAG = "StoryHolder"
    }
}
