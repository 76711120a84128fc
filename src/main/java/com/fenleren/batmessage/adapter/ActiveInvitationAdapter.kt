/*
 * Binds invited users to RecyclerView rows, each with one avatar ImageView loaded in one of three
 * ways: a placeholder when avatar and nickname are both empty, a generated ring avatar when the
 * avatar is not a URL, or a circle-cropped Glide image otherwise. The view tag records which ring
 * request the row expects, so asynchronous results for a rebound row are discarded. The other
 * branches clear the tag to invalidate any pending ring result.
 */
package com.fenleren.batmessage.adapter

import android.app.Activity
import android.graphics.Bitmap
import android.text.TextUtils
import android.util.Patterns
import android.view.LayoutInflater
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.fenleren.batmessage.R
import com.fenleren.batmessage.bean.ActiveInvitedUserBean
import com.fenleren.batmessage.rv.BaseViewHolder
import com.fenleren.picturevideoviewer.show.view.RingBean
import com.fenleren.picturevideoviewer.show.view.RingHeadNetWork

class ActiveInvitationAdapter(var context: Activity, var list: List<ActiveInvitedUserBean>)
    : RecyclerView.Adapter<BaseViewHolder>() {
    /**
     * Created once from the Activity and reused for every row.
     */
    private var inflater: LayoutInflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        var view = inflater.inflate(R.layout.item_active_invitation, parent, false)
        return BaseViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val iv = holder.getView(R.id.iv) as ImageView
        val notifyUser = list[position].user

        // A null user makes both checks see null, which counts as empty, so it lands here.
        if (TextUtils.isEmpty(notifyUser?.avatar) && TextUtils.isEmpty(notifyUser?.nickName)) {
            iv.tag = ""
            iv.setImageResource(R.mipmap.circle)
        } else if (!Patterns.WEB_URL.matcher(notifyUser?.avatar.orEmpty()).matches() && !URLUtil.isValidUrl(notifyUser?.avatar)) {
            // 头像不是网络地址时，用昵称和头像生成环形头像
            val ringBean = RingBean()
            // Reached only when the avatar fails both Patterns.WEB_URL and URLUtil.isValidUrl;
            // passing either check sends it to Glide instead.
            ringBean.name = notifyUser?.nickName
            ringBean.avater = notifyUser?.avatar
            ringBean.type = 1
            // Concatenation turns a null part into the text "null", e.g. null avatar with nickname
            // "Ann" gives "nullAnn"; callbacks compare against this ignoring case.
            iv.tag = notifyUser?.avatar + notifyUser?.nickName
            RingHeadNetWork.getInstence()
                .getBitmap(ringBean, iv.height, object : RingHeadNetWork.BitmapListener {
                    override fun onListenerOk(tag: String, bitmap: Bitmap?) {
                        context.runOnUiThread(
                            Runnable {
                                if (tag.equals(
                                        iv.tag.toString(),
                                        ignoreCase = true
                                    )
                                ) {
                                    // A null bitmap leaves whatever image the view already shows.
                                    if (bitmap != null) {
                                        iv.setImageBitmap(bitmap)
                                    }
                                }
                            })
                    }

                    override fun onError(tag: String) {
                        context.runOnUiThread(
                            Runnable {
                                if (tag.equals(
                                        iv.tag.toString(),
                                        ignoreCase = true
                                    )
                                ) {
                                    // Failure shows the app logo, but only if the row still
                                    // expects this request.
                                    iv.setImageResource(R.mipmap.logo1)
                                }
                            })
                    }
                })
        } else {
            // Clearing the tag makes any ring result still in flight for this view fail its tag
            // check.
            iv.tag = ""
            Glide.with(context)
                .load(notifyUser?.avatar)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .thumbnail(0.5f)
                /*
                 *
                    All：既会缓存原始图像也会缓存转换后的图像。
                    NONE：不会缓存任何图像。
                    DATA：只会缓存原始图像。
                    RESOURCE：只会缓存转换后的图像。
                    AUTOMATIC：会自动对图片进行缓存策略，默认选项。
                 */
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(iv)
        }
    }


}
