/*
 * Shows media grouped by date. Each outer row has a date header and a nested four-column grid
 * driven by ChooseImgVideoNextAdapter. The encryption and setting flags pass straight into every
 * nested adapter. Check events from any grid are forwarded unchanged to the one listener set here,
 * so the caller gets a single stream of events for all groups.
 */
package com.fenleren.batmessage.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenleren.batlibrary.bean.chatbean.FileInfoBean
import com.fenleren.batlibrary.bean.responsebean.ChooseImgVideoBean
import com.fenleren.batmessage.R
import com.fenleren.batmessage.rv.BaseViewHolder
import com.fenleren.batmessage.utils.SizeUtils
import com.fenleren.batmessage.view.GridDecoration

class ChooseImgVideoAdapter(private val context: Context, private val list: List<ChooseImgVideoBean>,
                            private val isEncry: Boolean, private val isSetting: Boolean):RecyclerView.Adapter<BaseViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private var isDivider: Boolean = true
    private var listener: OnCheckFileListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val v: View = inflater.inflate(R.layout.choose_img_video_item, parent, false)
        return BaseViewHolder(v)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val date = holder.getView(R.id.tv_date) as TextView
        val rv_choose_img = holder.getView(R.id.rv_choose_img) as RecyclerView

        val chooseImgVideoBean = list[position]
        date.text = chooseImgVideoBean.date
        // Set on every bind; the grid has 4 columns no matter how many items the group holds.
        rv_choose_img.layoutManager = GridLayoutManager(context, 4)
        // A recycled inner RecyclerView keeps its decorations, so checking the count stops a
        // second 2dp white divider from being stacked on each rebind.
        if (isDivider && rv_choose_img.itemDecorationCount == 0){
            rv_choose_img.addItemDecoration(GridDecoration(context,
                SizeUtils.getInstance().dip2px(context, 2f), R.color.white))
        }
        // A new inner adapter, with its own empty checked list, is built on every bind. The
        // checkList passed upward therefore covers only the group whose item was tapped.
        val chooseImgVideoNextAdapter = ChooseImgVideoNextAdapter(
            context,
            chooseImgVideoBean.imgVideoBeans,
            isEncry, isSetting
        )
        rv_choose_img.adapter = chooseImgVideoNextAdapter
        chooseImgVideoNextAdapter.setOnCheckFileListener(object : ChooseImgVideoNextAdapter.OnCheckFileListener{
            override fun onCheck(
                checkList: List<FileInfoBean>,
                fileInfoBean: FileInfoBean,
                isChecked: Boolean
            ) {
                listener?.onCheck(checkList, fileInfoBean, isChecked)
            }

        })
    }

    fun setOnCheckFileListener(listener: OnCheckFileListener) {
        this.listener = listener
    }

    interface OnCheckFileListener{
        fun onCheck(checkList:@JvmSuppressWildcards List<FileInfoBean>, fileInfoBean : FileInfoBean, isChecked : Boolean)
    }

}
