/*
 * Shows a grid of post media thumbnails, each forced to an itemSize square and loaded with Glide.
 * onBindViewHolder picks a media path from each PostMediaBean according to its mediaType, builds a
 * full URL from it through S3OSSHelper when sourceCate is 1 or by appending it to a fixed media
 * host otherwise, and hides the item's progress bar once Glide finishes. Taps are passed to the
 * caller's IClickListener together with the whole list and the tapped position.
 */
package com.fenleren.batmessage.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batlibrary.utils.S3OSSHelper
import com.fenleren.batmessage.R
import com.fenleren.batmessage.applicatioin.Iapplication
import com.fenleren.batmessage.glide.OssGlideUrl
import com.fenleren.batmessage.rv.BaseViewHolder
import com.fenleren.data.sql.sqlbean.PostMediaBean

/**
 * itemSize is used as both width and height of every thumbnail, in pixels. list is held by
 * reference, so its size and order decide the items shown.
 */
class FeedsLatticeAdapter(private val context: Context, private val list: List<PostMediaBean>, private val itemSize: Int
                          , private val mIClickListener: IClickListener) : RecyclerView.Adapter<BaseViewHolder>() {
    private val TAG = "FeedsLatticeAdapter"
    private val inflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {

        val v = inflater.inflate( R.layout.friend_lattice_item_layout, null)
        return BaseViewHolder(v)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        var url = ""
        val imageView = holder.getView(R.id.lattice_iv) as ImageView
        val progressBar = holder.getView(R.id.progress) as ProgressBar
        // The layout params are replaced on every bind, so a view recycled from another position
        // still gets the itemSize square. RelativeLayout.LayoutParams assumes lattice_iv sits
        // inside a RelativeLayout.
        val params = RelativeLayout.LayoutParams(itemSize, itemSize)
        imageView.layoutParams = params
        val bean = list[position]
        val sourceCate = bean.sourceCate
        val bucket = bean.bucket
        LogUtil.d(TAG,"onBindViewHolder::itemSize is${itemSize} " +
                "and sourceCate is: " +
                sourceCate + " and bucket is: " + bucket)
        // mediaType 2 uses imagePath as it is, and 1 prefers imagePath but may fall back to uri.
        // Any other mediaType leaves url empty, so the request is built from an empty key.
        when (bean.mediaType) {
            2 -> url = bean.imagePath
            1 -> {
                val uri = bean.uri
                var videoPath = bean.imagePath
                LogUtil.d(TAG,"onBindViewHolder::uri is: $uri and imagePath is: $videoPath")
                // For example, an imagePath of "" or "thumbs/a.jpg" is replaced by uri, while
                // "public/a.jpg" is kept.
                if (TextUtils.isEmpty(videoPath) || !videoPath.startsWith("public/")) {
                    videoPath = uri
                }
                url = videoPath
            }
        }
        // The listener is set again on each bind and passes the position captured at bind time.
        imageView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mIClickListener.click(list, position)
            }

        })

        // sourceCate 1 asks S3OSSHelper for a URL built from the application's OSS client, the
        // media key and the bean's bucket. Every other value appends the key to a fixed host.
        val imageUrl = if (sourceCate == 1){
            S3OSSHelper.getInstance().getOssUrl(Iapplication.getInstance().ossClient, url, bucket)
        }else{
            "https://media-store.example/${url}"
        }
        LogUtil.d(TAG,"user image is: " + imageUrl)


        // Sets up a 300 ms cross-fade that also fades out the previous drawable while the new one
        // fades in.
        val factory = DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true).build()
        // The URL is wrapped in OssGlideUrl as the Glide model. DiskCacheStrategy.ALL caches both
        // the source and the transformed data, and loding_error is shown if the load fails.
        Glide.with(context)
                .load(OssGlideUrl(imageUrl))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transition(DrawableTransitionOptions.with(factory))
                .error(R.drawable.loding_error)
                .listener(object : RequestListener<Drawable> {
                    // Both callbacks hide the spinner and return false, so Glide still sets the
                    // loaded image or the error drawable itself.
                    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        progressBar.visibility = View.GONE
                        return false
                    }

                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                        progressBar.visibility = View.GONE
                        return false
                    }

                }).into(imageView)

    }

    /**
     * Implemented by the caller to handle taps. It receives the adapter's full list plus the
     * tapped index rather than a single item.
     */
    interface IClickListener {
        fun click(list: List<PostMediaBean>, position: Int)
    }
}
