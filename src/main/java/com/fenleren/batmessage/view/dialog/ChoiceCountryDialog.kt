/*
 * Shows a full-screen dialog listing the given countries in letter order, with a side letter bar
 * that jumps through the list and a tap that reports the chosen country. The constructor does the
 * work in order: it inflates the layout, sizes the window, copies each CountryBean into a
 * CountryRep tagged with a sort letter, sorts those rows, and then wires the adapter and side bar
 * over that same letterList. The adapter, the tap handler and the side bar all read letterList, so
 * it must be filled and sorted before setAdapter runs. show and dismiss act only when the dialog
 * is in the other state.
 */
package com.fenleren.batmessage.view.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fenleren.batlibrary.bean.responsebean.CountryRep
import com.fenleren.batmessage.R
import com.fenleren.batmessage.activity.contact.SideBar
import com.fenleren.batmessage.activity.setting.CountryBean
import com.fenleren.batmessage.adapter.ChoiceCountryAdapter
import com.fenleren.batmessage.rv.OnItemClickListener
import com.fenleren.batmessage.utils.Utils
import com.fenleren.batmessage.widget.CustomProgressBarTwo
import com.fenleren.data.sql.sqlbean.PostMediaBean

import java.util.ArrayList
import java.util.Collections
import java.util.Comparator

import me.jessyan.autosize.AutoSize

class ChoiceCountryDialog(
    private var activity: Activity,
    list: List<CountryBean>
) {
    private var dialog: Dialog
    private var view: View
    /**
     * Input beans, read once by sortList during construction.
     */
    private var list: List<CountryBean> = list

    private var ivBack: ImageView? = null//返回箭头
    private var rvList: RecyclerView? = null//列表
    private var sideBar: SideBar? = null//右侧侧边选择
    private var tvContent: TextView? = null//滚动显示内容

    /**
     * When null, tapping a row only closes the dialog.
     */
    private var onChoiceListener: OnChoiceListener? = null//选用监听
    /**
     * Sorted rows shared by the adapter, the tap handler and the side bar, so an index here is
     * also an adapter position.
     */
    private var letterList = mutableListOf<CountryRep>()//列表数据源
    private lateinit var adapter: ChoiceCountryAdapter//列表适配器
    private var onDismissListener: OnDismissListener? = null//dialog消失监听


    init{
        dialog = Dialog(activity, R.style.Choice_Country_Dialog)
        var layoutInflater = LayoutInflater.from(activity)
        var lp:WindowManager.LayoutParams? = null

        view = layoutInflater.inflate(R.layout.choice_country_dialog_layout,null)
        // Turns off AutoSize density adaptation for this activity while the dialog is built and
        // shown. Closing the dialog, by dismiss() or the back key, turns it back on.
        AutoSize.cancelAdapt(activity)

        //初始化view
        ivBack = view.findViewById(R.id.iv_back)
        rvList = view.findViewById(R.id.rv_list)
        tvContent = view.findViewById(R.id.tv_content)
        sideBar = view.findViewById(R.id.side_bar)

        dialog.setContentView(view)

        //可被取消
        dialog.setCancelable(true)
        //消失时恢复适配
        dialog.setOnDismissListener { AutoSize.autoConvertDensityOfGlobal(activity) }
        //点击取消
        ivBack?.setOnClickListener {
            dismiss()
        }
        //设置弹窗
        var window = dialog.window
        // Centers the window and stretches it to MATCH_PARENT in both directions so the dialog
        // fills the screen. Each step is skipped when the window or its attributes are null.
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
            lp.height = WindowManager.LayoutParams.MATCH_PARENT
        }
        if (window != null) {
            window.attributes = lp
        }

        // sortList must run before setAdapter, because the adapter is handed letterList and takes
        // its row positions from the sorted order.
        sortList()//数据整理
        setAdapter()//设置适配器信息
    }

    /**
     * 数据整理
     */
    private fun sortList(){
        //先将对应的内容进行提取和排序处理
        for(bean:CountryBean in list!!){
            // The letter that Utils derives from the name is what both the comparator and the side
            // bar match on.
            var sort_letter = Utils.getInstance().createSortLetter(bean.countryName)
            var ory_bean = CountryRep()
            ory_bean.setCountryName(bean.countryName)
            ory_bean.setCountryNum(bean.countryNumber)
            ory_bean.setSimpleCountryNum(bean.simpleCountryNumber)
            ory_bean.setLetter(sort_letter)
            letterList.add(ory_bean)
        }
        // Collections.sort is stable, so countries that share a letter keep the order they had in
        // the input list.
        Collections.sort(letterList,SortComparator())//进行重新排列
    }

    /**
     * 设置适配器信息
     */
    private fun setAdapter(){
        var layoutManager = LinearLayoutManager(activity!!, LinearLayoutManager.VERTICAL, false)
        rvList?.layoutManager = layoutManager
        adapter = ChoiceCountryAdapter(activity!!, letterList)
        rvList?.adapter = adapter
        adapter.setOnItemClickListener(object :OnItemClickListener{
            // position indexes letterList, the list the adapter shows, so the reported CountryRep
            // is the tapped row. The dialog closes whether or not a listener is set.
            override fun onItemClick(view: View, position: Int) {
                if(onChoiceListener != null){
                    onChoiceListener!!.onChoice(letterList[position])
                }
                dismiss()
            }

            // The media and voice callbacks of the shared listener interface do nothing in this
            // dialog.
            override fun onImageVideoItemClick(type: Int, list: ArrayList<PostMediaBean>, position: Int) {

            }

            override fun onVoiceItemClick(
                view: View,
                path: String,
                bucket: String,
                voiceImage:ImageView?,
                openVoiceProgress: CustomProgressBarTwo?
            ) {

            }

        })
        //设置助手信息
        initSide(layoutManager)

    }

    /**
     * 设置助手界面
     */
    private fun initSide(layoutManager: LinearLayoutManager){
        sideBar?.setTextView(tvContent)
        sideBar?.setOnTouchingLetterChangedListener(object : SideBar.OnTouchingLetterChangedListener{
            // Scans from the start for the first row whose letter equals the first character of
            // the touched string, ignoring case, and moves that row to the top with offset 0. For
            // example, touching C over rows A, B, C, C scrolls to index 2. When no row matches,
            // the list stays where it is.
            override fun onTouchingLetterChanged(s: String) {
                if(letterList == null || letterList.isEmpty()){
                    return
                }
                //获取到选择的内容
                for(i in 0..(letterList.size - 1)){
                    var item_rep = letterList.get(i)
                    if (item_rep.getLetter().equals(s[0].toString(), true)) {
                        layoutManager.scrollToPositionWithOffset(i, 0)
                        layoutManager.setStackFromEnd(true)
                        break
                    }
                }
            }
        })
    }

    fun isShow(): Boolean {
        return dialog.isShowing
    }

    fun show() {
        if (!isShow()) {
            dialog.show()
        }
    }

    /**
     * Restores the density only when the dialog was showing. The dismiss listener set in init runs
     * on this path as well.
     */
    fun dismiss() {
        if (isShow()) {
            dialog.dismiss()
            AutoSize.autoConvertDensityOfGlobal(activity)
        }
    }

    /**
     * 国家选择监听
     */
    interface OnChoiceListener{
        fun onChoice(countryRep: CountryRep)
    }

    /**
     * 国家对话框消失监听
     */
    interface OnDismissListener{
        fun onDismiss()
    }


    /**
     * 设置选择的监听信息
     */
    fun setOnChoiceListener(onChoiceListener: OnChoiceListener){
        this.onChoiceListener = onChoiceListener
    }

    /**
     * 设置弹窗消失监听
     */
    fun setOnDismissListener(onDismissListener: OnDismissListener){
        this.onDismissListener = onDismissListener
    }

    /**
     * Orders rows by sort letter. Letters equal ignoring case tie, "@" goes before the others and
     * "#" after them, and the rest compare as case-sensitive strings. For example, l="B", r="#"
     * hits the "#" == r branch and returns -1, so B sorts first, while l="#", r="A" returns 1.
     * Null rows, blank letters and any exception all give -1.
     */
    private class SortComparator : Comparator<CountryRep> {
        override fun compare(l: CountryRep?, r: CountryRep?): Int {
            try {
                if (l == null || r == null) {
                    return -1
                }
                if (isEmpty(l.getLetter()) || isEmpty(r.getLetter())) {
                    return -1
                } else if (l.getLetter().equals(r.getLetter(),true)) {

                    return 0
                } else if ("@" == l.getLetter() || "#" == r.getLetter()) {
                    return -1
                } else if ("#" == l.getLetter() || "@" == r.getLetter()) {
                    return 1
                } else {
                    return l!!.getLetter()!!.compareTo(r!!.getLetter())
                }
            } catch (e: Exception) {
                e.printStackTrace()
                return -1
            }
        }

        private fun isEmpty(msg: String?) = msg.isNullOrBlank()
    }
}
