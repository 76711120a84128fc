/*
 * Lists logged-in devices as SettingItemOne rows, each titled with the device's phoneName, and
 * reports row taps to a listener set from outside. Binding stores each row's position in the
 * view's tag and attaches one shared click listener, which reads the tag back to tell the outside
 * listener which device was tapped. Which dividers a row shows depends on where it sits in the
 * list.
 */
package com.fenleren.batmessage.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import batprotobuf.User

import com.fenleren.batmessage.R
import com.fenleren.batmessage.rv.BaseViewHolder
import com.fenleren.batmessage.rv.OnItemClickListener
import com.fenleren.batmessage.view.SettingItemOne

class DeviceManagementAdatper(private val context: Context, private val list: MutableList<User.login_device_info>) : RecyclerView.Adapter<BaseViewHolder>() {
    private val inflater: LayoutInflater
    private var onItemClickListener: OnItemClickListener? = null

    init {
        inflater = LayoutInflater.from(context)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view = inflater.inflate(R.layout.device_management_item_layout, parent, false)
        return BaseViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val settingOne = holder.getView(R.id.device_item) as SettingItemOne
        settingOne.tag = position
        settingOne.setOnClickListener(onClickListener)
        settingOne.setTitle(list[position].phoneName)
        // The last-row check runs first, so a list with one device shows only the bottom-most
        // divider (showDividerBm1). In a longer list, the first row shows top and bottom dividers,
        // and middle rows show only the bottom one.
        if (position == list.size - 1) {
            settingOne.showDividerTop(false)
            settingOne.showDividerBm(false)
            settingOne.showDividerBm1(true)
        } else if (position == 0) {
            settingOne.showDividerTop(true)
            settingOne.showDividerBm(true)
            settingOne.showDividerBm1(false)
        } else {
            settingOne.showDividerTop(false)
            settingOne.showDividerBm(true)
            settingOne.showDividerBm1(false)
        }
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    // The item position is stored in the view's tag
    private val onClickListener = View.OnClickListener { v ->
        if (onItemClickListener != null) {
            onItemClickListener?.onItemClick(v, v.tag as Int)
        }
    }
}
