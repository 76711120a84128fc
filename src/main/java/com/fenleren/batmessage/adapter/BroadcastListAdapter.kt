/*
 * Lists broadcast groups, with each row showing the group name and a line built from its current
 * and maximum member counts. Taps and long presses on a row go to listeners that the caller
 * registers through the setters. Taps pass through one shared click listener that gets the row
 * index from the view's tag. Long presses capture the position when the row is bound.
 */
package com.fenleren.batmessage.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.fenleren.batlibrary.FontView.TMRTextView
import com.fenleren.batmessage.R
import com.fenleren.batmessage.rv.BaseViewHolder
import com.fenleren.batmessage.rv.OnItemClickListener
import com.fenleren.data.bean.BroadcastBean

class BroadcastListAdapter(private val context: Context, private val list: MutableList<BroadcastBean>) :
    RecyclerView.Adapter<BaseViewHolder?>() {
    private var onItemClickListener: OnItemClickListener? = null
    private val inflater: LayoutInflater
    /**
     * Overwritten on every bind, so it holds whichever item was bound last, not a selected one.
     */
    lateinit var broadcastBean: BroadcastBean
    private var myListener: MyOnLongClickListener? = null

    init {
        inflater = LayoutInflater.from(context)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view = inflater.inflate(R.layout.item_broadcast_list, parent, false)
        return BaseViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = holder.getView<LinearLayout>(R.id.item_ll)
        val tvBroadcastName = holder.getView<TMRTextView>(R.id.broadcast_name)
        val tvDescribe = holder.getView<TMRTextView>(R.id.describe_tv)
        broadcastBean = list[position]
        val userGroupInfo = broadcastBean.userGroupInfo
        tvBroadcastName.text = userGroupInfo.group_name
        val string =
            String.format(context.getString(R.string.describe_show), userGroupInfo.now_num, userGroupInfo.group_max_user)
        tvDescribe.text = string
        // The shared onclickListener reads this tag as the index, so it is set on every bind
        // before the click listener is attached.
        item.tag = position
        item.setOnLongClickListener {
            if (myListener != null) {
                myListener!!.myOnLongClickListener(position, item)
            }
            // Returning true consumes the long press even when no listener is set, so the click
            // listener does not also fire.
            true
        }
        item.setOnClickListener(onclickListener)
    }

    /**
     * One instance serves all rows, and only clicks on the view with id item_ll are passed on.
     */
    private val onclickListener = View.OnClickListener { v ->
        when (v.id) {
            R.id.item_ll -> if (onItemClickListener != null && onItemClickListener != null) {
                val index = v.tag as Int
                onItemClickListener!!.onItemClick(v, index)
            }
        }
    }

    fun setMyOnLongClickListener(listener: MyOnLongClickListener) {
        myListener = listener
    }

    interface MyOnLongClickListener {
        fun myOnLongClickListener(position: Int, view: View)
    }

    /**
     * After this call, bound rows still consume long presses, but no one is notified.
     */
    fun closeMyOnLongClickListener() {
        if (myListener != null) {
            myListener = null
        }
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    companion object {
        const val TAG = "BroadcastListAdapter"
    }
}
