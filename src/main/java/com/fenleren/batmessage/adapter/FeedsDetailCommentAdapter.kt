/*
 * Shows the replies on a feed detail screen, one row per ReplyBean, with avatar, name, time and
 * comment text. Binding sends clicks and long-clicks on the text to listeners set from outside,
 * and avatar taps open ContactInfoActivity for any user other than the signed-in one. A reply
 * aimed at someone is rewritten as a reply prefix plus that person's name, with the name colored.
 * Other replies go through FoldTextView.setSpanText. The context is cast to Activity for the
 * avatar view, so the adapter must be built with an Activity.
 */
package com.fenleren.batmessage.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fenleren.batlibrary.bean.responsebean.ReplyBean
import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batlibrary.utils.SPUserUtils
import com.fenleren.batmessage.R
import com.fenleren.batmessage.activity.ContactInfoActivity
import com.fenleren.batmessage.applicatioin.Iapplication
import com.fenleren.batmessage.rv.BaseViewHolder
import com.fenleren.batmessage.rv.OnItemClickListener
import com.fenleren.batmessage.rv.OnItemLongClickListener
import com.fenleren.batmessage.utils.UserNameUtils
import com.fenleren.batmessage.utils.Utils
import com.fenleren.batmessage.view.BatAvatarView
import com.fenleren.batmessage.widget.FoldTextView

class FeedsDetailCommentAdapter(
        private var context: Context,
        private var list: MutableList<ReplyBean>,
        private var uiMark: Int
) : RecyclerView.Adapter<BaseViewHolder>() {
    private val inflater: LayoutInflater
    private var onItemClickListener: OnItemClickListener? = null
    private var onItemLongClickListener: OnItemLongClickListener? = null

    init {
        inflater = LayoutInflater.from(context)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view = inflater.inflate(R.layout.friend_detail_comment_item_layout, parent, false)
        return BaseViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        LogUtil.d(TAG, "onBindViewHolder is start position:$position")
        val headImg = holder.getView(R.id.iv_head) as BatAvatarView
        val nameTv = holder.getView(R.id.tv_name) as TextView
        val dateTv = holder.getView(R.id.tv_date) as TextView
        val contentTv = holder.getView(R.id.tv_content) as FoldTextView
        val plusIv = holder.getView(R.id.show_plus_iv) as ImageView

        // The long-click handler returns false, so the event is not consumed, and Android may
        // still deliver the normal click to onItemClickListener when the finger lifts. Both
        // handlers use the position captured at bind time.
        contentTv.setOnLongClickListener { view ->
            onItemLongClickListener?.onItemLongClick(view, position)
            false
        }
        contentTv.setOnClickListener {
            onItemClickListener?.onItemClick(it, position)
        }

        val replyBean = list[position]
        headImg.setOnClickListener {
            var bid = replyBean.uid
            // Tapping your own avatar does nothing. Other users' profiles open with fid set to the
            // replier's uid and isPay set to true.
            if (bid != SPUserUtils.getInstance().uid) {
                val intent = Intent(context, ContactInfoActivity::class.java)
                intent.putExtra("fid", bid)
                intent.putExtra("isPay", true)
                AppManager.getAppManager().simpleStartActivity(context, intent)
            }
        }
        // The plus badge shows for any nonzero plusStep.
        if (replyBean.plusStep == 0) {
            plusIv.visibility = View.GONE
        } else {
            plusIv.visibility = View.VISIBLE
        }
        nameTv.text = replyBean.nickname
        if (replyBean.isBestNum) {
            //靓号的名字使用特殊颜色样式
            UserNameUtils.getInstance().setTextColorStyles(nameTv)
        } else {
            UserNameUtils.getInstance().setTextColorBlack(nameTv, context)
        }
        dateTv.text = replyBean.time
        var content = replyBean.content

        if (!TextUtils.isEmpty(content)) {
            var replyName = replyBean.replyName
            if (!TextUtils.isEmpty(replyName)) {
                var replyUid = replyBean.replyFid
                // When the reply targets the signed-in user, the stored name is swapped for the
                // reply_to_you string before the colored range is measured, so the span covers the
                // swapped text.
                if (replyUid == SPUserUtils.getInstance().uid) {
                    replyName = context.resources.getString(R.string.reply_to_you)
                }
                // Builds "<reply> <name>:<content>" and colors only the name. For example, if the
                // reply string has 2 characters, placeHolder has 3, so a 4-character name spans
                // indices 3 to 7 (end exclusive). The prefix, colon and body stay uncolored.
                val placeHolder = context.resources.getString(R.string.reply) + " "
                val start = placeHolder.length
                val end = start + replyName.length
                content = placeHolder + "$replyName:$content"
                val spanableInfo = SpannableString(content)
                spanableInfo.setSpan(ForegroundColorSpan(Color.parseColor("#2F8AFA")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                contentTv.text = spanableInfo
            } else {
                contentTv.setSpanText(Iapplication.getInstance().delyHander, content, true)
            }
        } else {
            // Null or empty content clears the text, so a recycled row does not keep the previous
            // reply's text.
            contentTv.text = ""
        }

        val layoutParams = headImg.layoutParams as RelativeLayout.LayoutParams
        if (TextUtils.isEmpty(replyBean.plusCircle)) {
            layoutParams.marginStart = Utils.getInstance().dip2px(context, 0f)
            layoutParams.marginEnd = Utils.getInstance().dip2px(context, 0f)
        } else {
            layoutParams.marginStart = Utils.getInstance().dip2px(context, 0f)
            layoutParams.marginEnd = Utils.getInstance().dip2px(context, 0f)
        }
        headImg.showAvatar(replyBean.avatar, replyBean.nickname, context as Activity, replyBean.plusCircle)
    }

    fun setOnItemLongClickListener(onItemLongClickListener: OnItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    companion object {
        const val TAG = "FeedsDetailCommentAdapter"
    }
}
