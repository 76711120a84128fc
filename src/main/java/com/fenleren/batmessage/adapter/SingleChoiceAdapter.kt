/*
 * Shows one page of a ModeBean list as icon-and-name tiles; currentIndex and pageSize, fixed at
 * construction, choose the page. getItemCount and onBindViewHolder use the same offset,
 * currentIndex * pageSize, so each position on the page maps into the full list. A tap hands the
 * full-list index, not the position on the page, to the OnItemClickListener set through
 * setOnItemClickListener.
 */
package com.fenleren.batmessage.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fenleren.batlibrary.bean.chatbean.ModeBean
import com.fenleren.batmessage.R
import com.fenleren.batmessage.rv.BaseViewHolder
import com.fenleren.batmessage.rv.OnItemClickListener

class SingleChoiceAdapter(
    private val context: Context,
    private val list: List<ModeBean>,
    private val currentIndex: Int,
    private val pageSize: Int
) : RecyclerView.Adapter<BaseViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private var onItemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view: View = inflater.inflate(R.layout.item_mode, parent, false)
        return BaseViewHolder(view)
    }

    override fun getItemCount(): Int {
        // The last page holds only the remainder. With 10 items and pageSize 8, page 1 gives 10 <=
        // 16, so 10 - 8 = 2 tiles; page 0 gives 10 <= 8, false, so a full 8.
        return if (list.size <= ((currentIndex + 1) * pageSize)) {
            list.size - (currentIndex * pageSize)
        } else {
            pageSize
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val newPhoto: ImageView = holder.getView(R.id.new_photoIv)
        val name: TextView = holder.getView(R.id.add_name)
        // Turns the position on the page into a list index; position 1 on page 1 with pageSize 8
        // reads list[9].
        val finalPos = position + ((currentIndex) * pageSize)
        val bean: ModeBean = list[finalPos]
        newPhoto.setImageResource(bean.resId)
        name.text = bean.name
        holder.itemView.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View) {
                if (this@SingleChoiceAdapter.onItemClickListener != null) {
                    // The listener gets finalPos, so callers can index the full list directly.
                    onItemClickListener?.onItemClick(v, finalPos)
                }
            }

        })
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    companion object {
        const val ADDRESS = "address"
        const val CAMERA = "camera"
        const val PICTURE = "picture"
        const val VIDEO = "video"
        const val CONTACT = "contact"
        const val FILE = "file"
        const val ENCRYFILE = "efile"
        const val CALL = "call"
        const val GIFT = "gift"
        const val TIMEMSG = "timeMsg"
    }
}
