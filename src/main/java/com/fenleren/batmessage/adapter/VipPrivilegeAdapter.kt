/*
 * Displays VIP privileges as rows with an icon taken from a drawable resource id and a caption,
 * and forwards row clicks with their position to an optional listener.
 */
package com.fenleren.batmessage.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenleren.batlibrary.bean.responsebean.VipPrivilegeRep
import com.fenleren.batmessage.R
import com.fenleren.batmessage.rv.BaseViewHolder
import com.fenleren.batmessage.rv.OnItemClickListener

class VipPrivilegeAdapter(private val context: Context, private var list: MutableList<VipPrivilegeRep>) : RecyclerView.Adapter<BaseViewHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private var onItemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // Passing parent with attachToRoot false lets the layout parameters from the XML apply
        // while RecyclerView attaches the view itself.
        val itemView = inflater.inflate(R.layout.vip_privilege_item_layout, parent, false)
        return BaseViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val imgLogo = holder.getView(R.id.img_logo) as ImageView
        val tvTitle = holder.getView(R.id.tv_title) as TextView
        // The click handler is set again on every bind, replacing the one from the holder's
        // previous item, and captures the position as it was at bind time.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // With no listener registered, row clicks are ignored.
                if (onItemClickListener != null) {
                    onItemClickListener?.onItemClick(view, position)
                }
            }
        })
        val vipPrivilegeRep = list[position]
        // logoId must be a valid drawable resource id for setImageResource.
        imgLogo.setImageResource(vipPrivilegeRep.logoId)
        tvTitle.text=vipPrivilegeRep.logoName


    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }
}
