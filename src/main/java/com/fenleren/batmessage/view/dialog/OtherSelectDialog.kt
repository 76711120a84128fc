/*
 * Shows a centered, full-width dialog with two rows and the user's coin balance, and reports the
 * user's choice through OnGeneralDialogListener. The private Adapter draws the rows and highlights
 * the one that matches the position passed in. Tapping a row goes through the private
 * OnItemClickListener, which stores the position, calls onEnsure with it and dismisses the dialog.
 * The tv_ensure view calls onBuy and dismisses instead. Both paths read the listener only when
 * tapped and skip the call when it is null.
 */
package com.fenleren.batmessage.view.dialog

import android.annotation.SuppressLint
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

@SuppressLint( "InflateParams" )
class OtherSelectDialog( private var activity: Context, isCancel: Boolean, selectPos : Int) {
    private val mDialog = Dialog( activity, R.style.general_notify_dialog )
    private val mContentView = LayoutInflater.from( activity ).inflate( R.layout.other_select_dialog_layout, null )
    private var mTvTitle : TextView? = null
    private var mTvOk : TextView? = null
    private var mTvCoin : TextView? = null
    private var mRecycler : RecyclerView? = null
    /**
     * Starts as the constructor's selectPos and is overwritten by each row tap just before it is
     * passed to onEnsure.
     */
    private var mSlectedPos : Int = -1
    private val mAdapter : Adapter

    init {
        mSlectedPos = selectPos
        mDialog.setContentView( mContentView )
        mDialog.setCancelable( isCancel )
        mTvTitle = mContentView.findViewById( R.id.tv_title )
        mTvOk = mContentView.findViewById( R.id.tv_ensure )
        mTvCoin = mContentView.findViewById( R.id.agora_tv_diamond_num )
        mRecycler = mContentView.findViewById( R.id.dialog_recycler )

        // The adapter keeps its own copy of selectPos for the highlight, and this callback runs
        // before the adapter updates that copy.
        mAdapter = Adapter( this.activity, selectPos, object : OnItemClickListener{
            override fun onItemClick( data: Int ) {
                mSlectedPos = data
                if ( onGeneralDialogListener != null ) {
                    onGeneralDialogListener?.onEnsure(mSlectedPos)
                }
                dismiss()
            }
        } )

        mRecycler?.layoutManager = LinearLayoutManager( activity )
        mRecycler?.adapter = mAdapter
        // The balance is read once, when the dialog is built, so it stays fixed while the dialog
        // is open.
        mTvCoin!!.text=SPUserUtils.getInstance().coin.toString()
        mTvOk?.setOnClickListener(object : View.OnClickListener{
            override fun onClick( view: View ) {
                if ( onGeneralDialogListener != null ) {
                    onGeneralDialogListener?.onBuy()
                }
                dismiss()
            }

        } )
        // Centers the window, stretches it to screen width and lets the height follow the content.
        val window = mDialog.window
        val layoutParams = window?.attributes
        layoutParams?.gravity = Gravity.CENTER
        layoutParams?.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams?.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.attributes = layoutParams
    }

    fun isShow() : Boolean {

        return mDialog.isShowing

    }
    fun show() {

        if ( !isShow() ) {

            mDialog.show()

        }

    }
    fun dismiss() {

        if ( isShow() ) {

            mDialog.dismiss()

        }

    }

    interface OnGeneralDialogListener {
        fun onEnsure(data : Int)
        fun onBuy()
    }
    /**
     * Declared after init, so this null initializer runs after the init block. The click callbacks
     * read the field only at tap time, so a listener set through setOnGeneralDialogListener after
     * construction is still seen.
     */
    private var onGeneralDialogListener : OnGeneralDialogListener? = null

    /**
     * mSelectPos may hold a position with no row, such as -1, and then no row is highlighted.
     */
    private class Adapter( private val mContext : Context,  private var mSelectPos : Int?, private var mOnItemClickListener : OnItemClickListener? ) : RecyclerView.Adapter<Adapter.Holder>() {

        private var mShowIcon = true

        class Holder( itemView : View ) : RecyclerView.ViewHolder( itemView ) {

            var tvGender : TextView = itemView.findViewById( R.id.tv_gender )
            var ivState : ImageView = itemView.findViewById( R.id.iv_selected_state )
            var ivGender : ImageView = itemView.findViewById( R.id.iv_gender )
            var ivFree : TextView = itemView.findViewById( R.id.tv_free )
            var tvDiamond : TextView = itemView.findViewById( R.id.diamond_tv )

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {

            return Holder( LayoutInflater.from( mContext ).inflate( R.layout.other_gender_select_dialog, parent, false ) )

        }

        override fun onBindViewHolder(holder: Holder, position: Int) {

            val context = holder.itemView.context
            when ( mSelectPos ) {

            }
            // Every row gets the price text, but row 0 hides it and shows the tv_free label
            // instead. For example, with selectPos 1, row 0 shows only the free label, and row 1
            // shows the price and is highlighted.
            holder.tvDiamond.text = SPCommonUtils.getInstance().chooseModelPrice.toString()
            if (position == 0 ){
                holder.ivFree.visibility=View.VISIBLE
                holder.tvDiamond.visibility=View.GONE
            }else {
                holder.ivFree.visibility=View.GONE
                holder.tvDiamond.visibility=View.VISIBLE
            }
            holder.tvGender.text = when( position ) {
                0-> context.resources.getString( R.string.all )
                1-> context.resources.getString( R.string.agora_select_host )
                else -> context.resources.getString( R.string.all )
            }
            holder.ivGender.setImageResource(when(position){
                0-> R.drawable.other_all_selector
                1-> R.drawable.other_modo_selector
                else -> R.drawable.other_all_selector
            })
            // Marking the item view selected also marks its child views selected, so
            // state-dependent drawables and colors can follow the highlight.
            holder.itemView.isSelected = ( mSelectPos != null && mSelectPos == position )
            holder.itemView.setOnClickListener( object : View.OnClickListener {

                override fun onClick(v: View?) {

                    if ( mOnItemClickListener != null ) {

                        mOnItemClickListener?.onItemClick(position)

                    }
                    // This runs after the outer callback has already dismissed the dialog. All
                    // rows are then rebound so the highlight moves to the tapped row.
                    mSelectPos = position

                    notifyDataSetChanged()

                }

            } )

        }

        /**
         * Fixed at two rows, matching the positions 0 and 1 that onBindViewHolder handles.
         */
        override fun getItemCount(): Int = 2

    }

    fun setOnGeneralDialogListener(onGeneralDialogListener: OnGeneralDialogListener) {
        this.onGeneralDialogListener = onGeneralDialogListener
    }
    /**
     * After this, taps still dismiss the dialog but report nothing.
     */
    fun removeListener(){
        onGeneralDialogListener = null
    }

    private interface OnItemClickListener {

        fun onItemClick(data : Int)

    }
}
