/*
 * Shows a three-column grid of numbers for one grade and pages through them 18 at a time over TCP
 * requests. initView wires the title bar, buttons and adapter and registers this screen with
 * MsgService and DialogUtils; initData then reads the intent extras and sends the first request.
 * Replies come back through ResWithData, ResNoData and Error, which switch to the UI thread and
 * act only on replies tagged with TAG; each page is converted to GoodIdBean items that replace the
 * list. The offset field is shared by requests and replies: a full page moves it forward and a
 * short page resets it to 0. Grade 0 uses the interested-number request and turns on an Edit/Done
 * toggle.
 */
package com.fenleren.batmessage.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batlibrary.utils.DialogUtils
import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batmessage.R
import com.fenleren.batmessage.adapter.PageOfNumHolder
import com.fenleren.batmessage.base.MvpActivity
import com.fenleren.batmessage.bean.GoodIdBean
import com.fenleren.batmessage.dagger.component.AppComponent
import com.fenleren.batmessage.service.MsgService
import com.fenleren.batmessage.utils.TcpRequestHelper
import com.fenleren.batmessage.view.CustomTitleBar
import com.fenleren.batmessage.widget.easyrecyclerview.adapter.BaseViewHolder
import com.fenleren.batmessage.widget.easyrecyclerview.adapter.RecyclerArrayAdapter
import java.io.Serializable
import proto.GoodId

class PageOfNumActivity : MvpActivity() , MsgService.ResDataListener, DialogUtils.IDialogTimeOut {

    /**
     * Stays -1 until initData reads the extra; 0 selects the interested-number request and the
     * edit toggle.
     */
    private var grade: Int? = -1
    private var number: Int? = 0
    private var title: String = ""
    private var mRecyclerArrayAdapter:RecyclerArrayAdapter<GoodIdBean>? = null
    //列表

    private var mRecyclerView:RecyclerView ? = null
    /**
     * Offset of the next page to request; only the reply handlers change it, never the request
     * itself.
     */
    private var offset:Int ? = 0
    /**
     * Holds only the most recently created holder, because each OnCreateViewHolder call overwrites
     * it.
     */
    private var pageHolder: PageOfNumHolder ?= null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
        setContentView(R.layout.activity_page_num)
        // initView runs first so the listeners are registered and the adapter exists before
        // initData sends the request whose reply fills the list.
        initView()
        initData()
    }

    override fun injectIn(appComponent: AppComponent?) {
    }

    fun initView(){

        DialogUtils.getInstence().setDialogTimeOutListener(this)
        // Replies are later matched against TAG through targetImpl, so the tag passed here and the
        // one checked in the handlers must stay the same.
        MsgService.setDataListener(this,TAG)
        findViewById<CustomTitleBar>(R.id.title_bar).setOnTitleBarListener(object :
            CustomTitleBar.OnTitleBarListener {
            override fun onTitleBar(titlePos: CustomTitleBar.TitleBar) {

                when (titlePos) {

                    CustomTitleBar.TitleBar.LEFT_IMG -> {
                        AppManager.getAppManager().simpleFinishActivity(mActivity)
                    }

                    CustomTitleBar.TitleBar.RIGHT_TEXT -> {
                        //编辑
                        if(findViewById<CustomTitleBar>(R.id.title_bar).getRightText() == resources.getString(R.string.Edit)){
                            findViewById<CustomTitleBar>(R.id.title_bar).setRightText(resources.getString(R.string.Done))
                            var postList = mRecyclerArrayAdapter?.getAllData()
                            postList!!.forEach {bean-> bean.isDelete = true }
                            mRecyclerArrayAdapter?.notifyDataSetChanged()

                        }else{
                            findViewById<CustomTitleBar>(R.id.title_bar).setRightText(resources.getString(R.string.Edit))
                            var postList = mRecyclerArrayAdapter?.getAllData()
                            postList!!.forEach {bean-> bean.isDelete = false }
                            mRecyclerArrayAdapter?.notifyDataSetChanged()
                        }
                    }
                    else -> {
                    }
                }
            }
        })

        findViewById<TextView>(R.id.more).setOnClickListener(onClickListener)
        findViewById<Button>(R.id.share_btn).setOnClickListener(onClickListener)
        mRecyclerView = findViewById(R.id.more_list)
        mRecyclerArrayAdapter  = object : RecyclerArrayAdapter<GoodIdBean>(this) {
            override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<GoodIdBean> {
                // Each new holder is also stored in pageHolder before it is returned.
                pageHolder = if (parent != null) PageOfNumHolder(parent) else null
                return pageHolder!!
            }
        }
        val layoutManager = GridLayoutManager(mActivity, 3, GridLayoutManager.VERTICAL, false)
        mRecyclerView?.setLayoutManager(layoutManager)
        mRecyclerView?.setAdapter(mRecyclerArrayAdapter)
        mRecyclerView?.setNestedScrollingEnabled(false)

        mRecyclerArrayAdapter?.setOnItemClickListener(object: RecyclerArrayAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                LogUtil.d(TAG,"click item: $position")

                // The item's status chooses the action: null does nothing, 0, 1 and 3 show a
                // toast, and only 2 opens the detail screen.
                val itemBean: GoodIdBean? = mRecyclerArrayAdapter?.getItem(position)
                val good_id = itemBean?.bestNumber
                val status = good_id?.status

                when (status) {
                    null -> {

                    }
                    0 -> {
                        toastShow(resources.getString(R.string.good_id_null))
                    }
                    1 -> {
                        toastShow(resources.getString(R.string.good_id_no_use))
                    }
                    2 -> {
                        var intent :Intent =  Intent(this@PageOfNumActivity,GoodIdDetailsActivity::class.java)
                        intent.putExtra("goodId",good_id!!.id.toString())
                        intent.putExtra("type",good_id.status)
                        intent.putExtra("grade",good_id.grade)
                        // The cast to Serializable? selects the Serializable overload of putExtra
                        // for the nullable Int.
                        intent.putExtra("number",number as Serializable?)
                        AppManager.getAppManager().simpleStartActivity(this@PageOfNumActivity,intent)
                    }
                    3 -> {

                        toastShow(resources.getString(R.string.good_id_by_used))
                    }

                }
            }
        })
    }


    fun initData(){

        // A missing grade gives -1 and a missing number gives 0, but title has no default and the
        // !! throws if it is absent.
        grade = intent.getIntExtra("grade",-1)
        number = intent.getIntExtra("number",0)
        title = intent.getStringExtra("title")!!
        findViewById<TextView>(R.id.good_id_demand).setText(String.format(resources.getString(R.string.good_id_demand),number))
        findViewById<TextView>(R.id.grade_tv).setText(title)
        LogUtil.d(TAG,"initData mGrade:"+grade +" number"+number+" title"+title)

        // Only grade 0 shows the right-hand text and starts it at Edit, so the toggle in initView
        // can only be reached here.
        if(grade == 0){
            LogUtil.d(TAG,"show")
            findViewById<CustomTitleBar>(R.id.title_bar).showRightTxt(true)
            findViewById<CustomTitleBar>(R.id.title_bar).setRightText(resources.getString(R.string.Edit))
        }else{
            LogUtil.d(TAG,"close")
            findViewById<CustomTitleBar>(R.id.title_bar).showRightTxt(false)

        }
        // The first request uses the starting offset of 0.
        getDataFromServer(grade!!,offset!!)
    }

    /**
     * The more view requests the page at the current offset; the reply handler moves the offset
     * on. The share button has no action.
     */
    private val onClickListener = View.OnClickListener {view ->
        if(view == findViewById<TextView>(R.id.more)){
            getDataFromServer(grade!!,offset!!)
        }else if (view == findViewById<Button>(R.id.share_btn)){

        }
    }

    /**
     * Clears before adding, so each loaded page replaces the previous one instead of being
     * appended.
     */
    private fun loadDataList(mList: MutableList<GoodIdBean>){
        mRecyclerArrayAdapter?.clear()
        mRecyclerArrayAdapter?.addAll(mList)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters under the same TAG used in initView so this screen stops receiving replies.
        MsgService.closeListener(TAG)
        DialogUtils.getInstence().removeDialogTimeOutListener()
    }

    override fun ResNoData( state:String?,  flag :Boolean, targetImpl: Any?) {
        runOnUiThread {
            // only handle responses addressed to this screen
            if (targetImpl.toString().contains(TAG)) {
                when (state) {
                    "a7778b9a" -> {
                        offset= 0
                        getDataFromServer(grade!!,offset!!)
                    }
                }
            }
        }
    }

    override fun ResWithData(state: String?, data: Any?, targetImpl: Any?) {
        runOnUiThread {
            // only handle responses addressed to this screen
            if (targetImpl.toString().contains(TAG)) {
                when (state) {
                    "a7778b98" -> {
                        var mList :MutableList<GoodId.bestNumber> = (data as GoodId.res_good_id_by_grade_page).getListList()
                        // A full page of 18 moves the offset on and a shorter one resets it; for
                        // example 0 with 18 items becomes 18, then a page of 7 makes it 0, so the
                        // next tap on more shows the first page again.
                        offset = if(mList.size == 18) offset?.plus(18) else 0
                        var showList = mutableListOf<GoodIdBean>()
                        mList.forEach { item ->
                            var num = GoodIdBean()
                            num.bestNumber = item
                            num.isDelete = false
                            showList.add(num)

                        }
                        loadDataList(showList)
                    }

                    "a7778c02" -> {
                        // Same paging and conversion as the grade reply, applied to the
                        // interested-number page.
                        var mList :List<GoodId.bestNumber>  = (data as GoodId.res_interested_by_page).getNumbersList()
                        offset = if(mList.size == 18) offset?.plus(18) else 0
                        var showList = mutableListOf<GoodIdBean>()
                        mList.forEach { item ->
                            var num = GoodIdBean()
                            num.bestNumber = item
                            num.isDelete = false
                            showList.add(num)

                        }
                        loadDataList(showList)

                    }
                }
            }
        }
    }

    /**
     * Unlike the other handlers, this one does not check targetImpl, so it closes the shared
     * dialog and shows the error for any failed request.
     */
    override fun Error(state: Int, error: String?, targetImpl: Any?) {
        runOnUiThread {
            DialogUtils.getInstence().dismiss()
            toastShow(error)
        }
    }

    /**
     * Grade 0 asks for interested numbers by offset alone, other grades pass the grade as well;
     * the call does not return data, which arrives later through ResWithData.
     */
    private fun getDataFromServer(grade:Int,offset:Int){
        if(grade == 0){
            TcpRequestHelper.getInstance().getInterestedIdByPage(offset)
        }else{
            TcpRequestHelper.getInstance().getGoodIdByPage(grade,offset)
        }
    }

    companion object {
        const val TAG = "PageOfNumActivity"

    }

    /**
     * A dialog timeout has no effect on this screen.
     */
    override fun dialogTimeOut() {
    }
}
