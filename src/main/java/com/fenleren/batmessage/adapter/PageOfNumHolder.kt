package com.fenleren.batmessage.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.fenleren.batmessage.R
import com.fenleren.batmessage.bean.GoodIdBean
import com.fenleren.batmessage.utils.TcpRequestHelper
import com.fenleren.batmessage.widget.easyrecyclerview.adapter.BaseViewHolder

class PageOfNumHolder(parent: ViewGroup) : BaseViewHolder<GoodIdBean>(parent, R.layout.item_page_num) {
    private val goodNumTv: TextView = `$`(R.id.good_num)
    private val deleteImg: ImageView = `$`(R.id.delete)
    override fun setData(data: GoodIdBean?) {
        super.setData(data)
        val idNum = data?.bestNumber?.id
        if (data?.isDelete!!) {
            deleteImg.visibility = View.VISIBLE
        } else {
            deleteImg.visibility = View.GONE
        }
        goodNumTv.text = idNum.toString()
        deleteImg.setOnClickListener {
            TcpRequestHelper.getInstance().interestId(false,idNum!!)
        }
    }
}
