/*
 * Shows a full-width grid of languages for the user to pick one, then reports the chosen language
 * code. The list starts with a local "Global" entry and is extended by the language list that
 * FeedUtils fetches, with the feed language saved in SPCommonUtils marked as selected. chooseLang
 * tracks the current choice: it starts as Global and moves to a matching server entry or to each
 * tapped item. Confirming hands its langCode to the listener from
 * UiChangeControlUtils.getCountryListener and closes the screen; the close button finishes without
 * reporting.
 */
package com.fenleren.batmessage.activity

import android.graphics.Point
import android.os.Bundle
import android.text.TextUtils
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
import batprotobuf.Dynamic
import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batlibrary.utils.SPCommonUtils
import com.fenleren.batmessage.R
import com.fenleren.batmessage.adapter.ChooseLangAdapter
import com.fenleren.batmessage.base.MvpActivity
import com.fenleren.batmessage.bean.ChooseLangBean
import com.fenleren.batmessage.rv.OnItemClickListener
import com.fenleren.batmessage.service.MsgService
import com.fenleren.batmessage.utils.UiChangeControlUtils
import com.fenleren.batmessage.widget.CustomProgressBarTwo
import com.fenleren.data.sql.sqlbean.PostMediaBean
import com.fenleren.data.utils.FeedUtils

class ChooseCountryActivity:MvpActivity(),MsgService.ResDataListener {
    private var chooseLangList = ArrayList<ChooseLangBean>()
    private var chooseLang: ChooseLangBean? = null
    private var chooseLangAdapter: ChooseLangAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, //硬件加速
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
        )
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_choose_country)
        // The window is first set to match its parent, then its width is set below to the display
        // width in pixels.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        //取得设备屏幕大小
        val display = windowManager.defaultDisplay
        //取得窗口属性
        val lp: WindowManager.LayoutParams = window.attributes
        //窗口的宽
        val size = Point()
        display.getSize(size)
        lp.width = size.x
        window.attributes = lp
        initView()
    }

    private fun initView(){
        findViewById<LinearLayout>(R.id.lang_close_ll).setOnClickListener({finish()})
        findViewById<TextView>(R.id.choose_ok_tv).setOnClickListener({
            // chooseLang is set in getCountryList before any tap is possible, so the !! holds; if
            // no listener is registered, nothing is reported but the screen still closes.
            UiChangeControlUtils.getCountryListener()?.chooseResult(chooseLang!!.langCode)
            AppManager.getAppManager().finishActivity()
        })
        getCountryList()
    }

    private fun getCountryList() {
        val sp = SPCommonUtils.getInstance()
        val feedLang = sp.feedLang
        LogUtil.d(TAG,"getCountryList feedLang:$feedLang")

        var bean = ChooseLangBean()
        bean.langName = "Global"
        bean.langCode = "global"
        // Global is highlighted when no language is saved or the saved value is exactly "global".
        if (TextUtils.isEmpty(feedLang)){
            bean.isSelect = true
        }else{
            bean.isSelect = "global" == feedLang
        }
        // Global is the default choice, so if the saved language matches no server entry,
        // confirming reports "global" even though nothing is highlighted.
        chooseLang = bean
        chooseLangList.add(bean)
        findViewById<ProgressBar>(R.id.country_loading).visibility = View.VISIBLE
        FeedUtils.getInstance().getLangList(this, object : FeedUtils.FeedLisenter {
            override fun Success(obj: Any?) {
                // All view changes run inside runOnUiThread, which runs at once on the main thread
                // or posts there from any other thread.
                runOnUiThread(Runnable {
                    findViewById<ProgressBar>(R.id.country_loading).visibility = View.GONE
                    // The cast assumes the success object is a LangListReply; any other type
                    // throws ClassCastException.
                    val langListReply: Dynamic.LangListReply = obj as Dynamic.LangListReply
                    val code = langListReply.code
                    LogUtil.d(TAG, "getLangList Success code:" + code + " msg:" + langListReply.msg)
                    // Only code 200 carries a language list; any other code shows the server's
                    // message instead.
                    if (code == 200) {
                        val data: Dynamic.LangList = langListReply.data
                        val infoLists: List<Dynamic.Lang> = data.listList
                        updateLangList(infoLists)
                    } else {
                        ToastShow(langListReply.msg)
                    }
                })
            }

            override fun Error(code: Int, mes: String?) {
                ToastShow(mes)
            }
        })

    }

    fun updateLangList(infoLists: List<Dynamic.Lang>) {
        LogUtil.d(TAG, "updateLangList start infoLists:$infoLists")
        val sp = SPCommonUtils.getInstance()
        val feedLang = sp.feedLang
        for (bean in infoLists) {
            var langBean = ChooseLangBean()
            langBean.langName = bean.langName
            langBean.langCode = bean.langCode
            // Matching is by exact string: a saved "en" selects the entry whose langCode is "en"
            // and makes it the current choice.
            if (feedLang == bean.langCode){
                langBean.isSelect = true
                chooseLang = langBean
            }else{
                langBean.isSelect = false
            }
            chooseLangList.add(langBean)
        }
        val countryListRv: RecyclerView = findViewById(R.id.country_list_rv)
        // The adapter is created only after the server list arrives, so the grid, Global included,
        // stays empty until then.
        setLangListAdapter(countryListRv)
    }


    private fun setLangListAdapter(rvList: RecyclerView) {
        // Three columns, filled row by row; Global plus 5 languages gives 2 rows.
        rvList.layoutManager = GridLayoutManager(mActivity, 3, RecyclerView.VERTICAL, false)
        chooseLangAdapter=  ChooseLangAdapter(mActivity, chooseLangList)
        rvList.adapter = chooseLangAdapter
        chooseLangAdapter?.setOnItemClickListener(onGiftItemClickListener)
    }

    private val onGiftItemClickListener: OnItemClickListener = object : OnItemClickListener {

        override fun onItemClick(view: View, position: Int) {
            var sendLang = chooseLangList[position]

            // Every selected flag is cleared and the tapped item is set, so exactly one item ends
            // up selected; tapping position 2 while 0 was selected leaves only 2 selected.
            for (i in 0 until chooseLangList.size) {
                val giftInfoBean = chooseLangList[i]
                if (giftInfoBean.isSelect) {
                    giftInfoBean.isSelect = false
                }
                sendLang.isSelect = true
            }

            // Rebinding every cell removes the old highlight as well as drawing the new one.
            chooseLangAdapter?.notifyDataSetChanged()
            chooseLang = sendLang
            LogUtil.d(TAG, "choose lang:$chooseLang")

        }

        override fun onImageVideoItemClick(
            type: Int,
            mediaList: ArrayList<PostMediaBean>,
            position: Int
        ) {

        }

        override fun onVoiceItemClick(
            holder: View,
            mediaUrlPath: String,
            mediaLocalPath: String,
            voiceImage: ImageView?,
            openVoiceProgress: CustomProgressBarTwo?
        ) {

        }
    }

    /**
     * The MsgService.ResDataListener callbacks do nothing in this activity.
     */
    override fun ResWithData(state: String?, data: Any?, targetImpl: Any?) {
    }

    override fun Error(state: Int, mes: String?, targetImpl: Any?) {
    }

    override fun ResNoData(state: String?, success: Boolean, targetImpl: Any?) {
    }

    companion object {
        const val TAG = "ChooseCountryActivity"
    }
}
