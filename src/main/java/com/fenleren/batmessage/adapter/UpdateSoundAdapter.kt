/*
 * Lists SoundRep entries by name, with a check mark on the entry whose isSelected flag is set, and
 * lets one entry be chosen by tapping. selectPos mirrors the selected row and is set from the
 * list's flags when holders are created or selected rows are bound. Clicks keep the flags and
 * selectPos in step. Clicks also play the chosen sound through NotifyUtils. selectSound reads the
 * current choice back for the caller.
 */
package com.fenleren.batmessage.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenleren.batlibrary.bean.responsebean.SoundRep
import com.fenleren.batmessage.R
import com.fenleren.batmessage.rv.BaseViewHolder
import com.fenleren.batmessage.utils.notifyutils.NotifyUtils

class UpdateSoundAdapter(
    private var context: Context,
    private var list: List<SoundRep>

) : RecyclerView.Adapter<BaseViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * A value of -1 means no row is selected.
     */
    private var selectPos = -1


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // The scan stops at the first flagged entry, so if several entries start out selected, the
        // earliest one is taken.
        for (i in 0 until list.size) {
            if (list[i].isSelected) {
                selectPos = i
                break
            }
        }

        val view = inflater.inflate(R.layout.update_sound_item_layout, parent, false)
        return BaseViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val tv = holder.getView<TextView>(R.id.tv_title)
        val iv = holder.getView<ImageView>(R.id.select_task)
        val sound = list[position]
        tv.text = sound.soundName
        iv.visibility = if (sound.isSelected) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
        // Binding a flagged row also records it, so selectPos follows the list's flags even for
        // rows bound after the initial scan.
        if (sound.isSelected) {
            selectPos = position
        }

        holder.itemView.setOnClickListener {
            // Clicks do nothing when the selected row is clicked again. Any old row is cleared
            // and redrawn before the new one is marked, so only one row shows the check.
            if (selectPos != position) {
                if (selectPos != -1) {
                    list[selectPos].isSelected = false
                    notifyItemChanged(selectPos)
                }
                selectPos = position
                list[selectPos].isSelected = true
                notifyItemChanged(selectPos)
                // The sound is played only when the selection changes, since tapping the already
                // selected row skips this block.
                NotifyUtils.getInstance().startSoundPool(context, sound.soundName)
            }
        }
    }


    /**
     * Returns the selected sound's name, or an empty string when nothing is selected.
     */
    fun selectSound(): String {
        return if (selectPos != -1) {
            list[selectPos].soundName
        } else {
            ""
        }
    }


}
