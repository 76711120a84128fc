/*
 * Shows VIP options as single-choice rows whose selected look mirrors each item's isSelected flag,
 * so the choice lives in the list items rather than in the views. A click on an unflagged row
 * first calls the optional item listener, then moves the flag from the previously flagged item to
 * the clicked one and asks RecyclerView to rebind both rows, which redraws them from the flags.
 * selectVip reads the same flags to report the current choice.
 */
package com.fenleren.batmessage.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenleren.batlibrary.bean.responsebean.VipRep
import com.fenleren.batmessage.R
import com.fenleren.batmessage.rv.BaseViewHolder
import com.fenleren.batmessage.rv.OnItemClickListener

class VipItemAdapter(private val context: Context, private var list: MutableList<VipRep>) : RecyclerView.Adapter<BaseViewHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private var onItemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val itemView = inflater.inflate(R.layout.vip_item_layout, null)
        return BaseViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Index of the row chosen before the latest click. It is read from the items' flags when a row
     * is clicked, and is -1 when no row is chosen.
     */
    private  var prePos:Int=0
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val llContent : LinearLayout  = holder.getView(R.id.ll_content)
        val viewTitle = holder.getView(R.id.tv_title) as TextView
        val dividerLeft = holder.getView<View>(R.id.divider_left)
        val dividerRight = holder.getView<View>(R.id.divider_right)
        // Only the first row shows the left divider; every other row, including the last, shows
        // just the right one, and a one-item list takes the first branch.
        if (position == 0) {
            dividerLeft.visibility = View.VISIBLE
            dividerRight.visibility = View.VISIBLE
        } else if (position == list.size - 1) {
            dividerLeft.visibility = View.GONE
            dividerRight.visibility = View.VISIBLE
        } else {
            dividerLeft.visibility = View.GONE
            dividerRight.visibility = View.VISIBLE
        }
        val vipRep = list[position]
        // Rebinding after notifyItemChanged passes through here, so this line is what finally
        // redraws both rows from their flags.
        llContent.isSelected = vipRep.isSelected

        viewTitle.text = vipRep.title

        llContent.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The previous row is searched for on each click instead of trusting the field;
                // for example, with index 2 flagged and row 5 clicked, prePos becomes 2, then 2 is
                // cleared, 5 is set and both are rebound.
                prePos = list.indexOfFirst { it.isSelected }
                // Clicking the row that is already flagged does nothing, and the listener is not
                // called.
                if (prePos!=position){
                    if (onItemClickListener != null) {
                        // The listener runs before the flags move, so selectVip called inside it
                        // still returns the earlier choice.
                        onItemClickListener?.onItemClick(view, position)
                    }

                    // indexOfFirst gives -1 when nothing is flagged, and this check keeps that
                    // from being used as a list index.
                    if (prePos >= 0) {
                        list[prePos].isSelected = false
                        llContent.isSelected = vipRep.isSelected
                        notifyItemChanged(prePos)
                    }
                    list[position].isSelected = true
                    llContent.isSelected = vipRep.isSelected
                    notifyItemChanged(position)
                    prePos = position
                }
            }
        })
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    /**
     * Returns the first flagged item in list order, or null when none is flagged or the list is
     * empty.
     */
    fun selectVip():VipRep?{//获取选中的vip
        var vipRep :VipRep?=null
        for (it in list) {
            if (it.isSelected){
                vipRep=it
                break
            }
        }
        return vipRep
    }
}
