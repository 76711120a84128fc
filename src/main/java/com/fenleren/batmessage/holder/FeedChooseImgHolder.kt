package com.fenleren.batmessage.holder

import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.fenleren.batmessage.R
import com.fenleren.batmessage.activity.feeds.FeedsBean
import com.fenleren.batmessage.widget.RoundCornerImageView
import com.fenleren.batmessage.widget.easyrecyclerview.adapter.BaseViewHolder
import java.io.File

/*
动态图片选择holder
 */
class FeedChooseImgHolder(parent: ViewGroup) :
    BaseViewHolder<FeedsBean?>(parent, R.layout.feed_avatar) {
    private val mAvatar: RoundCornerImageView
    private val remove: ImageView
    private val start: ImageView
    private var filePath: File? = null
    private var removeImgListener: RemoveImgListener? = null

    init {
        mAvatar = `$`(R.id.feed_image)
        remove = `$`(R.id.remove_iv)
        start = `$`(R.id.start)
    }

    interface RemoveImgListener {
        fun remove(path: String)
    }

    override fun setData(item: FeedsBean?) {
        super.setData(item)
        val localMedia = item!!.file
        val type = item.type
        val path =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) localMedia?.androidQToPath else localMedia?.path
        if (type == 2) {
            start.visibility = View.VISIBLE
            val compressPath = localMedia?.compressPath
            filePath = File(compressPath ?: (path ?: ""))
        } else {
            start.visibility = View.GONE
            filePath = File(path ?: "")
        }
        remove.setOnClickListener(View.OnClickListener {
            if (removeImgListener != null) removeImgListener!!.remove(
                filePath!!.path
            )
        })
        Glide.with(context)
            .load(filePath)
            .centerCrop()
            .error(R.mipmap.logo1)
            .placeholder(R.mipmap.logo1)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .override(SizeUtils.dp2px(75f), SizeUtils.dp2px(75f))
            .into(mAvatar)
    }

    fun setRemoveImgListener(removeImgListener: RemoveImgListener) {
        this.removeImgListener = removeImgListener
    }

    fun closeRemoveImgListener() {
        if (removeImgListener != null) {
            removeImgListener = null
        }
    }
}
