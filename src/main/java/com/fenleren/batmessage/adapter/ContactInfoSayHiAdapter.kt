/*
 * Shows a list of ContactInfoSayHi entries in a RecyclerView, one row per entry, with the entry's
 * name and content in two TextViews. The view holder looks up both TextViews once when the row is
 * created, so binding only sets their text.
 */
package com.fenleren.batmessage.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fenleren.batmessage.R
import com.fenleren.batmessage.bean.ContactInfoSayHi

class ContactInfoSayHiAdapter(private var list: List<ContactInfoSayHi>)
    : RecyclerView.Adapter<ContactInfoSayHiAdapter.ContactInfoSayHiViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactInfoSayHiViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_contact_info_say_hi, parent, false)
        return ContactInfoSayHiAdapter.ContactInfoSayHiViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Reads the entry at the given position, which must lie between 0 and list.size - 1, the range
     * getItemCount reports.
     */
    override fun onBindViewHolder(holder: ContactInfoSayHiViewHolder, position: Int) {
        val bean = list[position]
        val context = holder.itemView.context
        holder.tvName.text = bean.name
        holder.tvContent.text = bean.content
    }

    class ContactInfoSayHiViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName: TextView = itemView.findViewById(R.id.tv_name)
        val tvContent: TextView = itemView.findViewById(R.id.tv_content)
    }

}
