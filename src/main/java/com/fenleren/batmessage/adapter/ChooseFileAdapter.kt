/*
 * Shows chat files as rows with an icon, a name, a size, a sender-and-time line, an encryption
 * badge and a checkbox, and tracks which files the user has ticked. onBindViewHolder fills each
 * row from the FileInfoBean at its position. It also wires a row click, but only when the context
 * is ChoseChatFileActivity, and that click toggles the bean's membership in checkList. Every
 * toggle is reported through OnCheckFileListener with the same mutable checkList instance, so the
 * receiver sees later changes too. The constructor flags apply to every row: encry shows the badge
 * and isSetting hides the checkboxes.
 */
package com.fenleren.batmessage.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenleren.batlibrary.bean.chatbean.FileInfoBean
import com.fenleren.batmessage.R
import com.fenleren.batmessage.activity.ChoseChatFileActivity
import com.fenleren.batmessage.rv.BaseViewHolder
import com.fenleren.batmessage.utils.Utils
import java.util.ArrayList

class ChooseFileAdapter(private var context: Context, private val list: List<FileInfoBean>, private val encry: Boolean, private val isSetting: Boolean)
    : RecyclerView.Adapter<BaseViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Ticked beans in click order. A row shows as checked when this list contains its bean under
     * FileInfoBean equality.
     */
    private var checkList: MutableList<FileInfoBean> = ArrayList()
    private var listener:ChooseFileAdapter.OnCheckFileListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val v: View = inflater.inflate(R.layout.item_chat_file, parent, false)
        return BaseViewHolder(v)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {

        val agree: CheckBox = holder.getView(R.id.agree_provision_chk)
        val fileImg = holder.getView(R.id.iv_fengmian) as ImageView
        val encryIv = holder.getView(R.id.encry) as ImageView
        val fileTitle = holder.getView(R.id.title_file_tv) as TextView
        val fileSize = holder.getView(R.id.fileSize_tv) as TextView
        val fileDescri = holder.getView(R.id.describe_tv) as TextView
        val item_ll = holder.getView(R.id.item_ll) as RelativeLayout

        val chooseFileBean = list[position]
        val title = String.format(context.getString(R.string.file_stitch), chooseFileBean.fileName, chooseFileBean.fileSuffix)
        fileTitle.text = title
        fileSize.text = Utils.getInstance().formetFileSize(chooseFileBean.fileSize)
        fileImg.setImageResource(Utils.getInstance().getFileIcon(chooseFileBean.fileSuffix))
        encryIv.visibility = if (encry) View.VISIBLE else View.GONE
        agree.visibility = if (isSetting) View.GONE else View.VISIBLE
        // Restored from checkList on every bind, because a recycled holder still shows the tick of
        // the row it last displayed.
        agree.isChecked = checkList.contains(chooseFileBean)

        val instance = Utils.getInstance()
        // Times after weeOfToday show as HH:mm. Times within the 86,400,000 ms (24*60*60*1000)
        // before it show the yesterday string. Anything older shows as dd/MM/yyyy.
        val time = if (chooseFileBean.time > instance.weeOfToday) {
            Utils.getInstance().formatTime(chooseFileBean.time, "HH:mm")
        } else if (chooseFileBean.time >= instance.weeOfToday - 24 * 60 * 60 * 1000) {
            context.getString(R.string.yesterday)
        } else {
            Utils.getInstance().formatTime(chooseFileBean.time, "dd/MM/yyyy")
        }
        val description = String.format(context.getString(R.string.from), chooseFileBean.from, time)
        fileDescri.text = description

        // Without that activity there is no selection count to check the limit against, so the
        // rows stay display-only.
        if (context !is ChoseChatFileActivity)
            return
        val activity = context as ChoseChatFileActivity
        item_ll.setOnClickListener {
            if(agree.isChecked){
                agree.isChecked = false
                checkList.remove(chooseFileBean)
            }else{
                agree.isChecked = true
                // The tick is shown first and undone if the activity already counts 10 or more
                // picks. In that case the bean is not added and the listener is told isChecked is
                // false.
                if(activity.selectNum() >= 10){
                    activity.toastShow(context.resources.getQuantityString(R.plurals.album_check_album_limit, 10, 10))
                    agree.isChecked = false
                }else{
                    checkList.add(chooseFileBean)
                }
            }
            listener?.onCheck(checkList, chooseFileBean, agree.isChecked)
        }
    }
    public fun setOnCheckFileListener(listener: OnCheckFileListener){
        this.listener = listener
    }

    interface OnCheckFileListener{
        public fun onCheck(checkList:MutableList<FileInfoBean>, fileInfoBean : FileInfoBean, isChecked : Boolean);
    }

}
