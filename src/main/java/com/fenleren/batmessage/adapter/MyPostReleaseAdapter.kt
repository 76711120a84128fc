/*
 * Renders a user's posts as rows with a date, foldable text and media chosen by postType. Type 1
 * shows images in a Banner, type 2 shows a video preview loaded by Glide, type 3 shows a voice
 * duration, and any other type hides all media. On the viewer's own posts it also shows a privacy
 * label and, for status 5, a pin label. Tapping the post area or the text opens
 * FeedsDetailActivity with the post id, like state, uid and type 1. Media addresses come from the
 * OSS helper when sourceCate is 1, otherwise from a fixed host prefix joined with the stored path.
 */
package com.fenleren.batmessage.adapter

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.fenleren.batlibrary.bean.responsebean.BannerBean
import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batlibrary.utils.S3OSSHelper
import com.fenleren.batlibrary.utils.SPUserUtils
import com.fenleren.batmessage.R
import com.fenleren.batmessage.activity.feeds.FeedsDetailActivity
import com.fenleren.batmessage.applicatioin.Iapplication
import com.fenleren.batmessage.glide.OssGlideUrl
import com.fenleren.batmessage.rv.BaseViewHolder
import com.fenleren.batmessage.utils.SizeUtils
import com.fenleren.batmessage.utils.Utils
import com.fenleren.batmessage.view.Banner
import com.fenleren.batmessage.widget.FoldTextView
import com.fenleren.data.sql.sqlbean.PostMediaBean
import com.fenleren.data.sql.sqlbean.UserPostFeedBean

class MyPostReleaseAdapter(private var context: Context, private var list: List<UserPostFeedBean>, private var videoSize: Int) : RecyclerView.Adapter<BaseViewHolder>() {
    companion object{
        const val TAG="MyPostReleaseAdapter"
    }
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * This holds the banner list for the row currently being bound. It is replaced with a new list
     * on every bind, so it is only meaningful during a single onBindViewHolder call.
     */
    private var banners: MutableList<BannerBean>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val itemView = inflater.inflate(R.layout.my_post_item_layout,null)
        return BaseViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val tv_date = holder.getView(R.id.tv_date) as TextView
        val tvMark = holder.getView(R.id.tv_mark) as TextView
        val postRl = holder.getView(R.id.post_rl) as RelativeLayout
        val pinTv = holder.getView(R.id.pin_tv) as TextView
        val content = holder.getView(R.id.tv_content) as FoldTextView
        // The post is looked up from list at click time using the position captured at bind time,
        // so the list must still hold that index when the row is tapped.
        postRl.setOnClickListener {
            //查看详情
            val intent = Intent(context, FeedsDetailActivity::class.java)
            val postBean = list[position]
            val uid = postBean.uid
            val postID = postBean.postID
            val isLike = postBean.isLike
            intent.putExtra("postId", postID)
            intent.putExtra("isLike", isLike)
            intent.putExtra("uid", uid)
            intent.putExtra("type", 1)
            AppManager.getAppManager().simpleStartActivity(context, intent)
        }
        // This duplicates the post-area handler so that tapping the text opens the same detail
        // screen with the same extras.
        content.setOnClickListener {
            val intent = Intent(context, FeedsDetailActivity::class.java)
            val postBean = list[position]
            val uid = postBean.uid
            val postID = postBean.postID
            val isLike = postBean.isLike
            intent.putExtra("postId", postID)
            intent.putExtra("isLike", isLike)
            intent.putExtra("uid", uid)
            intent.putExtra("type", 1)
            AppManager.getAppManager().simpleStartActivity(context, intent)
        }
        val voice_layoutYY = holder.getView(R.id.ll_voice) as LinearLayout
        val tvVoiceTime = holder.getView(R.id.tv_voice_time) as TextView
        val banner = holder.getView(R.id.banner) as Banner
        val rl_video = holder.getView(R.id.rl_video) as RelativeLayout
        val iv_video = holder.getView(R.id.iv_video) as ImageView
        val userPostFeedBean = list[position]
        val uid = userPostFeedBean.uid
        val mUserManager = SPUserUtils.getInstance()
        val myUid = mUserManager.uid
        LogUtil.d(TAG, "uid:$uid myUid:$myUid")
        // The uid is converted to Int before comparing it with the stored own uid. Only posts by
        // the signed-in user show the pin and privacy labels.
        if (uid.toInt() == myUid) {
            val status = userPostFeedBean.status
            LogUtil.d(TAG, "pin up status:$status")
            if (status == 5) {
                pinTv.visibility = View.VISIBLE
            } else {
                pinTv.visibility = View.GONE
            }
            tvMark.visibility = View.VISIBLE
            val visiable = userPostFeedBean.visiable
            // Values 1 to 4 map to the privacy strings. Any other value leaves tvMark showing
            // whatever text was last bound to this view.
            when (visiable) {
                1 -> tvMark.text = context.resources.getString(R.string.prvate_see_everybody)
                2 -> tvMark.text = context.resources.getString(R.string.prvate_see_only_friends)
                3 -> tvMark.text = context.resources.getString(R.string.prvate_see_nobody)
                4 -> tvMark.text = context.resources.getString(R.string.post_to_recommend)
            }
        } else {
            pinTv.visibility = View.GONE
            tvMark.visibility = View.GONE
        }
        val user_feeling = userPostFeedBean.content
        // Empty or null content makes the text INVISIBLE rather than GONE, so the row keeps its
        // layout space.
        if (!TextUtils.isEmpty(user_feeling)) {
            content.visibility = View.VISIBLE
            val application = Iapplication.getInstance()
            content.setSpanText(application.delyHander, user_feeling, true)
        } else {
            content.visibility = View.INVISIBLE
        }

        tv_date.text = Utils.getPostTime(context, userPostFeedBean.time)
        val imgs = userPostFeedBean.imgs
        // A fresh list is created for each row so that images from a previously bound row never
        // carry over.
        banners = ArrayList()
        LogUtil.d(TAG, "list size:" + list.size + " imgs size:" + imgs.size + " postType:" + userPostFeedBean.postType)
        when (userPostFeedBean.postType) {
            1 -> {
                banner.visibility = if (imgs.isEmpty()) View.GONE else View.VISIBLE
                voice_layoutYY.visibility = View.GONE
                rl_video.visibility = View.GONE
                for (postMediaBean in imgs) {
                    val bannerBean = BannerBean()
                    var path = postMediaBean.uri
                    val cate = postMediaBean.sourceCate
                    val bucket = postMediaBean.bucket
                    LogUtil.d(TAG,
                        "imgs path:$path and sourceCate is: $cate and bucket is: $bucket")
                    val url: String
                    // sourceCate 1 builds the address through S3OSSHelper with the app's OSS
                    // client and the item's bucket. Any other value appends the uri to the fixed
                    // host prefix.
                    if (cate == 1) {
                        //oss
                        val client = Iapplication.getInstance().ossClient
                        val s3OSSHelper = S3OSSHelper.getInstance()
                        url = s3OSSHelper.getOssUrl(client, path, bucket)
                    } else {
                        url = "https://media-bucket.example/$path"
                    }
                    bannerBean.imgUrl = url
                    if(null!=banners) banners?.add(bannerBean)
                    // setBanner runs after every add, so a post with three images calls it three
                    // times with one, two and then three entries; the last call carries the full
                    // list.
                    banner.setBanner(banners!!)
                }
            }
            2 -> {
                // Builds a 300 ms cross-fade used for the video preview transition.
                var factory = DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true)
                    .build()
                banner.visibility = View.GONE
                voice_layoutYY.visibility = View.GONE
                rl_video.visibility = View.VISIBLE
                for (postMediaBean in imgs) {
                    // Video items read imagePath rather than uri, unlike the image branch.
                    var videoPath = postMediaBean.imagePath
                    val sourceCate = postMediaBean.sourceCate
                    val bucket = postMediaBean.bucket
                    LogUtil.d(TAG,
                        "video path:" + videoPath + " and sourceCate is: " + sourceCate + " and bucket is: " + bucket)
                    val url: String
                    if (sourceCate == 1) {
                        //oss
                        val client = Iapplication.getInstance().ossClient
                        val s3OSSHelper = S3OSSHelper.getInstance()
                        url = s3OSSHelper.getOssUrl(client, videoPath, bucket)
                    } else {
                        url = "https://media-bucket.example/$videoPath"
                    }
                    // Each item loads into the same iv_video, so with several items the last load
                    // wins. The target is produced by calculateImageView from 200 and 150 dp, the
                    // screen width minus 89 dp, 139 dp and the view.
                    Glide.with(context)
                        .load(OssGlideUrl(url))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .transition(DrawableTransitionOptions.with(factory))
                        .error(R.drawable.loding_error)
                        .into(
                            SizeUtils.getInstance().calculateImageView(
                                SizeUtils.getInstance().dip2px(context, 200f),
                                SizeUtils.getInstance().dip2px(context, 150f),
                                ScreenUtils.getScreenWidth() - com.blankj.utilcode.util.SizeUtils.dp2px(89f),
                                SizeUtils.getInstance().dip2px(context, 139f),
                                iv_video
                            )
                        )
                }
            }
            3 -> {
                banner.visibility = View.GONE
                voice_layoutYY.visibility = View.VISIBLE
                rl_video.visibility = View.GONE
                // Each item overwrites the duration text, so the time of the last item is the one
                // displayed, followed by a fixed suffix character.
                for (postMediaBean: PostMediaBean in imgs) {
                    val voiceTime = postMediaBean.time
                    LogUtil.d(TAG, "voice time is: $voiceTime")
                    tvVoiceTime.text = "$voiceTime\u301e"
                }
            }
            else -> {
                // Unknown post types hide all three media areas so a recycled row shows no
                // leftover media.
                banner.visibility = View.GONE
                voice_layoutYY.visibility = View.GONE
                rl_video.visibility = View.GONE
            }
        }
    }
}
