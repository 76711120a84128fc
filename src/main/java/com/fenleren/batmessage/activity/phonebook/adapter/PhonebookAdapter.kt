/*
 * Shows a list of Phonebook entries as RecyclerView rows, each with an avatar, a name and an
 * action label. Avatars that look like URLs load through Glide with a circle crop. Other avatars
 * are built by RingHeadNetWork in the background, and the ImageView tag is used to drop results
 * that arrive for a row that has since been recycled. Each entry's state chooses the label and
 * what a tap does: invite by SMS, do nothing, or open RequestAddFriendActivity.
 */
package com.fenleren.batmessage.activity.phonebook.adapter

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.text.TextUtils
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batlibrary.utils.SPUserUtils
import com.fenleren.batmessage.R
import com.fenleren.batmessage.activity.RequestAddFriendActivity
import com.fenleren.batmessage.utils.ThemeUtils
import com.fenleren.data.sql.sqlbean.Phonebook
import com.fenleren.picturevideoviewer.show.view.RingBean
import com.fenleren.picturevideoviewer.show.view.RingHeadNetWork

class PhonebookAdapter(
    val activity: Activity,
    val datas: MutableList<Phonebook>
)
    : RecyclerView.Adapter<PhonebookAdapter.Holder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_phonebook,
                parent,
                false
            )
        )
    }

    override fun getItemCount() = datas.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val data = datas[position]
        val context = holder.itemView.context
        var img = data.avatar
        if (img.isNullOrEmpty()) {
            // A missing avatar becomes a string from "1" to "5" that cycles with position
            // (position 7 gives 7 % 5 + 1 = "3"). Such a value is not a URL, so it always takes
            // the RingHeadNetWork branch.
            img = "${position % 5 + 1}"
        }

        //创建一个正则表达式对象
        val reg = Patterns.WEB_URL
        // Passing either check is enough for the value to be loaded as a URL.
        if(reg.matcher(img).matches() || URLUtil.isValidUrl(img)){
            // Resetting the tag means a late RingHeadNetWork callback from an earlier bind of this
            // recycled view no longer matches it, so that callback cannot replace the Glide image.
            holder.avatar.tag = ""
            Glide.with(context)
                .load(img)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .thumbnail(0.5f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.avatar)
        }else{
            var bean = RingBean()
            bean.name = data.phoneBookName
            bean.avater = img
            bean.type = 1
            // Both callbacks compare their tag with this value, ignoring case, before they change
            // the view. For example, avatar "3" and name "Ann" give "3Ann".
            holder.avatar.tag = bean.avater + data.phoneBookName
            // Cancels any Glide request still aimed at this view from an earlier URL bind, so it
            // cannot overwrite the placeholder or the generated bitmap.
            Glide.with(context).clear(holder.avatar)
            holder.avatar.setImageResource(R.mipmap.logo1)
            RingHeadNetWork.getInstence().getBitmap(bean, holder.avatar.height, object :
                RingHeadNetWork.BitmapListener {
                override fun onListenerOk(tag: String, bitmap: Bitmap?) {
                    // The view is changed only on the UI thread, whatever thread the listener is
                    // called on.
                    activity.runOnUiThread {
                        if (tag.equals(holder.avatar.tag.toString(), true)) {
                            if (bitmap != null) {
                                // If setting the bitmap runs out of memory, the error is only
                                // printed and the placeholder stays.
                                try {
                                    holder.avatar.setImageBitmap(bitmap)
                                } catch (e: OutOfMemoryError) {
                                    e.printStackTrace()
                                }                                }
                        }
                    }
                }

                override fun onError(tag: String) {
                    activity.runOnUiThread {
                        if (tag.equals(holder.avatar.tag.toString(), true)) {
                            holder.avatar.setImageResource(R.mipmap.logo1)
                        }
                    }
                }
            })
        }
        // Resolves the theme attribute to a colour resource, which is used only for the "Added"
        // label.
        val subTitleColor = ThemeUtils.getTypedValue(
            context.theme,
            R.attr.subTitleTextColor_808080_7a868c
        )
        holder.tvName.text = data.phoneBookName
        when(data.state){
            1->{
                holder.tvState.setText(R.string.Added)
                // A background of 0 clears the blue one this recycled view may still have from
                // another state.
                holder.tvState.setBackgroundResource(0)
                holder.tvState.setTextColor(context.resources.getColor(subTitleColor.resourceId))
            }
            0->{
                holder.tvState.setText(R.string.invite)
                holder.tvState.setBackgroundResource(R.drawable.bg_blue2f8afa_radius1)
                holder.tvState.setTextColor(Color.WHITE)
            }
            else->{
                holder.tvState.setText(R.string.add_friends)
                holder.tvState.setBackgroundResource(R.drawable.bg_blue2f8afa_radius1)
                holder.tvState.setTextColor(Color.WHITE)
            }
        }
        // The listener is replaced on every bind, so it always reads the state and fid of the
        // entry now shown in this row.
        holder.tvState.setOnClickListener {
            if(data.state == 0){
                // Passing null makes sendSMS fall back to its built-in invitation text.
                sendSMS(null)
            }else if(data.state == 1){
            }else{
                val intent = Intent(activity,RequestAddFriendActivity::class.java)
                intent.putExtra("fid",data.fid)
                AppManager.getAppManager().simpleStartActivity(activity,intent)
            }
        }
    }


    /**
     * Opens an SMS composer with no recipient. A null or empty body is replaced by two string
     * resources joined around the user's batMsgNub. Any exception while building or starting the
     * intent is printed and then ignored.
     */
    private fun sendSMS(smsBody: String?){
        try {
            var uri = Uri.parse("smsto:" )
            var intent = Intent(Intent.ACTION_SENDTO, uri)
            var content = smsBody
            if(TextUtils.isEmpty(smsBody)){
                content = "${activity.resources.getString(R.string.add_friend_by_eamil_1)}${SPUserUtils.getInstance().batMsgNub}${activity.resources.getString(R.string.add_friend_by_eamil_2)}"
            }
            intent.putExtra("sms_body", content);
            AppManager.getAppManager().simpleStartActivity(activity,intent)
        }catch (e : Exception){
            e.printStackTrace()
        }
    }

    /**
     * Looks up the three row views once per inflated row, so binds reuse them instead of searching
     * again.
     */
    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatar = itemView.findViewById<ImageView>(R.id.avatar)
        val tvName = itemView.findViewById<TextView>(R.id.tv_name)
        val tvState = itemView.findViewById<TextView>(R.id.tv_state)
    }
}
