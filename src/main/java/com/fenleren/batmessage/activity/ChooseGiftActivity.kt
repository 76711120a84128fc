/*
 * Shows a four-column grid of gifts fetched through the socket service, lets the user pick one,
 * and hands the choice back to the calling screen as JSON. onCreate registers the activity with
 * MsgService under TAG, styles the window, then initView wires the buttons and sends the gift list
 * request. The response comes back through ResWithData, which builds giftList with the first entry
 * preselected and attaches the adapter. The send button either opens the billing screen when coins
 * are short, or returns result code 211 and finishes. onDestroy removes the listener that onCreate
 * registered.
 */
package com.fenleren.batmessage.activity

import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import batprotobuf.Gift
import com.google.gson.Gson
import com.fenleren.batlibrary.bean.chatbean.GiftBean
import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batlibrary.utils.SPUserUtils
import com.fenleren.batmessage.R
import com.fenleren.batmessage.adapter.GiftAdapter
import com.fenleren.batmessage.base.MvpActivity
import com.fenleren.batmessage.bean.ChooseGiftBean
import com.fenleren.batmessage.billing.ui.GoogleBillingActivity
import com.fenleren.batmessage.rv.OnItemClickListener
import com.fenleren.batmessage.service.MsgService
import com.fenleren.batmessage.utils.TcpRequestHelper
import com.fenleren.batmessage.utils.ToastUtil
import com.fenleren.batmessage.widget.CustomProgressBarTwo
import com.fenleren.data.sql.sqlbean.PostMediaBean

class ChooseGiftActivity: MvpActivity(), MsgService.ResDataListener {

    /**
     * GiftAdapter receives this same list instance, so selection flags changed here show up once
     * notifyDataSetChanged runs.
     */
    private var giftList =
        ArrayList<ChooseGiftBean>()
    private var giftAdapter: GiftAdapter? = null

    /**
     * Null until a gift list response arrives; while it is null, the send button only shows a
     * prompt toast.
     */
    private var chooseGift: ChooseGiftBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before initView sends the request, so a listener is in place when the gift
        // list response arrives.
        MsgService.setDataListener(this, TAG)

        window.setFlags(
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)

        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)

        // Android requires requestWindowFeature to run before setContentView, otherwise it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        setContentView(R.layout.activity_choose_gift)
        window.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        // The window width is set to the display width in pixels, on top of the MATCH_PARENT
        // layout set just above.
        val display = windowManager.defaultDisplay
        val lp = window.attributes
        val size = Point()
        display.getSize(size)
        lp.width = size.x
        window.attributes = lp

        initView()
    }

    private fun initView(){
        findViewById<TextView>(R.id.send_gift_btn).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (chooseGift != null) {
                    //如果钻石数量不足跳转到钻石购买页面
                    val gift = chooseGift!!.gift!!
                    // Price is compared as a double against the stored coin balance. For example,
                    // price 50 with coin 30 opens billing and leaves this screen open, while price
                    // 30 with coin 30 goes on to send.
                    val price = gift.price
                    val mCoin = SPUserUtils.getInstance().coin
                    if(price > mCoin.toDouble()){
                        ToastUtil.showShort(mActivity.resources.getString(R.string.diamond_not_enough))
                        AppManager.getAppManager().simpleStartActivity(mActivity, Intent(mActivity, GoogleBillingActivity::class.java))
                    }else{
                        // Only these five fields are copied. Gson serializes them into the
                        // "giftInfo" extra, and the caller receives that extra together with
                        // result code 211.
                        val giftBean = GiftBean()
                        giftBean.id = gift.id
                        giftBean.url = gift.url
                        giftBean.name = gift.name
                        giftBean.price = gift.price
                        giftBean.desc = gift.desc

                        val gson = Gson()
                        val giftJson = gson.toJson(giftBean)
                        val intent = Intent()
                        intent.putExtra("giftInfo", giftJson)
                        setResult(211,intent)
                        finish()
                    }

                }else{
                    ToastUtil.showShort("请选择礼物")
                }
            }
        })

        findViewById<TextView>(R.id.recharge_now).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                AppManager.getAppManager().simpleStartActivity(mActivity, Intent(mActivity, GoogleBillingActivity::class.java))
            }
        })

        findViewById<LinearLayout>(R.id.share_close_ll).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })

        showGiftData()
    }

    private fun showGiftData(){
        LogUtil.d(TAG, "showGiftData start")
        findViewById<ProgressBar>(R.id.gift_loading).visibility = View.VISIBLE
        // The reply comes asynchronously through ResWithData, and the spinner stays visible until
        // it does. The argument 1 is passed as is.
        TcpRequestHelper.getInstance().getGiftList(1)
    }

    private fun updateGiftList(gift_list: Gift.gift_list?) {
        LogUtil.d(TAG, "updateGiftList start")
        // The spinner is hidden even when the list is null, in which case nothing else changes.
        findViewById<ProgressBar>(R.id.gift_loading).visibility = View.GONE
        if(gift_list != null){
            val listCount = gift_list.listCount;
            val giftDataList = gift_list.listList


            // Entries are appended to the existing giftList. Index 0 of each response becomes
            // selected and is stored in chooseGift.
            for(i in 0 until listCount){
                val gift = giftDataList[i]

                val giftBean = ChooseGiftBean()
                giftBean.gift = gift
                if(i == 0){
                    giftBean.isSelect = true
                    chooseGift = giftBean
                }else{
                    giftBean.isSelect = false
                }
                giftList.add(giftBean)
            }

            LogUtil.d("MvpActivity", "updateGiftList listCount:$listCount giftList:$giftList")
            val giftListRV = findViewById<RecyclerView>(R.id.gift_list_rv)
            // A new layout manager and adapter are created on every response, replacing any
            // earlier ones.
            setGiftListAdapter(giftListRV)

        }
    }

    private fun setGiftListAdapter(rvList: RecyclerView) {
        // Four columns, scrolling vertically, not reversed.
        val layoutManager = GridLayoutManager(mActivity,4,GridLayoutManager.VERTICAL,false)
        //设置布局管理器
        rvList.layoutManager = layoutManager

        //设置adapter
        giftAdapter = GiftAdapter(mActivity, giftList)
        rvList.adapter = giftAdapter
        //item点击
        if (null != giftAdapter) {
            giftAdapter!!.setOnItemClickListener(onGiftItemClickListener)
        }
    }

    /**
     * Keeps a single selection: every set flag is cleared, the clicked entry is flagged, the whole
     * grid is redrawn, and chooseGift follows the click. The voice and media callbacks are left
     * empty because the grid does not use them.
     */
    private val onGiftItemClickListener: OnItemClickListener = object : OnItemClickListener {
        override fun onItemClick(view: View, position: Int) {
            val selectGift = giftList[position]
            val size = giftList.size
            for(i in 0 until size){
                val tempGift = giftList[i]
                if(tempGift.isSelect){
                    tempGift.isSelect = false
                }
                selectGift.isSelect = true
            }
            giftAdapter?.notifyDataSetChanged()
            chooseGift = selectGift
            LogUtil.d("MvpActivity", "choose gift:$chooseGift")
        }

        override fun onVoiceItemClick(
            view: View,
            path: String,
            bucket: String,
            voiceImage: ImageView?,
            openVoiceProgress: CustomProgressBarTwo?
        ) {
        }

        override fun onImageVideoItemClick(
            type: Int,
            list: ArrayList<PostMediaBean>,
            position: Int
        ) {
        }
    }

    /**
     * Errors and empty replies are ignored, so the loading spinner stays on screen if the request
     * fails.
     */
    override fun Error(state: Int, error: String?, targetImpl: Any?) {
    }

    override fun ResNoData(state: String?, flag: Boolean, targetImpl: Any?) {
    }

    override fun ResWithData(state: String?, data: Any?, targetImpl: Any?) {
        runOnUiThread(Runnable {
            // The listener is shared, so only callbacks whose target string contains TAG are
            // handled. runOnUiThread keeps all view updates on the UI thread.
            if (targetImpl.toString().contains(TAG)) {
                when (state) {
                    "a7778c75" -> {
                        //拉取礼物列表
                        val giftList = data as Gift.gift_list
                        updateGiftList(giftList)
                    }
                }
            }
        })
    }

    companion object {
        const val TAG = "ChooseGiftActivity"
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the TAG registered in onCreate, so later responses are not delivered to this
        // finished activity.
        MsgService.closeListener(TAG)
    }
}
