/*
 * Shows a list of languages as pills, highlights those whose bean is marked selected, and hands
 * clicks to an OnItemClickListener. Selection state lives in the ChooseLangBean items, so changing
 * isSelect and rebinding a row moves the highlight. The text colour of unselected rows follows the
 * night-theme flag read from SPCommonUtils on each bind.
 */
package com.fenleren.batmessage.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.fenleren.batlibrary.utils.SPCommonUtils
import com.fenleren.batmessage.R
import com.fenleren.batmessage.bean.ChooseLangBean
import com.fenleren.batmessage.rv.BaseViewHolder
import com.fenleren.batmessage.rv.OnItemClickListener

class ChooseLangAdapter(private var context: Context, private val list: List<ChooseLangBean>): RecyclerView.Adapter<BaseViewHolder>() {
    companion object{
        const val TAG = "ChooseLangAdapter"
    }

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private var onItemClickListener: OnItemClickListener?  = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val v: View = inflater.inflate(R.layout.item_lang, parent, false)
        return BaseViewHolder(v)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {

        val lang_bg = holder.getView(R.id.lang_bg) as LinearLayout
        val lang_name = holder.getView(R.id.lang_name) as TextView

        val chooseLangBean = list[position]
        lang_name.text = chooseLangBean.langName
        // Selected rows get blue text and the bg_choose_gift background. Other rows get the gray
        // background and a theme-dependent colour: light gray at night and black otherwise.
        if (chooseLangBean.isSelect) {
            lang_bg.setBackgroundResource(R.drawable.bg_choose_gift)
            lang_name.setTextColor(ContextCompat.getColor(context, R.color.color_2b88fa))
        } else {
            lang_bg.setBackgroundResource(R.drawable.bg_lang_gray_gift)
            if (SPCommonUtils.getInstance().themeNight) {
                lang_name.setTextColor(ContextCompat.getColor(context, R.color.color_A6A6A6))
            } else {
                lang_name.setTextColor(ContextCompat.getColor(context, R.color.color_000000))
            }
        }

        // Reports the position this row was bound with, so the listener looks the item up by that
        // index in the same list.
        holder.itemView.setOnClickListener {
            onItemClickListener?.onItemClick(it, position)
        }
    }

    public fun setOnItemClickListener(onItemClickListener: OnItemClickListener){
        this.onItemClickListener = onItemClickListener
    }
}
