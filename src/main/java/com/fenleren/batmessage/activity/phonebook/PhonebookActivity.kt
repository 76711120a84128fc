/*
 * Lists the device's phone contacts and marks which of them are registered users and which are
 * already friends, checking them with the server in batches of 20. onCreate reads the contacts,
 * drops the user's own number and repeated numbers, and stores the rest in mAllDatas; autoRefresh
 * then triggers the first getData. getData sends one batch of "country_phone" strings through
 * TcpRequestHelper and shows a waiting dialog. The reply arrives through the MsgService listener
 * in ResWithData. There each result is matched by position to mAllDatas, appended to mDatas (the
 * adapter's list) and used to decide whether paging continues. Error and dialog timeout close the
 * dialog and stop the refresh indicators.
 */
package com.fenleren.batmessage.activity.phonebook

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import batprotobuf.MsgContact
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.fenleren.batlibrary.bean.requestbean.MatchContactRequestBean
import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batlibrary.utils.DialogUtils
import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batlibrary.utils.SPUserUtils
import com.fenleren.batmessage.R
import com.fenleren.batmessage.activity.phonebook.adapter.PhonebookAdapter
import com.fenleren.batmessage.base.MvpActivity
import com.fenleren.batmessage.service.MsgService
import com.fenleren.batmessage.utils.TcpRequestHelper
import com.fenleren.batmessage.utils.Utils
import com.fenleren.batmessage.view.CustomTitleBar
import com.fenleren.data.sql.sqlbean.Phonebook
import com.fenleren.data.sql.sqlhelper.UserFriendsHelper
import kotlinx.android.synthetic.main.activity_phonebook.*

/**
 * 通讯录联系人列表
 */
class PhonebookActivity : MvpActivity(), MsgService.ResDataListener, DialogUtils.IDialogTimeOut {

    companion object {
        const val TAG = "PhonebookActivity"
    }
    // Rows currently shown; PhonebookAdapter holds this same list, so appending to it and then
    // notifying the adapter updates the screen.
    private var mDatas: ArrayList<Phonebook> = arrayListOf()
    // Every usable contact, built once in onCreate; index i here lines up with the request and
    // reply positions of each batch.
    private var mAllDatas: ArrayList<Phonebook> = arrayListOf()
    // Index in mAllDatas of the first contact in the current batch; it moves forward only after a
    // full reply of 20.
    private var mSkip: Int = 0
    private var mIsMore: Boolean = true
    // True when the batch in flight came from a pull-to-refresh, which clears mDatas and redraws
    // everything; false for load-more, which inserts a range.
    private var mIsAll = true

    // Country code with any "+" removed, used as the prefix of every number sent.
    private var countryNum: String? = ""

    override fun ResNoData(state: String?, isSuccess: Boolean, target: Any?) {
        hideRefLoad(true)
    }

    override fun ResWithData(state: String?, data: Any?, target: Any?) {
        // MsgService may deliver replies meant for other screens, so only targets containing this
        // screen's TAG are handled.
        if ("$target".contains(TAG)) {
            runOnUiThread {
                DialogUtils.getInstence().dismiss()
                when (state) {
                    "a7778c22" -> {
                        val phonebookList = data as List<MsgContact.phonebook>
                        LogUtil.d(TAG, "phonebookList size:${phonebookList.size}")
                        //通讯录查找联系人
                        phonebookList.let {
                            // Reply item j is matched to mAllDatas[mSkip + j], so the server must
                            // answer in request order. For example, with mSkip 20 and 20 results,
                            // contacts 20 to 39 are updated.
                            for (i in mSkip until mSkip + it.size) {
                                val msgPhonebook = phonebookList[i - mSkip]
                                val phonebook = mAllDatas[i]

                                LogUtil.d(
                                    TAG, "msgPhonebook :" + msgPhonebook.regionPhone
                                            + ", registered :" + msgPhonebook.registered
                                            + ", fid: " + msgPhonebook.uid
                                )
                                // Unregistered numbers keep the Phonebook's default fid and state.
                                if (msgPhonebook.registered) {
                                    //判断是否是好友
                                    val isFriend =
                                        UserFriendsHelper.getSingleton().isFriend(msgPhonebook.uid)
                                    LogUtil.d(TAG, "isFriend:$isFriend")
                                    phonebook.fid = msgPhonebook.uid
                                    if (isFriend) {
                                        phonebook.state = 1
                                    } else {
                                        phonebook.state = 2
                                    }
                                }
                                LogUtil.d(TAG, "phonebook:$phonebook")

                                mDatas.add(phonebook)
                            }
                        }

                        // After a refresh, the whole list is redrawn; after a load-more, the new
                        // rows are inserted at mSkip, the old end of the list.
                        if (mIsAll) {
                            recycler.adapter?.notifyDataSetChanged()
                        } else {
                            recycler.adapter?.notifyItemRangeInserted(
                                mSkip,
                                phonebookList.size
                            )
                        }

                        // This reduces to size == 20: a full page means more contacts may remain.
                        // With 45 contacts the batches are 20, 20 and 5, and the third batch turns
                        // load-more off.
                        if (mSkip + phonebookList.size - mSkip == 20) {
                            mIsMore = true
                            mSkip += phonebookList.size
                            canLoadmore(true)

                        } else {
                            mIsMore = false
                            canLoadmore(false)
                        }
                        hideRefLoad(true)
                    }
                }
            }
        }
    }

    // mSkip is not advanced here, so the next load-more resends the same batch.
    override fun Error(code: Int, msg: String?, target: Any?) {
        runOnUiThread {
            DialogUtils.getInstence().dismiss()
            toastShow(msg)
            hideRefLoad(true)
        }
    }

    override fun dialogTimeOut() {
        runOnUiThread {
            DialogUtils.getInstence().dismiss()
            hideRefLoad(true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_phonebook)
        // Result code 2231 is set up front, so the caller receives it however the screen is
        // closed.
        this.setResult(2231)
        countryNum = SPUserUtils.getInstance().contactCountryNum
        countryNum = countryNum?.replace("+", "")
        // The listener is registered under TAG before autoRefresh sends the first request.
        MsgService.setDataListener(this, TAG)
        DialogUtils.getInstence().setDialogTimeOutListener(this);
        title_bar.setOnTitleBarListener(object : CustomTitleBar.OnTitleBarListener {
            override fun onTitleBar(titlePos: CustomTitleBar.TitleBar) {
                when (titlePos) {

                    CustomTitleBar.TitleBar.LEFT_IMG -> {
                        AppManager.getAppManager().finishActivity(this@PhonebookActivity)
                    }
                    else -> {
                    }
                }

            }
        })
        refresh.setEnableRefresh(true)
        refresh.setEnableLoadMore(true)
        refresh.setEnableAutoLoadMore(true)

        refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getData(false)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                getData(true)
            }
        })
        var contactBeanList: List<MatchContactRequestBean> =
            Utils.getInstance().getContacts(contentResolver, TAG)
        LogUtil.d(TAG, "\n\n========开始遍历处理联系人数据=========")
        for (i in 0 until  contactBeanList.size) {
            val contactBean: MatchContactRequestBean = contactBeanList[i]
            LogUtil.d(TAG, "name: ${contactBean.bookName}, phone: ${contactBean.phone}")
            // The user's own number is compared against the raw contact number, before dashes and
            // spaces are stripped.
            if (SPUserUtils.getInstance().mobile == contactBean.phone) {
                continue
            }
            var phone = contactBean.phone.replace("-", "").replace(" ", "")
            // Only the previously added entry is compared, so a repeated number is dropped only
            // when the two copies come next to each other in the contact order.
            if (mAllDatas.isNotEmpty()) {
                val lastPb = mAllDatas[mAllDatas.size - 1]
                if (phone == lastPb.phone) {
                    LogUtil.d(TAG, "电话号码重复")
                    continue
                }
            }
            val phonebook = Phonebook()
            phonebook.phoneBookName = contactBean.bookName
            phonebook.phone = phone
            mAllDatas.add(phonebook)
        }

        recycler.layoutManager =
            LinearLayoutManager(this)
        recycler.adapter =
            PhonebookAdapter(this, mDatas)
        // This fires onRefresh, which calls getData(true) to load the first batch.
        refresh.autoRefresh()

    }


    /**
     * 处理需要加载的联系人数据
     */
    private fun getData(isAll: Boolean) {
        mIsAll = isAll
        if (isAll) {
            mIsMore = true
            mSkip = 0
            mDatas.clear()
        }

        if (mIsMore) {
            // The batch end is clamped to the list size; for example, with 45 contacts and mSkip
            // 40, the batch covers entries 40 to 44.
            val max = Math.min(mAllDatas.size, mSkip + 20)
            val phonebookList: ArrayList<String> = arrayListOf()
            for (i in mSkip until max) {
                val contact = mAllDatas[i]
                // Each entry has the form "countryNum_phone"; for example, country "86" and phone
                // "12345" give "86_12345".
                val regionPhone = String.format("%s_%s", countryNum, contact.phone)
                phonebookList.add(regionPhone)
            }
            // An empty batch happens when there are no contacts or when a full page ended exactly
            // at the end of the list (for example, 40 contacts); the loading state ends without
            // sending a request.
            if (phonebookList.isEmpty()) {
                mIsMore = false
                canLoadmore(false)
                hideRefLoad(true)
                return
            }
            // The dialog is dismissed by ResWithData, by Error or by the timeout callback.
            DialogUtils.getInstence().showDialog(this, null);
            TcpRequestHelper.getInstance().checkPhoneContactList(phonebookList)
        }
    }

    // Both are finished because either a refresh or a load-more may be the one running.
    fun hideRefLoad(isOk: Boolean) {
        refresh.finishRefresh(isOk)
        refresh.finishLoadMore(isOk)
    }

    fun canLoadmore(can: Boolean) {
        refresh.setEnableLoadMore(can)
        // Marking no more data makes the layout show its end-of-list state instead of loading
        // again.
        refresh.setNoMoreData(!can)
    }


    override fun onDestroy() {
        super.onDestroy()
        // The service listener and the dialog timeout listener are removed so that late replies no
        // longer reach this screen.
        MsgService.closeListener(TAG)
        this.setResult(2231)
        DialogUtils.getInstence().removeDialogTimeOutListener()
    }

}
