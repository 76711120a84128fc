/*
 * Shows a full-screen, two-step picker for a room's type. Step one offers public or private, and
 * private is offered only when the launching intent sets "isCanPub". Tapping private opens step
 * two, a three-column grid of prices from 10 to 70, where a tap marks one price and stores it in
 * mCoin. Saving a nonzero price returns to step one, styled as private with the price shown. Going
 * live hands mStatus and mCoin to the listener from UiChangeControlUtils, if one is set, and
 * finishes the activity; every click handler reads or writes these two fields.
 */
package com.fenleren.batmessage.activity

import android.graphics.Point
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager

import androidx.recyclerview.widget.GridLayoutManager

import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batmessage.R
import com.fenleren.batmessage.adapter.RoomPriceAdapter
import com.fenleren.batmessage.base.MvpActivity
import com.fenleren.batmessage.bean.RoomPriceBean
import com.fenleren.batmessage.utils.ThemeUtils
import com.fenleren.batmessage.utils.UiChangeControlUtils
import com.fenleren.batmessage.widget.easyrecyclerview.adapter.BaseViewHolder
import com.fenleren.batmessage.widget.easyrecyclerview.adapter.RecyclerArrayAdapter
import kotlinx.android.synthetic.main.activity_choose_room_type.*

class ChooseRoomTypeActivity : MvpActivity() {
    // Reassigned on each OnCreateViewHolder call, so it refers only to the most recently created
    // holder; each holder gets its own copy of the select listener.
    private var mHolder: RoomPriceAdapter? = null
    // Filled once by setPriceData before initView hands it to the adapter; onSelect flips the
    // select flags on these beans.
    private var dataList: ArrayList<RoomPriceBean> = arrayListOf()

    // Set by changeSelect, so it becomes PRIVATE as soon as step two opens, before any price is
    // saved.
    private var mStatus = PUBLIC
    // Kept as a string; "0" means no price has been chosen, and two_save ignores taps while it is
    // empty or "0".
    private var mCoin = "0"
    val mAdapter: RecyclerArrayAdapter<RoomPriceBean> =
        object : RecyclerArrayAdapter<RoomPriceBean>(this) {
            override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
                mHolder = RoomPriceAdapter(parent, this@ChooseRoomTypeActivity)
                if (mHolder != null) {
                    mHolder!!.setOnCallItemClick(object : RoomPriceAdapter.OnSelectItemClick {
                        override fun onSelect(bean: RoomPriceBean) {
                            // Leaves only the beans whose coin equals the tapped one selected, and
                            // since the coins are unique that is exactly one. For example, tapping
                            // "30" sets the "30" bean and clears a previously chosen "10".
                            for (item in dataList) {
                                if (item.select && item.coin != bean.coin) {
                                    item.select = false
                                }
                                if (item.coin == bean.coin) {
                                    item.select = true
                                }
                            }
                            mCoin = bean.coin
                            // Redraws the grid so the new selection shows.
                            notifyDataSetChanged()
                            // Turning the save button purple signals that a price is now chosen
                            // and saving will take effect.
                            two_save.setBackgroundResource(R.drawable.round_corner_60_purple)
                        }
                    })

                }
                return mHolder!!
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
        )
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_choose_room_type)
        // The window is first stretched to match its parent, then its width is set to the display
        // width read through getSize.
        window.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT
        )
        val d = windowManager.defaultDisplay // 获取屏幕宽、高用
        val p = window.attributes // 获取对话框当前的参数值
        val size = Point()
        d.getSize(size)
        p.width = size.x // 宽度设置为屏幕
        window.attributes = p // 设置生效

        setPriceData()
        initView()
    }

    private fun setPriceData() {
        ThemeUtils.roomPriceList
        // Indices 1..7 give seven prices, "10" through "70", which the three-column grid lays out
        // as rows of 3, 3 and 1.
        for (index in 1..7) {
            val bean = RoomPriceBean()
            bean.coin = (index * 10).toString()
            dataList.add(bean)
        }
    }

    private fun initView() {
        // The private option stays hidden when the extra is missing, because the default is false.
        if (intent.getBooleanExtra("isCanPub", false)) {
            private_ll.visibility = View.VISIBLE
        } else {
            private_ll.visibility = View.GONE
        }
        private_ll.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                changeSelect(PRIVATE)
            }
        })
        public_ll.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                changeSelect(PUBLIC)
            }
        })
        go_live.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Sends the current status and price together; mCoin is passed as it stands
                // whatever the status, and it is "0" if no price was ever saved or picked.
                val chooseRoomListener = UiChangeControlUtils.getChooseRoomListener()
                if (chooseRoomListener != null) {
                    chooseRoomListener.chooseResult(mStatus, mCoin)
                }
                AppManager.getAppManager().finishActivity()
            }
        })
        back_iv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Going back without saving a price returns the choice to PUBLIC, matching the
                // styling shown on step one, unless a private price was saved before.
                if (private_top.visibility != View.VISIBLE) changeSelect(PUBLIC)
                step_one_ll.visibility = View.VISIBLE
                step_two_ll.visibility = View.GONE
            }
        })

        close_tv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                AppManager.getAppManager().finishActivity()
            }
        })
        close_ll.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                AppManager.getAppManager().finishActivity()
            }
        })
        two_save.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The private styling is applied only here, so choosing private without saving
                // leaves step one styled as public; making private_top visible is what the back
                // handler checks later.
                if (!TextUtils.isEmpty(mCoin) && mCoin != "0") {
                    step_one_ll.visibility = View.VISIBLE
                    step_two_ll.visibility = View.GONE
                    public_ll.setBackgroundResource(R.drawable.bg_unselect_corner_gray)
                    public_top.visibility = View.GONE
                    private_ll.setBackgroundResource(R.drawable.bg_select_corner_purple)
                    private_top.visibility = View.VISIBLE
                    clock_iv.setImageResource(R.mipmap.top_pay_click)
                    coin_iv.visibility = View.VISIBLE
                    coin_num_tv.visibility = View.VISIBLE
                    coin_num_tv.text = mCoin
                    private_tv.text = resources.getString(R.string.enter_the_room)
                }
            }
        })
        val mLayoutManager = GridLayoutManager(this, 3)
        ry_view.layoutManager = mLayoutManager
        ry_view.adapter = mAdapter
        mAdapter.addAll(dataList)
    }

    // PUBLIC restyles step one at once, while any other status only swaps to the price step and
    // leaves the private styling to two_save.
    private fun changeSelect(status: Int) {
        mStatus = status
        if (status == PUBLIC) {
            public_ll.setBackgroundResource(R.drawable.bg_select_corner_purple)
            public_top.visibility = View.VISIBLE
            private_ll.setBackgroundResource(R.drawable.bg_unselect_corner_gray)
            private_top.visibility = View.GONE
        } else {
            step_one_ll.visibility = View.GONE
            step_two_ll.visibility = View.VISIBLE
        }
    }

    companion object {
        /**
         * Status codes that go live passes as the first argument of chooseResult.
         */
        const val PUBLIC = 1
        const val PRIVATE = 2
        const val PUBLIC_SUCCESS = 3
    }
}
