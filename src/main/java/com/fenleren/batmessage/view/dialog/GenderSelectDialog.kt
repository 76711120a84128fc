/*
 * Shows a centred single-choice dialog with three fixed gender rows, the user's coin count and a
 * buy button. The constructor builds all of it: it inflates the layout, wires an inner adapter
 * whose row clicks come back through a private listener, and sizes the window. A row click reports
 * that row's index through onEnsure and then closes the dialog. The tv_ok button reports onBuy and
 * closes it. The outer listener is optional and may be replaced or cleared between clicks, because
 * it is read only when a click happens.
 */
package com.fenleren.batmessage.view.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fenleren.batlibrary.utils.SPCommonUtils
import com.fenleren.batlibrary.utils.SPUserUtils
import com.fenleren.batmessage.R

/**
 * selectPos is the row highlighted on open: 0 all, 1 male, 2 female. Any other value, such as -1,
 * highlights no row.
 */
class GenderSelectDialog(activity: Context, isCancel: Boolean,  selectPos : Int) {
    private var activity: Context? = null
    private val mDialog: Dialog
    private var mTvTitle: TextView? = null
    private var mTvOk: TextView? = null
    private var mTvCoin: TextView? = null
    private var mRecycler: RecyclerView? = null
    private var onGeneralDialogListener: OnGeneralDialogListener? = null
    private val mContentView: View
    /**
     * Holds the last picked row index, which is the value onEnsure receives.
     */
    private var mSlectedPos: Int = -1;
    private var mAdapter: Adapter? = null
    val isShow: Boolean
        get() = mDialog.isShowing

    fun show() {
        if (!isShow) {
            mDialog.show()
        }
    }

    fun dismiss() {
        if (isShow) {
            mDialog.dismiss()
        }
    }

    fun setOnGeneralDialogListener(onGeneralDialogListener: OnGeneralDialogListener) {
        this.onGeneralDialogListener = onGeneralDialogListener
    }

    fun removeListener() {
        onGeneralDialogListener = null
    }

    interface OnGeneralDialogListener {
        fun onEnsure(data : Int)
        fun onBuy()
    }

    init {
        this.activity = activity
        mDialog = Dialog(this.activity!!, R.style.general_notify_dialog)
        val inflater = LayoutInflater.from(this.activity)
        val params: WindowManager.LayoutParams?
        mContentView = inflater.inflate(R.layout.gender_select_dialog_layout, null)
        mSlectedPos = -1
        mSlectedPos = selectPos
        mDialog.setContentView(mContentView)
        mDialog.setCancelable(isCancel)
        mTvTitle = mContentView.findViewById(R.id.tv_title)
        mTvOk = mContentView.findViewById(R.id.tv_ok)
        mTvCoin = mContentView.findViewById(R.id.agora_tv_diamond_num)
        mRecycler = mContentView.findViewById(R.id.recycler)

        // The adapter callback reports the index before calling dismiss, so the listener runs
        // while the dialog is still showing.
        mAdapter = Adapter(this@GenderSelectDialog.activity!!, selectPos, object : OnItemClickListener {
            override fun onItemClick(data: Int) {
                mSlectedPos = data
                if (onGeneralDialogListener != null) {
                    onGeneralDialogListener?.onEnsure(mSlectedPos)
                }
                dismiss()
            }
        })
        mRecycler?.layoutManager = LinearLayoutManager(this@GenderSelectDialog.activity)
        mRecycler?.adapter = mAdapter

        // The coin count is read once, here, and is not refreshed if the balance changes while
        // this instance lives.
        mTvCoin!!.text = SPUserUtils.getInstance().getCoin().toString()

        // The buy button passes no selection; it only notifies the listener and closes the dialog.
        mTvOk?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (onGeneralDialogListener!=null){
                    onGeneralDialogListener?.onBuy()
                }
                dismiss()
            }
        })

        // Window attributes are changed after setContentView so the dialog is centred, spans the
        // screen width and is as tall as its content.
        val window = mDialog.window
        params = window?.attributes
        params?.gravity = Gravity.CENTER
        if (params != null) {
            params.width = WindowManager.LayoutParams.MATCH_PARENT
        }
        if (params != null) {
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
        }

        window?.attributes = params
    }

    // Three fixed rows: all, male, female
    private class Adapter(context: Context, selectPos: Int, l : OnItemClickListener) : RecyclerView.Adapter<Adapter.Holder>() {

        private var mContext: Context? = context
        private var mOnItemClickListener: OnItemClickListener? = l
        /**
         * The currently highlighted row, updated on each row click and kept by the adapter apart
         * from the dialog's mSlectedPos.
         */
        private var mSelectPos:Int? = selectPos
        private var mShowIcon: Boolean = true

        class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var tvGender: TextView
            var ivState: ImageView
            var ivGender: ImageView
            var ivFree: TextView
            var tvDiamond: TextView

            init {
                tvGender = itemView.findViewById(R.id.tv_gender)
                ivState = itemView.findViewById(R.id.iv_selected_state)
                ivGender = itemView.findViewById(R.id.iv_gender)
                ivFree = itemView.findViewById(R.id.tv_free)
                tvDiamond = itemView.findViewById(R.id.diamond_tv)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val itemView = LayoutInflater.from(mContext)
                .inflate(R.layout.item_gender_select_dialog, parent, false)
            return Holder(itemView)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val mContext = holder.itemView.context
            // mSelectPos is only ever assigned an Int, so the -1 fallback just satisfies the
            // nullable type.
            val curPos = if (mSelectPos != null)  mSelectPos!! else -1

            // Every row gets the price text, but only rows 1 and 2 show it; row 0 shows the free
            // label instead.
            holder.tvDiamond.text = "${SPCommonUtils.getInstance().getChooseGenderPrice()}"
            if (position == 0){
                holder.ivFree.visibility = View.VISIBLE
                holder.tvDiamond.visibility = View.GONE
            } else {
                holder.ivFree.visibility = View.GONE
                holder.tvDiamond.visibility = View.VISIBLE
            }
            holder.tvGender.text = when(position){
                0 ->{
                    mContext.resources.getString(R.string.all)
                }
                1 ->{
                    mContext.resources.getString(R.string.male)
                }
                else -> {
                    mContext.resources.getString(R.string.female)
                }
            }
            holder.ivGender.setImageResource(
                when(position){
                    0 -> R.drawable.ic_gender_all_selector
                    1 -> R.drawable.ic_gender_male_selector
                    else -> R.drawable.ic_gender_female_selector
                }
            )

            // isSelected drives the selector drawables set above; with selectPos 1, only row 1
            // matches and shows its selected state.
            holder.itemView.isSelected = curPos == position
            // The listener captures the bound position, which holds because the three rows never
            // move.
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener!!.onItemClick(position)
                    }
                    // This runs after the dialog listener and dismiss, so the new highlight shows
                    // only if this dialog instance is shown again.
                    mSelectPos = position;
                    notifyDataSetChanged()
                }
            })
        }

        /**
         * Fixed at three to match the when branches; a larger count would render extra female rows
         * through the else branch.
         */
        override fun getItemCount(): Int {
            return 3
        }
    }

    /**
     * Carries a clicked row index from the adapter back to the dialog.
     */
    private interface OnItemClickListener {
        fun onItemClick( data : Int)
    }
}
