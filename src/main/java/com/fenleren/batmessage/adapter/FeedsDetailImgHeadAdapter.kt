/*
 * Shows a feed's images as fixed-size tiles, loading each BannerBean.imgUrl through Glide into an
 * ImageView sized sizeWidth by sizeHeight pixels. Each row has a progress bar, which the Glide
 * listener hides whether loading succeeds or fails. Row taps are passed to a listener set from
 * outside, together with the bound position.
 */
package com.fenleren.batmessage.adapter

import android.content.Context
import android.graphics.drawable.Drawable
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
import com.fenleren.batlibrary.bean.responsebean.BannerBean
import com.fenleren.batmessage.R
import com.fenleren.batmessage.glide.OssGlideUrl
import com.fenleren.batmessage.rv.BaseViewHolder
import com.fenleren.batmessage.rv.OnItemClickListener

class FeedsDetailImgHeadAdapter(private val context: Context, private val list: List<BannerBean>,
                                private val sizeWidth: Int, private val sizeHeight: Int)
    : RecyclerView.Adapter<BaseViewHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private var onItemClickListener : OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view = inflater.inflate(R.layout.friend_detail_img_head_item_layout, null)
        return BaseViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val iv = holder.getView(R.id.iv) as ImageView
        val progressBar = holder.getView(R.id.progress) as ProgressBar
        // New layout params are set on every bind, so each tile takes exactly sizeWidth by
        // sizeHeight pixels whatever the layout file says.
        val layoutParams = RelativeLayout.LayoutParams(sizeWidth, sizeHeight)

        iv.layoutParams = layoutParams
        val bean = list[position]
        // A 300 ms cross-fade with cross-fading enabled, so the loaded image fades in over what
        // was shown before instead of appearing at once.
        val drawableCrossFadeFactory = DrawableCrossFadeFactory.Builder(300)
                .setCrossFadeEnabled(true)
                .build()
        // Requests the image at the tile's exact size and center-crops it. DiskCacheStrategy.ALL
        // caches both the source and the transformed data on disk. On failure, loding_error is
        // shown.
        Glide.with(context)
                .load(OssGlideUrl(bean.imgUrl))
                .transition(DrawableTransitionOptions.with(drawableCrossFadeFactory))
                .override(sizeWidth, sizeHeight)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.loding_error)
                .centerCrop()
                .listener(object : RequestListener<Drawable> {
                    // Returning false lets Glide go on to show the error drawable. The listener
                    // itself only hides the progress bar.
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                        progressBar.visibility = View.GONE
                        return false
                    }

                    // Returning false lets Glide put the drawable into the view itself, with the
                    // cross-fade applied.
                    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                        progressBar.visibility = View.GONE
                        return false
                    }
                })
                .into(iv)
        holder.itemView.setOnClickListener { v ->
            if (onItemClickListener != null) {
                onItemClickListener?.onItemClick(v, position)
            }
        }
    }

    fun setOnItemClickListener(onItemClickListener : OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }
}
