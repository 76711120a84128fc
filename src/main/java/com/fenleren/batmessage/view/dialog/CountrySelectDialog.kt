/*
 * Shows a centered, full-width dialog that lists a random choice followed by the countries from
 * ServerMessageUtils, along with the user's coin balance and a price per country, and reports what
 * the user taps. All setup happens in the constructor. The inner Adapter reads and writes the
 * outer mSelectedPos and mSelectedCountryCode, so the highlighted row follows the last tap. A row
 * tap closes the dialog and calls onEnsure, while the OK view closes it and calls onBuy. Each
 * callback is skipped while the listener is null.
 */
package com.fenleren.batmessage.view.dialog

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fenleren.batlibrary.bean.nio.ServerMessageUtils
import com.fenleren.batlibrary.utils.SPCommonUtils
import com.fenleren.batlibrary.utils.SPUserUtils
import com.fenleren.batmessage.R
import com.fenleren.batmessage.bean.ChooseCountryBean

import java.util.ArrayList

class CountrySelectDialog(
    private var activity: Context,
    country: String,
    isCancel: Boolean,
    selectPos: Int
) {

    private var mDialog: Dialog
    private var mContentView: View
    /**
     * Index into the combined list, where 0 is the random row and server countries start at 1. It
     * starts from the selectPos argument.
     */
    internal var mSelectedPos: Int = 0
    /**
     * ISO code of the last tapped row. It is empty before any tap and also after the random row is
     * tapped.
     */
    internal var mSelectedCountryCode: String = ""
    /**
     * Hook the adapter calls first on a row tap. It stores the position and refreshes the rows.
     */
    internal lateinit var mOnItemClickListener: OnItemClickListener

    private var mTvTitle: TextView? = null
    private var mTvOk: TextView? = null
    private var mRecycler: RecyclerView? = null
    private var mTvCoin: TextView? = null

    internal var onGeneralDialogListener: OnGeneralDialogListener? = null


    private var mAdapter: Adapter? = null

    init {
        mDialog = Dialog(activity, R.style.general_notify_dialog)
        var layoutInflater = LayoutInflater.from(activity)
        var lp: WindowManager.LayoutParams? = null

        mContentView = layoutInflater.inflate(R.layout.dialog_country_select, null)
        mSelectedPos = selectPos
        mSelectedCountryCode = ""
        mOnItemClickListener = object : OnItemClickListener {
            override fun onItemClick(data: Int) {
                mSelectedPos = data
                updateUi()
            }
        }

        mDialog.setContentView(mContentView)

        // isCancel decides whether the back key can close the dialog.
        mDialog.setCancelable(isCancel)

        mTvTitle = mContentView.findViewById(R.id.tv_title)
        mTvOk = mContentView.findViewById(R.id.tv_ok)
        mRecycler = mContentView.findViewById(R.id.recycler)
        mTvCoin = mContentView.findViewById(R.id.agora_tv_diamond_num)

        val countryList: ArrayList<ChooseCountryBean> =
            ArrayList<ChooseCountryBean>()
        // Each server entry keeps its isoCode and shows its desc as the name.
        for (info in ServerMessageUtils.getCountryList()) {
            val chooseCountryRep =
                ChooseCountryBean()
            chooseCountryRep.isoCode = info.isoCode
            chooseCountryRep.countryName = info.desc
            countryList.add(chooseCountryRep)
        }
        // The !! means construction throws if the layout has no agora_tv_diamond_num view.
        mTvCoin!!.text = SPUserUtils.getInstance().coin.toString()

        // The random row has an empty isoCode, which the adapter uses to show it as free.
        // Inserting it at index 0 shifts every server country down by one, so a server list of 3
        // gives positions 0 to 3.
        val bean = ChooseCountryBean()
        bean.isoCode = ""
        bean.countryName =
            activity.resources.getString(R.string.random_to)
        countryList.add(0, bean)

        mAdapter = Adapter(activity!!, countryList)
        mRecycler?.layoutManager = LinearLayoutManager(activity)
        mRecycler?.adapter = mAdapter

        //确定
        mTvOk?.setOnClickListener(object : View.OnClickListener {
            // The dialog closes first and then onBuy fires. No selection is passed on this path.
            override fun onClick(view: View?) {
                dismiss()
                if (onGeneralDialogListener != null) {
                    //确定
                    onGeneralDialogListener?.onBuy()
                }

            }
        })

        //设置弹窗
        var window = mDialog.window
        if (window != null) {
            lp = window.attributes
        }
        if (lp != null) {
            lp.gravity = Gravity.CENTER
        }
        if (lp != null) {
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
        }
        if (lp != null) {
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        }
        if (window != null) {
            window.attributes = lp
        }

        updateUi()

    }

    /**
     * Rebinds every row so the selected flag follows mSelectedPos. It does nothing while the
     * adapter is not yet created.
     */
    fun updateUi() {
        if (null != mAdapter) {
            mAdapter!!.notifyDataSetChanged()
        }
    }

    fun isShow(): Boolean {
        return mDialog.isShowing
    }

    fun show() {
        if (!isShow()) {
            mDialog.show()
        }
    }

    /**
     * Does nothing when the dialog is already hidden, so the row and OK handlers can call it
     * without checking.
     */
    fun dismiss() {
        if (isShow()) {
            mDialog.dismiss()
        }
    }

    inner class Adapter(context: Context, dataList: ArrayList<ChooseCountryBean>) :
        RecyclerView.Adapter<Adapter.Holder>() {
        private var mContext: Context = context
        internal var mCountryList: ArrayList<ChooseCountryBean> =
            dataList

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            return Holder(
                LayoutInflater.from(mContext).inflate(
                    R.layout.item_country_select_dialog,
                    parent,
                    false
                )
            )
        }

        override fun getItemCount(): Int {
            return mCountryList.size
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            holder.tvCountry.text = mCountryList.get(position).countryName
            // Every country row shows the same price from SPCommonUtils. The random row hides the
            // price and shows the free label instead.
            holder.tvDiamond.text = SPCommonUtils.getInstance().chooseCountryPrice.toString()
            val isEmpty = TextUtils.isEmpty(mCountryList.get(position).isoCode)
            if (isEmpty) {
                //随机
                holder.tvFree.visibility = View.VISIBLE
                holder.tvDiamond.visibility = View.GONE
            } else {
                //指定国家的人
                holder.tvFree.visibility = View.GONE
                holder.tvDiamond.visibility = View.VISIBLE
            }

            // Marks only the row at mSelectedPos as selected, so drawables keyed on the selected
            // state can highlight it.
            holder.itemView.isSelected = mSelectedPos == position
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // The order matters here: selection state is updated and the rows refreshed
                    // before the dialog closes, and onEnsure gets the code, position and name
                    // last. Tapping row 0 sends an empty code, 0 and the random label.
                    mOnItemClickListener.onItemClick(position)
                    mSelectedPos = position
                    mSelectedCountryCode = mCountryList.get(position).isoCode
                    notifyDataSetChanged()
                    dismiss()

                    if (onGeneralDialogListener != null) {
                        onGeneralDialogListener?.onEnsure(
                            mSelectedCountryCode,
                            mSelectedPos,
                            mCountryList.get(position).countryName
                        );
                    }

                }
            })
        }

        inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var ivSelectedState: ImageView = itemView.findViewById(R.id.iv_selected_state)
            var tvCountry: TextView = itemView.findViewById(R.id.tv_country)
            var tvFree: TextView = itemView.findViewById(R.id.tv_free)
            var tvDiamond: TextView = itemView.findViewById(R.id.diamond_tv)
        }

    }

    internal interface OnItemClickListener {
        fun onItemClick(data: Int)
    }

    /**
     * onEnsure carries the tapped row's ISO code (empty for random), its position in the combined
     * list and its shown name. onBuy fires from the OK view with no data.
     */
    interface OnGeneralDialogListener {
        fun onEnsure(data: String, selectPos: Int, countryName: String)

        fun onBuy()
    }

    fun setOnGeneralDialogListener(onGeneralDialogListener: OnGeneralDialogListener) {
        this.onGeneralDialogListener = onGeneralDialogListener
    }

    /**
     * After this call, row taps and OK still close the dialog but report nothing.
     */
    fun removeListener() {
        onGeneralDialogListener = null
    }
}
