/*
 * Lists countries as single text rows, each showing the country name and number through the
 * country_space string. It tells a registered listener which position was tapped.
 */
package com.fenleren.batmessage.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fenleren.batlibrary.bean.responsebean.CountryRep
import com.fenleren.batmessage.R
import com.fenleren.batmessage.rv.BaseViewHolder
import com.fenleren.batmessage.rv.OnItemClickListener

/**
 * The list is only read here, and the adapter never changes it.
 */
class ChoiceCountryAdapter(private val activity: Activity, private val list: List<CountryRep>) :
    RecyclerView.Adapter<BaseViewHolder>() {
    private val inflater: LayoutInflater
    private var onItemClickListener: OnItemClickListener? = null

    init {
        inflater = LayoutInflater.from(activity)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view = inflater.inflate(R.layout.choice_country_item_layout, parent, false)
        return BaseViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val tvCountry = holder.getView<TextView>(R.id.tv_country)
        val rep = list[position]

        // getString fills country_space with countryName and then countryNum before the result is
        // passed on.
        val format = String.format(
            activity.getString(R.string.country_space, rep.countryName, rep.countryNum))

        tvCountry.text = format

        // The click handler captures the position at bind time, and taps do nothing when no
        // listener is set.
        holder.itemView.setOnClickListener { v ->
            if (onItemClickListener != null) {
                onItemClickListener?.onItemClick(v, position)

            }
        }
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }
}
