package com.fenleren.batmessage.holder

import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batlibrary.utils.SPCommonUtils
import com.fenleren.batmessage.R
import com.fenleren.batmessage.bean.CoverBean
import com.fenleren.batmessage.utils.GlideRoundTransform
import com.fenleren.batmessage.widget.easyrecyclerview.adapter.BaseViewHolder
import java.io.File

//封面选择器
class CoverChooseImgHolder(parent: ViewGroup) :
    BaseViewHolder<CoverBean?>(parent, R.layout.cover_image) {
    private val mAvatar: ImageView
    private var filePath: File? = null

    init {
        mAvatar = `$`(R.id.feed_image)
    }

    override fun setData(item: CoverBean?) {
        super.setData(item)
        val type = item?.type
        if (type == CoverBean.ADD) {
            if (SPCommonUtils.getInstance().themeNight) {
                Glide.with(context)
                    .load(R.mipmap.bat_add_night)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(mAvatar);
            } else {
                Glide.with(context)
                    .load(R.mipmap.add_cover)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(mAvatar)
            }
        } else {
            val coverPath = item!!.imagePath
            LogUtil.d(TAG, "CoverChooseImgHolder coverPath:$coverPath")
            Glide.with(context)
                .load(coverPath)
                .thumbnail(0.5f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(CenterCrop(), GlideRoundTransform(context, 15))
                .into(mAvatar)
        }
    }

    companion object {
        private const val TAG = "CoverChooseImgHolder"
    }
}
