/*
 * Binds the post image of a ModelTimelineBean into a rounded image view in a feed row. setData
 * picks the imagePath or the uri, then builds the URL through S3OSSHelper or a fixed media host
 * depending on sourceCate. The stored width and height are converted from dp to pixels, and
 * calculateImageView sizes the Glide target before loading. The load uses a colour placeholder, an
 * error drawable and a 300 ms cross-fade. The width cap is computed once per holder from the
 * screen width.
 */
package com.fenleren.batmessage.activity.contact

import android.text.TextUtils
import android.view.ViewGroup

import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batlibrary.utils.S3OSSHelper
import com.fenleren.batmessage.R
import com.fenleren.batmessage.applicatioin.Iapplication
import com.fenleren.batmessage.glide.OssGlideUrl
import com.fenleren.batmessage.widget.RoundCornerImageView
import com.fenleren.batmessage.widget.easyrecyclerview.adapter.BaseViewHolder

class ModelFeedImgHolder(parent: ViewGroup) : BaseViewHolder<ModelTimelineBean>(parent, R.layout.model_feed_avatar) {
    private val feedImage: RoundCornerImageView = itemView.findViewById(R.id.feed_image)
    /**
     * Screen width minus 89 dp in pixels. On a 1080 px screen at density 3, that is 1080 − 267 =
     * 813 px.
     */
    private val maxImageWidth = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(89f)
    override fun setData(data: ModelTimelineBean?) {
        super.setData(data)
        val mediaBean = data?.postBean
        // With null data or a null postBean nothing is loaded, so a recycled row keeps the image
        // it last showed.
        mediaBean?.let {
            // With cross-fade enabled, the placeholder fades out while the image fades in over 300
            // ms.
            val factory = DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true).build()
            val uriPath = mediaBean.uri
            val imagePath = mediaBean.imagePath
            val source = mediaBean.sourceCate
            val bucket = mediaBean.bucket
            LogUtil.d(TAG, "onBindViewHolder::uri is: $uriPath and image path is: $imagePath and sourceCate is: $source and bucket is: $bucket")
            var userImage = ""
            var tempImagePath = uriPath
            // imagePath replaces uri only when it is non-empty and starts with "public/". So
            // "public/a.jpg" is used, while "a.jpg" falls back to uri.
            if (!TextUtils.isEmpty(imagePath) && imagePath.startsWith("public/")) {
                tempImagePath = imagePath
            }
            // sourceCate 1 resolves the URL through getOssUrl with the bean's bucket. Any other
            // value appends the path to the fixed media host.
            if (source == 1) {
                userImage = S3OSSHelper.getInstance().getOssUrl(
                        Iapplication.getInstance().coverOssClient,
                        tempImagePath, bucket)
            } else {
                userImage = "https://media-store.example/$tempImagePath"
            }
            LogUtil.d(TAG, "user image is: $userImage")
            var toWidthFloat = mediaBean.wight
            var toHeightFloat = mediaBean.height
            LogUtil.d(TAG, "start image toWidthFloat:$toWidthFloat image toHeightFloat:$toHeightFloat")
            // If either dimension is zero, both are replaced. For example, 0 × 400 becomes a 150 ×
            // 200 dp box.
            if (toWidthFloat == 0f || toHeightFloat == 0f) {
                toWidthFloat = 150f
                toHeightFloat = 200f
            }
            LogUtil.d(TAG, "end image toWidthFloat:$toWidthFloat image toHeightFloat:$toHeightFloat")
            // Uses the app's own SizeUtils, not the blankj SizeUtils imported above, to turn the
            // dp sizes into pixels.
            val imageW = com.fenleren.batmessage.utils.SizeUtils.getInstance().dip2px(context, toWidthFloat)
            val imageH = com.fenleren.batmessage.utils.SizeUtils.getInstance().dip2px(context, toHeightFloat)
            // The target comes from calculateImageView, capped at maxImageWidth wide and 300 dp tall.
            Glide.with(context)
                    .load(OssGlideUrl(userImage))
                    .centerInside()
                    .placeholder(R.color.color_f5f6fa)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transition(DrawableTransitionOptions.with(factory))
                    .error(R.drawable.loding_error)
                    .into(com.fenleren.batmessage.utils.SizeUtils.getInstance().calculateImageView(
                            imageW, imageH,
                            maxImageWidth,
                            com.fenleren.batmessage.utils.SizeUtils.getInstance().dip2px(context, 300f),
                            feedImage)
                    )
        }
    }

    companion object {
        const val TAG = "ModelFeedImgHolder"
    }
}
