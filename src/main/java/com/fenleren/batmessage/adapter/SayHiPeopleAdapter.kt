/*
 * Binds a list of SayHiPeople into rows showing an avatar, nickname, message, gender icon, time,
 * and either an accept button or an accepted label. onBindViewHolder fills the text directly and
 * hands the avatar, time and button state to private helpers. The avatar is loaded asynchronously
 * through RingHeadNetWork and applied only if the row still shows the same person. User actions go
 * out through HandleCallBack: accept gets the row position and the item, and onClick gets the item
 * alone.
 */
package com.fenleren.batmessage.adapter

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batlibrary.utils.SPUserKeyUtils
import com.fenleren.batmessage.R
import com.fenleren.batmessage.bean.SayHiPeople
import com.fenleren.batmessage.utils.DateTime
import com.fenleren.batmessage.utils.UserNameUtils
import com.fenleren.picturevideoviewer.show.view.RingBean
import com.fenleren.picturevideoviewer.show.view.RingHeadNetWork

class SayHiPeopleAdapter(private val list: List<SayHiPeople>, private val callBack: HandleCallBack) :
        RecyclerView.Adapter<SayHiPeopleAdapter.H>() {

    private val TAG = "SayHiPeopleAdapter"

    /**
     * Looks up each child view once, when the holder is created, so binding only assigns values.
     */
    class H : RecyclerView.ViewHolder {
        val ivAvatar: ImageView
        val tvName: TextView
        val tvMsg: TextView
        val tvTime: TextView
        val tvAccept: TextView
        val ivGender: ImageView
        val tvAccepted: TextView

        constructor(itemView: View) : super(itemView) {
            ivAvatar = itemView.findViewById(R.id.iv_avatar)
            tvName = itemView.findViewById(R.id.tv_name)
            tvMsg = itemView.findViewById(R.id.tv_msg)
            tvTime = itemView.findViewById(R.id.tv_time)
            tvAccept = itemView.findViewById(R.id.tv_accept)
            ivGender = itemView.findViewById(R.id.iv_gender)
            tvAccepted = itemView.findViewById(R.id.tv_accepted)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): H {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_say_hi_people, parent, false)
        return H(view)
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: H, position: Int) {
        val data = list[position]
        val context = holder.itemView.context

        setAvatar(holder, data)
        // Both branches set a name style, so a recycled row never keeps the style of the item it
        // showed before.
        if (data.isBestNum) {
            UserNameUtils.getInstance().setTextColorStyles(holder.tvName)
        } else {
            UserNameUtils.getInstance().setTextColorBlack(holder.tvName, context)
        }
        holder.tvName.text = data.mNickname

        // A null or empty message falls back to the Add_friend string formatted with the nickname.
        val msg = run {
            if (TextUtils.isEmpty(data.mMessage)) {

                String.format(context.resources.getString(R.string.Add_friend), data.mNickname)
            } else {
                data.mMessage
            }
        }
        holder.tvMsg.text = msg

        // Only gender 1 gets the male icon; every other value shows the female icon.
        if (data.gender == 1) {
            holder.ivGender.setImageResource(R.mipmap.ic_blue_male)
        } else {
            holder.ivGender.setImageResource(R.mipmap.ic_pink_female)
        }
        setTime(holder, data)

        if (context != null) {
            setBtnState(context, holder, data)
        }

        // The accept callback receives the position captured at this bind, along with the item.
        holder.tvAccept.setOnClickListener {
            callBack.accept(position, data)
        }
        holder.itemView.setOnClickListener {
            callBack.onClick(data)
        }
    }

    /**
     * An mStatus of 1 shows the accepted label and hides the button; any other value does the
     * reverse.
     */
    private fun setBtnState(context: Context, holder: H, data: SayHiPeople) {
        if (1 == data.mStatus) {
            holder.tvAccepted.visibility = View.VISIBLE
            holder.tvAccept.visibility = View.GONE
        } else {
            holder.tvAccepted.visibility = View.GONE
            holder.tvAccept.visibility = View.VISIBLE
        }
    }

    /**
     * mTime is parsed as a Long and shifted by the stored diffTime before DateTime formats it. For
     * example, "10000" with a diffTime of 3000 gives 7000. A result of 0 or less falls back to the
     * current time. A non-numeric mTime makes toLong throw NumberFormatException, and an empty
     * mTime shows no time.
     */
    private fun setTime(holder: H, data: SayHiPeople) {
        val time = run {
            if (!TextUtils.isEmpty(data.mTime)) {
                val diffTime = SPUserKeyUtils.getInstance().diffTime
                LogUtil.d(TAG, "time is: " + data.mTime + " and diffTime is: " + diffTime)
                var result = data.mTime?.toLong()?.minus(diffTime) ?: 0L
                if (result <= 0) {
                    result = System.currentTimeMillis()
                }
                DateTime.getInstens().getTimePoint(result)
            } else {
                ""
            }
        }
        holder.tvTime.text = time
    }

    /**
     * The tag is set to the avatar plus the nickname before the request. Each bind overwrites it,
     * so a reply that arrives after the holder was reused for another item fails the tag check and
     * is dropped. Replies are posted to the view, so the image is set on the UI thread.
     */
    private fun setAvatar(holder: H, data: SayHiPeople) {
        val avatar = data.mAvatar
        LogUtil.d(TAG, "setAvatar::avatar is: $avatar")
        val ringBean = RingBean()
        ringBean.name = data.mNickname
        ringBean.avater = avatar
        ringBean.type = 0

        holder.ivAvatar.tag = ringBean.avater + ringBean.name
        RingHeadNetWork.getInstence().getBitmap(
                ringBean,
                holder.ivAvatar.height,
                object : RingHeadNetWork.BitmapListener {
                    override fun onListenerOk(tag: String, bitmap: Bitmap?) {
                        holder.ivAvatar.post {
                            if (tag.equals(holder.ivAvatar.tag.toString(), ignoreCase = true)) {
                                // A successful reply with a null bitmap shows the default logo,
                                // the same as onError.
                                if (bitmap == null) {
                                    holder.ivAvatar.setImageResource(R.mipmap.logo1)
                                } else {
                                    holder.ivAvatar.setImageBitmap(bitmap)
                                }
                            }
                        }

                    }

                    override fun onError(tag: String) {
                        holder.ivAvatar.post {
                            if (tag.equals(holder.ivAvatar.tag.toString(), ignoreCase = true)) {
                                holder.ivAvatar.setImageResource(R.mipmap.logo1)
                            }
                        }

                    }


                })
    }

    interface HandleCallBack {
        fun accept(index: Int, data: SayHiPeople)

        fun onClick(data: SayHiPeople)
    }

}
