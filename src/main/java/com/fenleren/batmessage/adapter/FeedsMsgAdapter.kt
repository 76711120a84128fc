/*
 * Renders a feed of user posts: each row shows the poster's avatar, the post text, a formatted
 * post time and the first attached media item. An avatar that looks like a web URL is loaded by
 * Glide with a circle crop. Any other avatar goes to RingHeadNetWork, whose asynchronous callback
 * is checked against a tag stored on the image view, so a recycled row only takes its own result.
 * Tapping a row opens FeedsDetailActivity for that post. The whole bind runs inside a try block,
 * so an exception leaves that row partly bound and is only printed.
 */
package com.fenleren.batmessage.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.text.TextUtils
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batlibrary.utils.S3OSSHelper
import com.fenleren.batmessage.R
import com.fenleren.batmessage.activity.feeds.FeedsDetailActivity
import com.fenleren.batmessage.applicatioin.Iapplication
import com.fenleren.batmessage.glide.OssGlideUrl
import com.fenleren.batmessage.rv.BaseViewHolder
import com.fenleren.batmessage.utils.Utils
import com.fenleren.data.sql.sqlbean.UserPostFeedBean
import com.fenleren.picturevideoviewer.show.view.RingBean
import com.fenleren.picturevideoviewer.show.view.RingHeadNetWork

/**
 * context must be an Activity whenever a row takes the RingHeadNetWork path, because those
 * callbacks cast it to post work to the UI thread.
 */
class FeedsMsgAdapter(private val context: Context, private val list: List<UserPostFeedBean>) : RecyclerView.Adapter<BaseViewHolder>() {
    private val inflater: LayoutInflater
    private val TAG = "FeedsMsgAdapter"

    init {
        inflater = LayoutInflater.from(context)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val v = inflater.inflate( R.layout.friend_msg_item_layout, parent, false)
        return BaseViewHolder(v)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(baseViewHolder: BaseViewHolder, position: Int) {

        try {
            val ivHead = baseViewHolder.getView(R.id.iv_head) as ImageView
            val content = baseViewHolder.getView(R.id.content_tv) as TextView
            val mediaIv = baseViewHolder.getView(R.id.lattice_iv) as ImageView
            val time_content = baseViewHolder.getView(R.id.time_content) as TextView
            val ll = baseViewHolder.getView(R.id.ll) as LinearLayout
            ll.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {

                    // The position is captured at bind time, so this check keeps a tap from
                    // reading past the end of a list that has since shrunk.
                    if (list.size > position) {
                        val intent = Intent(context, FeedsDetailActivity::class.java)
                        val bean = list[position]
                        val uid = bean.uid
                        val postId = bean.postID
                        val isLike = bean.isLike
                        // The detail screen gets postId, isLike and uid from the tapped bean, plus
                        // a fixed type of 1.
                        intent.putExtra("postId", postId)
                        intent.putExtra("isLike", isLike)
                        intent.putExtra("uid", uid)
                        intent.putExtra("type", 1)
                        AppManager.getAppManager().simpleStartActivity(context, intent)
                    }

                }
            })

            val bean = list[position]

            val text = bean.content

            // Empty content clears the view's text.
            if (!TextUtils.isEmpty(text)) {
                content.text = text
            } else {
                content.text = ""
            }
            val time = bean.time
            time_content.text = Utils.getPostTime(context, time)

            if (!Patterns.WEB_URL.matcher(bean.avatar).matches() && !URLUtil.isValidUrl(bean.avatar)){
                val ringBean = RingBean()
                ringBean.name = bean.nickName
                ringBean.avater = bean.avatar
                ringBean.type = 1
                // The tag is the avatar followed by the nickname. Both callbacks compare their own
                // tag with this one, ignoring case, and drop the result if the row has since been
                // bound to someone else.
                ivHead.tag = bean.avatar + bean.nickName
                // Clears any Glide load still pending on this recycled view, so an earlier URL
                // avatar cannot overwrite the ring avatar.
                Glide.with(context).clear(ivHead)


                // The view's current height is passed as the size, and it is 0 until the view has
                // been laid out.
                RingHeadNetWork.getInstence().getBitmap(ringBean, ivHead.height, object : RingHeadNetWork.BitmapListener{
                    // Falls back to the logo1 image only if the view still carries the same tag.
                    override fun onError(tag: String) {
                        (context as Activity).runOnUiThread(object : Runnable{
                            override fun run() {
                                if (tag.equals(ivHead.tag.toString(), true)){
                                    ivHead.setImageResource(R.mipmap.logo1)
                                }
                            }

                        })
                    }

                    // A null bitmap leaves whatever the view already shows.
                    override fun onListenerOk(tag: String, bitmap: Bitmap?) {
                        (context as Activity).runOnUiThread(object : Runnable {
                            override fun run() {
                                if (tag.equals(ivHead.tag.toString(), true)){
                                    if (bitmap != null) {
                                        ivHead.setImageBitmap(bitmap)
                                    }
                                }
                            }

                        })
                    }

                })
            }else{
                // Setting the tag to empty makes any pending RingHeadNetWork callback with a
                // non-empty tag fail its match, so it cannot replace this Glide avatar.
                ivHead.tag = ""
                // Glide first shows a half-size thumbnail and then the full image, both cropped to
                // a circle.
                Glide.with(context)
                        .load(bean.avatar)
                        .apply(RequestOptions.bitmapTransform(CircleCrop()))
                        .thumbnail(0.5f)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(ivHead)
            }

            val videoBeans = bean.imgs

            // Only the first media item is shown, even if the post has more.
            if (videoBeans.isNotEmpty()) {

                val videoBean = videoBeans[0]
                val sourceCate = videoBean.sourceCate
                val bucket = videoBean.bucket
                LogUtil.d(TAG,"sourceCate is: " + sourceCate + " and bucket is: " + bucket)
                mediaIv.visibility = View.VISIBLE
                var mediaUrl = ""
                // Here mediaType 1 always uses uri and 2 uses imagePath; any other type leaves the
                // key empty.
                when (videoBean.mediaType) {
                    1 -> mediaUrl = videoBean.uri
                    2 -> mediaUrl = videoBean.imagePath
                }
                val url = if (sourceCate == 1){
                    S3OSSHelper.getInstance().getOssUrl(Iapplication.getInstance().getOssClient(), mediaUrl, bucket)
                }else{
                    "https://media-store.example/${mediaUrl}"
                }
                LogUtil.d(TAG,"onBindViewHolder::url is: $url")

                // override decodes the image at the bean's wight and height, each converted to
                // Int, as the target size in pixels.
                Glide.with(context)
                        .load(OssGlideUrl(url))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .override(videoBean.wight.toInt(), videoBean.height.toInt())
                        .into(mediaIv)
            } else {
                // Cancels any load from an earlier binding of this view before hiding it, so a
                // late result cannot appear in a post without media.
                Glide.with(context).clear(mediaIv)
                mediaIv.visibility = View.GONE
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
