/*
 * Shows a list of BannerBean as a horizontal RecyclerView that snaps one page at a time, with a
 * row of dot indicators and a position/total text under it. setBanner drives the setup: it
 * rebuilds one dot per banner, creates the adapter, selects the first dot and registers a scroll
 * listener. Each time scrolling settles, that listener moves the selection from prePos to the page
 * now shown. Item taps go out through OnBannerClickListener together with the whole list. An empty
 * list stores nothing visible and leaves the dots and adapter as they were.
 */
package com.fenleren.batmessage.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.fenleren.batlibrary.bean.responsebean.BannerBean
import com.fenleren.batmessage.R
import com.fenleren.batmessage.adapter.FeedsDetailImgHeadAdapter
import com.fenleren.batmessage.rv.OnItemClickListener
import com.fenleren.batmessage.widget.CustomProgressBarTwo
import com.fenleren.data.sql.sqlbean.PostMediaBean

class Banner : RelativeLayout {
    private var rvList: RecyclerView? = null
    private var llPoint: LinearLayout? = null
    private var tvNum: TextView? = null
    /**
     * Set in every constructor before init, which needs it for inflation.
     */
    private lateinit var mContext: Context
    private var bannerAdapter: FeedsDetailImgHeadAdapter? = null
    /**
     * Assigned in setBannerAdapter. The scroll listener that reads it is added only after that, so
     * it is initialized whenever it is read.
     */
    private lateinit var bannerLayoutManager: LinearLayoutManager
    /**
     * Index of the currently selected dot, kept so the next settle can deselect just that dot.
     */
    private var prePos = 0
    /**
     * Read with !! by setBannerAdapter and both listeners, which only run after setBanner has
     * stored it.
     */
    private var banners: List<BannerBean>? = null
    private var onBannerListener: OnBannerClickListener? = null

    constructor(context: Context) : super(context) {
        mContext = context
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mContext = context
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        mContext = context
        init()
    }

    private fun init() {
        // Inflating with attachToRoot true puts the layout inside this view, so the lookups below
        // find its children.
        val view: View =
            LayoutInflater.from(mContext).inflate(R.layout.banner_layout, this, true)
        rvList = view.findViewById(R.id.rv_list)
        llPoint = view.findViewById(R.id.ll_point)
        tvNum = view.findViewById(R.id.tv_num)
    }

    fun setBanner(banners: List<BannerBean>) {
        // The list is stored even when empty, replacing the earlier one while the old dots and
        // adapter stay.
        this.banners = banners
        if (banners.isNotEmpty()) {
            //第一次进入判断是否有点，有则清除解决重复添加的问题
            if (llPoint?.childCount!! > 0) {
                llPoint?.removeAllViews()
            }
            // One dot per banner, so a dot's child index equals its banner index.
            for (i in banners.indices) {
                addPoint()
            }
            setBannerAdapter()

            llPoint?.getChildAt(0)?.isSelected = true
            prePos = 0
            // The hint is filled with the 1-based position and the total, starting at 1 of
            // banners.size.
            tvNum?.text = String.format(mContext.getString(R.string.img_num_hint), 1, banners.size)

            rvList?.addOnScrollListener(onScrollListener)
        }
    }


    //添加圆点
    private fun addPoint() {
        //这里创建对象
        val point = ImageView(mContext)
        //为ImageView设置小圆点的样式
        point.setImageResource(R.drawable.banner_indicator)
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // Every dot, including the first, gets a 4dp left margin.
        layoutParams.leftMargin = SizeUtils.dp2px(4f)
        point.layoutParams = layoutParams
        llPoint?.addView(point)
    }

    private fun setBannerAdapter() {
        // Each image is the screen width minus 34dp, with a fixed height of 341dp, and both are
        // handed to the adapter.
        val imgWidth: Int = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(34f))
        val imgHeight: Int = SizeUtils.dp2px(341f)
        bannerLayoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
        rvList?.layoutManager = bannerLayoutManager
        bannerAdapter = FeedsDetailImgHeadAdapter(mContext, banners!!, imgWidth, imgHeight)
        rvList?.adapter = bannerAdapter
        // SnapHelper.attachToRecyclerView throws if another fling listener is already set, so a
        // repeated setBanner does not attach a second helper.
        if (rvList?.onFlingListener == null) {
            val pagerSnapHelper = PagerSnapHelper()
            pagerSnapHelper.attachToRecyclerView(rvList)
        }
        bannerAdapter?.setOnItemClickListener(onItemClickListener)
    }


    private val onScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // The indicator only updates once snapping has settled.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                llPoint?.getChildAt(prePos)?.isSelected = false
                // The modulo maps any adapter position into the range 0 to size-1. For example,
                // position 7 with 3 banners gives index 1, selects the second dot and shows 2 of
                // 3.
                val pos = bannerLayoutManager.findFirstVisibleItemPosition()
                val index = pos % banners!!.size

                tvNum?.text = String.format(mContext.getString(R.string.img_num_hint), index+1, banners!!.size)
                llPoint?.getChildAt(index)?.isSelected = true
                prePos = index
            }
        }
    }
    /**
     * Only plain item clicks are forwarded, and the media and voice callbacks do nothing here.
     */
    private val onItemClickListener = object :OnItemClickListener{
        override fun onItemClick(view: View, position: Int) {
            // The full list is passed so the receiver can look up banners[position] itself.
            onBannerListener?.onBannerClick(view,position,banners!!)
        }

        override fun onImageVideoItemClick(
            type: Int,
            list: ArrayList<PostMediaBean>,
            position: Int
        ) {
        }

        override fun onVoiceItemClick(
            view: View,
            path: String,
            bucket: String,
            voiceImage: ImageView?,
            openVoiceProgress: CustomProgressBarTwo?
        ) {
        }
    }


    interface OnBannerClickListener {
        fun onBannerClick(view: View, position: Int, banners: List<BannerBean>)
    }

    /**
     * The listener is read at click time, so it may be set before or after setBanner.
     */
    fun setOnBannerClickListener(onBannerListener: OnBannerClickListener) {
        this.onBannerListener = onBannerListener
    }
}
