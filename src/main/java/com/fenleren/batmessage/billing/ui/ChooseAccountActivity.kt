/*
 * Shows the user's withdrawal accounts in a list and lets them choose, set as default or delete an
 * account. Rows are requested over TCP in initView and arrive asynchronously through the
 * MsgService listener callbacks. The row callbacks from ChooseAccountHolder send set-default or
 * delete requests. The matching acks then update dataLists, the saved pay account in SPCommonUtils
 * and the addNewAccountListener. choseData carries the targeted row from each request to its ack.
 * The listener is registered in onCreate and removed in onDestroy.
 */
package com.fenleren.batmessage.billing.ui

import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.view.Display
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import batprotobuf.Game
import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batlibrary.utils.SPCommonUtils
import com.fenleren.batmessage.R
import com.fenleren.batmessage.base.MvpActivity
import com.fenleren.batmessage.billing.utils.ChooseAccountBean
import com.fenleren.batmessage.billing.utils.ChooseAccountHolder
import com.fenleren.batmessage.billing.utils.GameUtil
import com.fenleren.batmessage.billing.utils.MaxHeightRecyclerView
import com.fenleren.batmessage.service.MsgService
import com.fenleren.batmessage.utils.TcpRequestHelper
import com.fenleren.batmessage.view.SwipeItemLayout
import com.fenleren.batmessage.widget.easyrecyclerview.adapter.BaseViewHolder
import com.fenleren.batmessage.widget.easyrecyclerview.adapter.RecyclerArrayAdapter

/**
 * Acts both as the receiver of service responses (ResDataListener) and as the click target for
 * every row's actions (RightItemOnClick).
 */
class ChooseAccountActivity : MvpActivity(), MsgService.ResDataListener,
    ChooseAccountHolder.RightItemOnClick{

    companion object {
        const val TAG = "ChooseAccountActivity"
    }

    private var adapter: RecyclerArrayAdapter<ChooseAccountBean>? = null
    /**
     * Local mirror of the rows; state flags are changed here and the adapter is refilled from this
     * list.
     */
    private var dataLists = ArrayList<ChooseAccountBean>()
    private var chooseAccountHolder: ChooseAccountHolder? = null
    /**
     * Address handed in by the caller; a fetched row whose address equals it is marked selected.
     */
    private var choseAddress = ""

    /**
     * Row targeted by the latest setDefault or delete request; both ack handlers dereference it
     * with !!, so it must be set before the request goes out.
     */
    private var choseData: ChooseAccountBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
        )
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        // Android requires window features to be requested before setContentView, so this order
        // must stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_choose_account)
        // Registered under TAG; the response handlers ignore any callback whose targetImpl string
        // lacks TAG.
        MsgService.setDataListener(this, TAG)
        // Stretches the window to the display width taken from Display.getSize, so the
        // dialog-style activity fills the screen horizontally.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val wm: WindowManager = windowManager
        val display: Display = wm.defaultDisplay
        val p: WindowManager.LayoutParams = window.attributes
        val size = Point()
        display.getSize(size)
        p.width = size.x
        window.attributes = p
        initView()
    }

    private fun initView() {
        // Throws if the starting intent has no "choseAccount" extra, so every caller must supply
        // it.
        val re = intent.getStringExtra("choseAccount")!!
        choseAddress = re
        if (SPCommonUtils.getInstance().themeNight) {
            findViewById<ImageView>(R.id.close_dialog).setImageResource(R.mipmap.ic_close_pay)
        } else {
            findViewById<ImageView>(R.id.close_dialog).setImageResource(R.mipmap.ic_close_pay)
        }
        // Setting even a null listener makes the panel clickable, so taps inside it are consumed
        // and do not reach the views behind it.
        findViewById<LinearLayout>(R.id.main_ll).setOnClickListener(null)
        findViewById<LinearLayout>(R.id.close_ll).setOnClickListener {
            AppManager.getAppManager().finishActivity()
        }
        findViewById<ImageView>(R.id.close_dialog).setOnClickListener {
            AppManager.getAppManager().finishActivity()
        }
        // Opens the add-account screen and closes this one, so the list is fetched again the next
        // time this screen opens.
        findViewById<LinearLayout>(R.id.add_address_ll).setOnClickListener {
            val intent = Intent(this, AddPayAccountActivity::class.java)
            intent.putExtra("from", 0)
            AppManager.getAppManager().simpleStartActivity(this, intent)
            AppManager.getAppManager().finishActivity()
        }
        adapter = object : RecyclerArrayAdapter<ChooseAccountBean>(this) {
            override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
                // Each created holder registers this activity, but the field keeps only the last
                // holder, and that is the only one onDestroy closes.
                chooseAccountHolder = ChooseAccountHolder(parent, this@ChooseAccountActivity)
                chooseAccountHolder?.setRightItemOnClick(this@ChooseAccountActivity)
                return chooseAccountHolder!!
            }
        }

        findViewById<MaxHeightRecyclerView>(R.id.default_list).apply {
            layoutManager = LinearLayoutManager(this@ChooseAccountActivity)
            adapter = this@ChooseAccountActivity.adapter
            addOnItemTouchListener(SwipeItemLayout.OnSwipeItemTouchListener(this@ChooseAccountActivity))
        }
        // Only sends the request; rows appear later, when the list ack reaches ResWithData.
        getData()
    }

    private fun getData(){
        TcpRequestHelper.getInstance().getAccountList()
    }

    private fun doSomeTest(){
        val test = ChooseAccountBean()
        test.accountId = 1
        test.address = "test@163.com"
        test.isSelect = true
        test.isDefault = true
        dataLists.add(test)
        adapter?.addAll(dataLists)
        adapter?.notifyDataSetChanged()
    }

    override fun Error(state: Int, error: String?, targetImpl: Any?) {
    }

    override fun ResWithData(state: String?, data: Any?, targetImpl: Any?) {
        // Responses may arrive off the main thread, and adapter changes must run on the UI thread.
        runOnUiThread {
            if (targetImpl.toString().contains(TAG)) {
                when (state) {
                    // withdraw account list ack
                    "a7778c5e" -> {
                        val res = data as Game.get_withdraw_account_list_ack
                        LogUtil.d(TAG, "CRC_GET_WITHDRAW_ACCOUNT_LIST_ACK list:$res")
                        // Example: entries (1,"a",default) and (2,"b") with choseAddress "b" give
                        // row 1 isDefault, row 2 isSelect, and the prefs store "a"/1.
                        val list = res.lstList
                        for (ack in list) {
                            val accountId = ack.accountId
                            val address = ack.account
                            val accountType = ack.accountType
                            val defaltAccount = ack.defaltAccount
                            val bean = ChooseAccountBean()
                            bean.accountId = accountId
                            bean.isDefault = defaltAccount
                            if (address==choseAddress){
                                bean.isSelect=true
                            }
                            if (defaltAccount){
                                SPCommonUtils.getInstance().payName=address
                                SPCommonUtils.getInstance().payAccount=accountId
                            }
                            bean.address = address
                            dataLists.add(bean)
                        }
                        // Both dataLists and the adapter are appended to here without being
                        // cleared first.
                        adapter?.addAll(dataLists)
                        adapter?.notifyDataSetChanged()
                        // The listener receives each selected row, so the caller learns which
                        // account was pre-selected.
                        dataLists.forEach {
                            if (it.isSelect){
                                GameUtil.getInstance()?.addNewAccountListener?.addAccount(it.address,it.accountId)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun ResNoData(state: String?, flag: Boolean, targetImpl: Any?) {
        runOnUiThread {
            if (targetImpl.toString().contains(TAG)) {
                when (state) {
                    // delete withdraw account ack
                    "a7778c5a" -> {
                        LogUtil.d(TAG, "CRC_DEL_WITHDRAW_ACCOUNT_ACK")
                        var updateAccount = false        //是否要设置新的默认账户
                        var updateSelectAccount = false  //是否要设置新的选中账户
                        // dataLists.size is read before removal, so size>1 means at least one
                        // other row will remain to inherit the role.
                        if (choseData!!.isDefault){
                            if (dataLists.size>1){
                                updateAccount = true
                            }
                            SPCommonUtils.getInstance().payAccount = 0
                            SPCommonUtils.getInstance().payName = ""
                        }
                        if (choseData!!.isSelect) {
                            updateSelectAccount = dataLists.size>1
                            // The listener is first told the selection is empty; it only gets a
                            // new account if a row remains.
                            GameUtil.getInstance()?.addNewAccountListener?.addAccount("",0)
                        }
                        // Removes the bean that the holder passed to delete.
                        dataLists.remove(choseData!!)
                        if (updateAccount){
                            // The last remaining row becomes default. Example: deleting default A
                            // from [A,B,C] makes C default and sends a set-default request;
                            // choseData now points at C, so the later set-default ack writes C to
                            // the prefs.
                            val data=dataLists[dataLists.size-1]
                            data.isDefault = true
                            choseData=data
                            TcpRequestHelper.getInstance().setDefaultAccount(data.accountId)
                        }
                        if (updateSelectAccount){
                            val data=dataLists[dataLists.size-1]
                            data.isSelect = true
                            GameUtil.getInstance()?.addNewAccountListener?.addAccount(data.address,data.accountId)
                        }
                        // The adapter is cleared before refilling, so rows are not duplicated.
                        adapter?.clear()
                        adapter?.addAll(dataLists)
                        adapter?.notifyDataSetChanged()

                    }
                    // set default withdraw account ack
                    "a7778c5c"->{
                        LogUtil.d(TAG, "CRC_SET_DEFALT_WITHDRAW_ACCOUNT_ACK")
                        // The server confirmed the request made in setDefault (or after a delete),
                        // so choseData is now the saved pay account.
                        SPCommonUtils.getInstance().payAccount = choseData!!.accountId
                        SPCommonUtils.getInstance().payName = choseData!!.address
                        adapter?.clear()
                        // After this loop only the row with choseData's accountId keeps isDefault;
                        // every other row loses it.
                        dataLists.forEach {
                            if (it.accountId==choseData!!.accountId){
                                it.isDefault=true
                            }
                            if (it.isDefault){
                                if (it.accountId!=choseData!!.accountId){
                                    it.isDefault=false
                                }
                            }
                        }
                        adapter?.addAll(dataLists)
                        adapter?.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing the listener keeps the service from calling back into a destroyed activity.
        chooseAccountHolder?.closeRightItemOnClick()
        MsgService.closeListener(TAG)
    }

    /**
     * Only the request is sent here; flags and prefs change when the ack arrives in ResNoData.
     */
    override fun setDefault(data: ChooseAccountBean?) {
        choseData = data
        TcpRequestHelper.getInstance().setDefaultAccount(data!!.accountId)
    }

    /**
     * Selection is local only: no server request is made, and the listener learns the new choice
     * at once.
     */
    override fun choose(data: ChooseAccountBean?) {
        dataLists.forEach {
            if (data?.accountId == it.accountId) {
                it.isSelect = true
                GameUtil.getInstance()?.addNewAccountListener?.addAccount(it.address,it.accountId)
            } else {
                it.isSelect = false
            }
        }
        adapter?.notifyDataSetChanged()
    }

    /**
     * The row stays in the list until the delete ack arrives; choseData tells that handler which
     * row to remove.
     */
    override fun delete(data: ChooseAccountBean?) {
        choseData = data
        TcpRequestHelper.getInstance().deleteWithdrawAccount(data!!.accountId)
    }

}
