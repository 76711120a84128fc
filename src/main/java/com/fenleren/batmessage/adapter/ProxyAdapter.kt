/*
 * Shows ProxyBean rows in a RecyclerView, each with the proxy's IP, a status text and icon, an
 * optional ping time, and dividers that depend on where the row sits in the list. onBindViewHolder
 * derives all of a row's look from its bean, so a row changes only when its bean is updated and
 * the row is rebound. A tap becomes onCheckedChange(old, new) on the registered listener, where
 * old is selectedPos, and the adapter changes selectedPos only through updateSelectedPos. A long
 * press opens a ProxyItemPop and forwards the chosen action as seeDetails or onDeleteItem.
 */
package com.fenleren.batmessage.adapter

import android.app.Activity
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batmessage.R
import com.fenleren.batmessage.rv.BaseViewHolder
import com.fenleren.batmessage.view.pop.ProxyItemPop
import com.fenleren.data.sql.sqlbean.ProxyBean

class ProxyAdapter(var context: Activity, var list: List<ProxyBean>) :
        RecyclerView.Adapter<BaseViewHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private var onProxyItemListener: OnProxyItemListener? = null
    /**
     * The index a tapped row is compared with. It starts at -1, so the first tap on any row
     * reports oldPos -1.
     */
    private var selectedPos = -1

    companion object {
        const val TAG = "ProxyAdapter"
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view = inflater.inflate(R.layout.proxy_item_layout, parent, false)
        return BaseViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val tvTitle: TextView = holder.getView(R.id.tv_title)
        val ivStatus: ImageView =
                holder.getView(R.id.iv_status)
        val tvStatus: TextView =
                holder.getView(R.id.tv_status)
        val tvTime: TextView =
                holder.getView(R.id.tv_time)
        val divider: View =
                holder.getView(R.id.divider_top)
        val bottomDivider: View = holder.getView(R.id.divider_bm)
        val lastDivider: View = holder.getView(R.id.divider_bm1)
        // The top divider shows only on row 0, and the last row swaps the bottom divider for
        // lastDivider. With one item, row 0 is also the last row, so it gets both the top divider
        // and lastDivider.
        if (position == list.size - 1) {
            if (position == 0) {
                divider.visibility = View.VISIBLE
            } else {
                divider.visibility = View.GONE
            }
            bottomDivider.visibility = View.GONE
            lastDivider.visibility = View.VISIBLE
        } else {
            if (position == 0) {
                divider.visibility = View.VISIBLE
            } else {
                divider.visibility = View.GONE
            }
            bottomDivider.visibility = View.VISIBLE
            lastDivider.visibility = View.GONE
        }
        val proxyBean = list[position]

        val connectState = proxyBean.connectState
        val available = proxyBean.isAvailable
        val isCheck = proxyBean.isCheck
        LogUtil.d(TAG, "connectState is: $connectState and available is: $available and check state is: $isCheck")
        tvTitle.text = proxyBean.ip
        tvStatus.isSelected = isCheck
        // 连接状态在第一
        if (isCheck) {
            ivStatus.visibility = View.VISIBLE
            if (connectState == 1) {
                tvStatus.text = context.getString(R.string.connecting)
            } else if (connectState == 2) {
                tvStatus.text = context.getString(R.string.connected)
            } else if (connectState == 3) {
                tvStatus.text = context.getString(R.string.connect_fail)
            } else {
                tvStatus.text = ""
            }
        } else {
            ivStatus.visibility = View.INVISIBLE
        }

        // Unchecked rows take their status from the ping result: the ping label before any ping,
        // then available or unavailable. The time is shown only for a pinged, available proxy, and
        // a delay of 0 or less prints the check-failed text instead of, say, "0ms".
        if (!proxyBean.isPinged) {
            if (!isCheck) {
                tvStatus.text = context.getString(R.string.ping)
            }
            tvTime.visibility = View.INVISIBLE
        } else {
            if (available) {
                if (!isCheck) {
                    tvStatus.text = context.getString(R.string.available)
                }
                tvTime.visibility = View.VISIBLE
                val delayTime = proxyBean.delayTime
                if (delayTime <= 0) {
                    tvTime.text = "Ping:" + context.getString(R.string.check_ping_fail)
                } else {
                    tvTime.text = "Ping:" + delayTime + "ms"
                }
            } else {
                if (!isCheck) {
                    tvStatus.text = context.getString(R.string.unavailable)
                }
                tvTime.visibility = View.INVISIBLE
            }
        }
        // position is fixed when the row is bound. The listener is called only when the tapped row
        // differs from selectedPos, so tapping the stored row again does nothing.
        holder.itemView.setOnClickListener {
            LogUtil.d(TAG, "selectedPos is: " + selectedPos + " and position is: " + position)
            if (onProxyItemListener != null && selectedPos != position) {
                onProxyItemListener?.onCheckedChange(selectedPos, position)
            } else {
                LogUtil.d(TAG, "no click change")
            }
        }
        // The row stays highlighted while the popup is open and turns white again on dismiss.
        // Returning true consumes the long press, so the click listener does not also fire.
        holder.itemView.setOnLongClickListener {
            holder.itemView.setBackgroundColor(Color.parseColor("#fff0f0f0"))
            val proxyItemPop = ProxyItemPop(context)
            proxyItemPop.setOnPopListener(object : ProxyItemPop.OnPopListener {
                override fun onPop(mode: ProxyItemPop.PopMode) {
                    when (mode) {
                        ProxyItemPop.PopMode.SEE_DETAILS -> {
                            onProxyItemListener?.seeDetails(proxyBean)
                        }
                        ProxyItemPop.PopMode.DELETE_PROXY_ITEM -> {
                            onProxyItemListener?.onDeleteItem(proxyBean)
                        }
                    }
                }
            })
            proxyItemPop.setOnDismissListener {
                holder.itemView.setBackgroundColor(Color.WHITE)
            }
            proxyItemPop.show(tvTitle, (tvTitle.x + tvTitle.width).toInt(), 0)
            return@setOnLongClickListener true
        }
    }

    /**
     * Returns the first index whose bean has isCheck set, or -1 when no bean is checked or the
     * list is empty.
     */
    fun getCheckedPosition(): Int {
        for (i in 0 until itemCount) {
            if (list[i].isCheck) {
                return i
            }
        }
        return -1
    }

    interface OnProxyItemListener {
        fun connectingProxy(proxyBean: ProxyBean)
        fun onCheckedChange(oldPos: Int, newPos: Int)
        fun onDeleteItem(proxyBean: ProxyBean)
        fun seeDetails(proxyBean: ProxyBean)
    }

    fun setOnProxyItemListener(listener: OnProxyItemListener) {
        onProxyItemListener = listener
    }

    /**
     * Nothing in this adapter calls this. After onCheckedChange, the caller has to store the new
     * selection here, or later taps keep reporting the old oldPos.
     */
    fun updateSelectedPos(oldPos: Int) {
        this.selectedPos = oldPos
    }
}
