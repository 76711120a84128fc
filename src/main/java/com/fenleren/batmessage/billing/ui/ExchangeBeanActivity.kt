/*
 * Runs a screen for exchanging beans for diamonds. It requests the exchange rates over TCP and
 * lists them. Clicking an option stores its bean and diamond amounts and opens
 * PayPasswordActivity. The returned password is sent with those amounts as the exchange request. A
 * success reply adds the diamonds to the stored coin, subtracts the beans from the shown total and
 * saves both. Replies reach the screen through a MsgService listener registered under TAG in
 * onCreate and closed in onDestroy.
 */
package com.fenleren.batmessage.billing.ui

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import batprotobuf.Game
import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batlibrary.utils.SPUserUtils
import com.fenleren.batmessage.R
import com.fenleren.batmessage.activity.setting.PayPasswordActivity
import com.fenleren.batmessage.base.MvpActivity
import com.fenleren.batmessage.billing.utils.ExBeansHolder
import com.fenleren.batmessage.billing.utils.ExChangeBean
import com.fenleren.batmessage.billing.utils.GameUtil
import com.fenleren.batmessage.service.MsgService
import com.fenleren.batmessage.utils.TcpRequestHelper
import com.fenleren.batmessage.utils.Utils
import com.fenleren.batmessage.view.CustomTitleBar
import com.fenleren.batmessage.widget.easyrecyclerview.adapter.BaseViewHolder
import com.fenleren.batmessage.widget.easyrecyclerview.adapter.RecyclerArrayAdapter
import kotlinx.android.synthetic.main.activity_exchange_bean.*

class ExchangeBeanActivity : MvpActivity(), MsgService.ResDataListener,
    ExBeansHolder.ExchangeListener {

    // Collects one ExChangeBean per rate entry received, and the whole list is handed to the
    // adapter after each rate reply.
    private var dataLists: ArrayList<ExChangeBean> = ArrayList()
    private var adapter: RecyclerArrayAdapter<ExChangeBean>? = null
    private var exBeanHolder: ExBeansHolder? = null
    // bean and diamond hold the last clicked option, set in exchangeOnclick and read both when the
    // request is sent and when the success reply adjusts balances, so they carry the choice across
    // the password screen.
    private var bean: Double = 0.0
    private var diamond: Double = 0.0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exchange_bean)

        // Registering under TAG lets the callbacks below recognise replies meant for this screen,
        // and onDestroy closes the listener with the same key.
        MsgService.setDataListener(this, TAG)
        initView()
    }

    fun initView() {
        adapter = object : RecyclerArrayAdapter<ExChangeBean>(this) {
            override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
                // Each holder reports its exchange clicks back to this activity through
                // exchangeOnclick.
                exBeanHolder = ExBeansHolder(parent, this@ExchangeBeanActivity)
                exBeanHolder?.setListener(this@ExchangeBeanActivity)
                return exBeanHolder!!
            }
        }

        var manager = LinearLayoutManager(this)
        date_list.layoutManager = manager

        date_list.adapter = adapter
        // The starting total comes from stored user data, and the success handler later parses
        // this text back as a Double, so it must stay numeric.
        bean_totle.text = SPUserUtils.getInstance().bean

        custom_title.setOnTitleBarListener(object : CustomTitleBar.OnTitleBarListener {
            override fun onTitleBar(titlePos: CustomTitleBar.TitleBar) {
                AppManager.getAppManager().finishActivity()
            }
        })

        // The rate list arrives asynchronously in ResWithData.
        TcpRequestHelper.getInstance().getBeanToDiamond()
    }

    override fun onDestroy() {
        super.onDestroy()
        MsgService.closeListener(TAG)
        exBeanHolder?.closeListener()
    }

    override fun ResWithData(state: String?, data: Any?, targetImpl: Any?) {
        runOnUiThread {
            // Only replies whose target text contains TAG are handled, which ignores responses
            // addressed to other listeners.
            if (targetImpl.toString().contains(TAG)) {
                when (state) {
                    "a7778c6c" -> {
                        // The payload for this state is cast to a list of rate entries, and each
                        // entry's beans and diamond are copied into a new ExChangeBean.
                        var beans: List<Game.beans2Diamond> = data as List<Game.beans2Diamond>
                        LogUtil.d(TAG, "CRC_GET_BENAS_TO_DIAMOND_RATE_ACK list size:" + beans.size)
                        for (item in beans) {
                            var ex: ExChangeBean = ExChangeBean()
                            ex.beans = item.beans
                            ex.diamond = item.diamond
                            dataLists.add(ex)
                        }

                        adapter?.addAll(dataLists)
                        adapter?.notifyDataSetChanged()
                    }
                }
            }
        }
    }


    override
    fun ResNoData(state: String?, flag: Boolean, targetImpl: Any?) {
        runOnUiThread {
            if (targetImpl.toString().contains(TAG)) {
                when (state) {
                    "a7778c6a" -> {
                        // Example: stored coin 10, diamond 5, shown total 120.0 and bean 50 give
                        // coin 15.0 and a bean total of 70.0, which is saved and shown through
                        // doubleToString with precision argument 1.
                        val myDiamond = SPUserUtils.getInstance().coin
                        SPUserUtils.getInstance().setCoin(myDiamond.toDouble() + diamond)
                        var currentNum = bean_totle.text.toString().toDouble() - bean
                        SPUserUtils.getInstance().setBean(currentNum)
                        bean_totle.text = Utils.getInstance().doubleToString(currentNum, 1)
                        // The ?. calls skip the notification when GameUtil or its listener is
                        // null.
                        GameUtil.getInstance()?.buySuccessListener?.success()
                        toastShow(resources.getString(R.string.exchange_success))
                    }
                }
            }
        }
    }

    override fun Error(state: Int, error: String?, targetImpl: Any?) {
    }

    override fun exchangeOnclick(data: ExChangeBean?) {
        LogUtil.d(TAG, "exchangeOnclick start")
        // A null click payload throws here, before bean or diamond change.
        data!!
        bean = data.beans
        diamond = data.diamond
        var intent = Intent(this, PayPasswordActivity::class.java)
        // Request code 2579 is what onActivityResult checks to recognise this password result.
        intent.putExtra("from", 3)
        AppManager.getAppManager().simpleStartActivityForResult(
            this,
            intent,
            2579
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result carrying data under this code sends the exchange with the stored amounts and
        // the returned password, and its success reply is handled in ResNoData.
        if (requestCode == 2579 && data != null) {
            var pwd = data.getStringExtra("password")
            LogUtil.d(TAG, "onActivityResult 2579")
            TcpRequestHelper.getInstance().beanToDiamond(bean, diamond, pwd)
        }
    }

    companion object {
        const val TAG = "ExchangeBeanActivity"
    }
}
