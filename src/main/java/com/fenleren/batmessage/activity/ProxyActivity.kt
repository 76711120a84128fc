/*
 * Lets the user switch proxy use on or off, keep up to ten saved proxy entries and choose one to
 * connect through. initView loads the saved entries, restores the last connected one, builds the
 * adapter and starts a background ping pass. Choosing a row goes through onCheckedChange to
 * requestProxy or straight to ServiceHandler. Results come back through the MsgService callbacks
 * ResNoData and Error, which update the adapter's checked row. The details screen returns edited
 * or new entries to onActivityResult, which uses seeDetailItemPos, and the list's ProxyBean
 * objects are shared with the ping runnable.
 */
package com.fenleren.batmessage.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import com.blankj.utilcode.util.NetworkUtils
import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batlibrary.utils.DialogUtils
import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batlibrary.utils.SPCommonUtils
import com.fenleren.batmessage.R
import com.fenleren.batmessage.adapter.ProxyAdapter
import com.fenleren.batmessage.applicatioin.Iapplication
import com.fenleren.batmessage.base.MvpActivity
import com.fenleren.batmessage.dagger.component.AppComponent
import com.fenleren.batmessage.netty.ServiceHandler
import com.fenleren.batmessage.service.MsgService
import com.fenleren.batmessage.utils.PingUtils
import com.fenleren.batmessage.view.CustomTitleBar
import com.fenleren.batmessage.view.SettingItemTwo
import com.fenleren.data.sql.sqlbean.ProxyBean
import com.fenleren.data.sql.sqlhelper.UserProxyBeanHelper
import kotlinx.android.synthetic.main.activity_proxy.*
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.concurrent.Executors

//代理界面设置
class ProxyActivity : MvpActivity(), View.OnClickListener,
    MsgService.ResDataListener, DialogUtils.IDialogTimeOut {
    /**
     * Entries behind the adapter, and the adapter's selected position indexes into this list. The
     * same ProxyBean objects are updated in place by the ping runnable on its worker thread.
     */
    var list = ArrayList<ProxyBean>()

    lateinit var adapter: ProxyAdapter

    /**
     * Holds only the latest ping task, so onDestroy detaches that one alone.
     */
    private var mPing: PingRunable? = null
    /**
     * A single worker thread, so ping passes started by initView and by each onActivityResult run
     * one after another.
     */
    private val mPingExecutor = Executors.newSingleThreadExecutor()
    /**
     * Row opened in the details screen, or -1 when the add row opened it. onActivityResult uses it
     * to choose between replacing an entry and appending one.
     */
    var seeDetailItemPos = -1
    //true: connecting proxy
    var mProxyConnecting = false

    override fun injectIn(appComponent: AppComponent?) {
    }

    companion object {
        const val TAG = "ProxyActivity"

        const val PROXY_DETAIL_CODE = 1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_proxy)
        initView()
        initListener()
    }

    //初始化界面
    private fun initView() {
        // Registers under TAG so ResNoData and Error receive connection results, and onDestroy
        // removes it by the same tag.
        MsgService.setDataListener(this, TAG)

        val _proxyCheckEnable = SPCommonUtils.getInstance().proxySwitch
        LogUtil.d(TAG, "initView::proxySwitch is: $_proxyCheckEnable")
        setting_switch.setChecked(_proxyCheckEnable)

        if (_proxyCheckEnable) {
            rl_add_proxy.visibility = View.VISIBLE
            rv_list.visibility = View.VISIBLE
        }

        //获取保存的代理数据
        var queryList = UserProxyBeanHelper.INSTANCE.query()
        var selectPos = -1
        // Only the first entry flagged as last connected is restored as checked with connect state
        // 1. After the adapter is attached, that state is replaced with the one ServiceHandler
        // reports.
        if (queryList != null && !queryList.isEmpty()) {
            for (i in 0 until queryList.size) {
                if (queryList.get(i).isLastConneced()) {
                    selectPos = i
                    LogUtil.d(TAG, "initView::find last connect index is: $selectPos")
                    queryList.get(i).setCheck(true)
                    queryList.get(i).setConnectState(1)
                    break
                }
            }
        }
        if (queryList != null) {
            list.addAll(queryList)
        }
        rv_list.layoutManager = LinearLayoutManager(this, OrientationHelper.VERTICAL, false)
        adapter = ProxyAdapter(this, list)
        // selectPos stays -1 when no entry was last connected, so no row starts selected.
        adapter.updateSelectedPos(selectPos)
        adapter.setOnProxyItemListener(object : ProxyAdapter.OnProxyItemListener {
            override fun seeDetails(proxyBean: ProxyBean) {
                // The bean comes back from the details screen as a serializable extra, so it is
                // put back by this position rather than by identity.
                seeDetailItemPos = list.indexOf(proxyBean)
                AppManager.getAppManager().simpleStartActivityForResult(
                    mActivity,
                    Intent(mActivity, ProxyDetailsActivity::class.java).putExtra(
                        "proxyBean", proxyBean
                    ), PROXY_DETAIL_CODE
                )
            }

            override fun connectingProxy(proxyBean: ProxyBean) {
                //do nothing
            }

            override fun onDeleteItem(proxyBean: ProxyBean) {
                // When the entry is the one in use, requestProxy is called first with null, which
                // restarts the service with an empty proxy string after a one second delay.
                if (list.contains(proxyBean)) {
                    //如果删掉的是代理项
                    if(proxyBean.isLastConneced){
                        //如果正处于代理连接中，则需要断开连接
                        requestProxy(null, "onDeleteItem")
                    }

                    list.remove(proxyBean)
                    adapter.notifyDataSetChanged()
                    UserProxyBeanHelper.INSTANCE.delete(proxyBean)

                    // Removing an entry shifts the positions after it. The adapter's selection is
                    // re-applied from its checked item, or set to -1 when that item is gone.
                    if(list.isEmpty()){
                        adapter.updateSelectedPos(-1)
                    }else{
                        var checkedPosition = adapter.getCheckedPosition()
                        LogUtil.d(TAG, "onDeleteItem::checkedPosition is: $checkedPosition")
                        adapter.updateSelectedPos(checkedPosition)
                    }
                }
            }

            override fun onCheckedChange(oldPos: Int, newPos: Int) {
                LogUtil.d(TAG, "=====onCheckedChange=====old pos is: $oldPos and new pos is: $newPos")
                // A row can be chosen only after the ping runnable has marked it pinged. Otherwise
                // the adapter is told to keep oldPos selected.
                if(!list[newPos].isPinged){
                    ToastShowLongTime(resources.getString(R.string.check_proxy_state));
                    //代表没有被ping过，此时选中状态不变
                    adapter.updateSelectedPos(oldPos)
                    return;
                }

                // After a switch, further switches are refused for 7000 ms. The delayed runnable
                // clears the flag even if the connection finished sooner.
                if(mProxyConnecting){
                    //代表连接超时时间7秒以内
                    adapter.updateSelectedPos(oldPos)
                    ToastShowLongTime(resources.getString(R.string.proxy_isconnecting));
                }else{
                    // The identity check leaves exactly one entry flagged as last connected, and
                    // that entry is also persisted so initView restores it next time.
                    list.forEach { it.setLastConneced(it === list[newPos]) }
                    UserProxyBeanHelper.INSTANCE.updateLastConnectProxy(list[newPos]);
                    mProxyConnecting = true;
                    //连接代理时的情况
                    Iapplication.getInstance().delyHander.postDelayed(Runnable { mProxyConnecting = false }, 7000)
                    //代理选择状态
                    if(oldPos >= 0){
                        // For example, moving from row 0 to row 2 unchecks row 0, then checks row
                        // 2 and sets it to connect state 1. Later, ResNoData raises it to 2, or
                        // Error with state 51 sets it to 3.
                        list.get(oldPos).setCheck(false);
                        adapter.notifyItemChanged(oldPos);
                    }
                    list.get(newPos).setCheck(true);
                    list.get(newPos).setConnectState(1);
                    adapter.notifyItemChanged(newPos);

                    // With a live TCP link, requestProxy closes the link and restarts on server
                    // index 0. Otherwise the proxy string is stored and the service restarts on
                    // the saved server index, with no close first.
                    if(ServiceHandler.getInstance().tcpServerIsOk(TAG)){
                        requestProxy(list.get(newPos), "onCheckedChange");
                    }else{
                        //没有和tcp服务器连接上，只需要更换服务器的服务代理信息
                        ServiceHandler.getInstance().setIsProxyConnect(list.get(newPos).ip + ":" + list.get(newPos).port
                                + ":" + list.get(newPos).username + ":" + list.get(newPos).password)
                        //尝试其他服务器重新连接
                        var _currentConnectIP = SPCommonUtils.getInstance().getCurrentConnectIPIndex();
                        ServiceHandler.getInstance().startNewApiService(TAG, _currentConnectIP);

                    }

                    // Called last so the adapter's selection matches the check flags set above.
                    adapter.updateSelectedPos(newPos)
                }
            }
        })
        rv_list.adapter = adapter
        // Runs after the adapter is attached, so the restored row shows the state ServiceHandler
        // holds now rather than the provisional 1 set in the query loop.
        if(selectPos >= 0){
            //从数据库获取到最近使用的代理项，故需要获取服务端最新代理连接结果状态
            var proxyConnentSuccessState = ServiceHandler.getInstance().proxyConnentSuccessState
            LogUtil.d(TAG, "initView::proxyConnentSuccessState is: " + proxyConnentSuccessState)
            list[selectPos].setConnectState(proxyConnentSuccessState)
            adapter.notifyItemChanged(selectPos)
        }

        // Pings the saved entries in the background; entries already marked pinged are skipped.
        checkIPState(list);
    }

    //在子线程中ping代理列表中的ip
    class PingRunable : Runnable{
        /**
         * A weak reference, so a pass pinging several hosts does not keep the activity reachable.
         */
        lateinit var weakReference : WeakReference<ProxyActivity>
        /**
         * A copy of the activity's list made by checkIPState, so removals there do not disturb
         * this loop. The beans themselves are shared.
         */
        var mProxyList : List<ProxyBean>? = null

        fun attachActivity(activity : ProxyActivity, proxylist : List<ProxyBean>){
            weakReference = WeakReference(activity)
            mProxyList = proxylist
        }

        fun detechActivity(){
            weakReference.clear()
        }

        override fun run() {
            try{
                // Checked once up front; each result below reads the reference again before
                // touching the UI.
                if(weakReference.get() == null){
                    return
                }

                var _proxyList = mProxyList
                if (_proxyList != null && _proxyList.size > 0) {
                    for (i in 0 until _proxyList.size) {
                        val pinged = _proxyList.get(i).isPinged
                        LogUtil.d(TAG, "checkIPState::check ip is: " + _proxyList.get(i).ip + " and pinged is: " + pinged)
                        // Each host is pinged twice, once for reachability and once for the delay
                        // value. Pinged is then set, so a bean is checked at most once until
                        // onActivityResult clears the flag.
                        if(!pinged){
                            //代表之前没有ping过
                            val available = NetworkUtils.isAvailableByPing(_proxyList.get(i).ip)
                            //获取ping延迟时间
                            val resPingResult = PingUtils.getDelayByPing(_proxyList.get(i).ip)
                            _proxyList.get(i).setDelayTime(resPingResult)
                            _proxyList.get(i).setAvailable(available)
                            _proxyList.get(i).setPinged(true)
                            LogUtil.d(TAG, "checkIPState::check ip is: " + _proxyList.get(i).ip + " and available is: " + available + " and delayTime is: " + resPingResult)
                            var activity = weakReference.get();
                            val bean = _proxyList.get(i)
                            if(activity != null){
                                activity.runOnUiThread(Runnable {
                                    // The position is looked up on the UI thread because the entry
                                    // may have moved or been deleted since the copy was made. A
                                    // missing bean gives -1, and no row is refreshed.
                                    val pos = activity.list.indexOf(bean)
                                    if (pos >= 0) activity.adapter.notifyItemChanged(pos)
                                })
                            }
                        }
                    }
                }
            }catch (e:Exception){
                // An exception ends the rest of this pass, and beans already checked keep their
                // results.
                e.printStackTrace()
            }

        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Clearing the reference stops the running task from posting UI updates. shutdownNow then
        // drops queued passes and tries to interrupt the running one.
        if (mPing != null) {
            mPing!!.detechActivity();
        }
        mPingExecutor.shutdownNow()

        MsgService.closeListener(TAG);
        DialogUtils.getInstence().removeDialogTimeOutListener()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtil.d(TAG, "onActivityResult::resultCode is: $resultCode and requestCode is: $requestCode")
        // Both the edit flow and the add flow return here. An edit with update_proxy false leaves
        // everything unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == PROXY_DETAIL_CODE) {
            val resDate = data?.getSerializableExtra("proxyBean")
            if (resDate != null) {
                val proxyBean = resDate as ProxyBean
                var updateProxy = data!!.getBooleanExtra("update_proxy", false)
                LogUtil.d(TAG, "onActivityResult::PROXY_DETAIL_CODE:update proxy is: $updateProxy and seeDetailItemPos is: $seeDetailItemPos")
                if(!updateProxy){
                    LogUtil.d(TAG, "onActivityResult::PROXY_DETAIL_CODE:no need update proxy")
                    return;
                }

                // An edited entry replaces the old one at the same position with pinged cleared,
                // so the next ping pass checks it again. The database row is updated even if the
                // position is past the end of the list.
                if(seeDetailItemPos >= 0){
                    if(seeDetailItemPos < list.size){
                        list.removeAt(seeDetailItemPos)
                        proxyBean.setPinged(false)
                        list.add(seeDetailItemPos, proxyBean)
                        adapter.notifyItemChanged(seeDetailItemPos)
                    }
                    UserProxyBeanHelper.INSTANCE.update(proxyBean)
                    var lastConneced = proxyBean.lastConneced
                    LogUtil.d(TAG, "onActivityResult::PROXY_DETAIL_CODE:lastConneced is: $lastConneced")
                    // When the edited entry is the one in use, it is checked again and reconnected
                    // with its new details.
                    if(lastConneced){
                        //如果当前正在使用的代理
                        LogUtil.d(TAG, "onActivityResult::PROXY_DETAIL_CODE:do reconnect new proxy")
                        list[seeDetailItemPos].setCheck(true)
                        list[seeDetailItemPos].setConnectState(1)
                        adapter.notifyItemChanged(seeDetailItemPos);
                        requestProxy(proxyBean, "onActivityResult");
                    }
                }else{
                    //新加代理项
                    list.add(proxyBean)
                    // New entries are appended, saved and shown; onClick caps the list at ten
                    // before opening the details screen.
                    UserProxyBeanHelper.INSTANCE.insert(proxyBean)
                    adapter.notifyDataSetChanged()
                }

                // Starts another pass over a fresh copy; only beans not yet pinged are contacted.
                if(list != null){
                    checkIPState(list);
                }
            } else {
                LogUtil.d(TAG, "onActivityResult::data is null")
            }
        }
    }

    //初始化监听
    private fun initListener() {
        title_bar.setOnTitleBarListener(onTitleBarListener)
        setting_switch.setOnCheckedChangeListener(onCheckChangeListener)
        rl_add_proxy.setOnClickListener(this)
        // onDestroy removes this timeout listener.
        DialogUtils.getInstence().setDialogTimeOutListener(this)

    }

    //是否开启代理
    private val onCheckChangeListener = object : SettingItemTwo.OnCheckedChangeListener {
        override fun onCheckedChanged(settingTwo: SettingItemTwo, isChecked: Boolean) {
            if (isChecked) {
                rl_add_proxy.visibility = View.VISIBLE
                rv_list.visibility = View.VISIBLE
                adapter.notifyDataSetChanged()
            } else {
                // Unchecks every entry but does not call updateSelectedPos, so the adapter keeps
                // its selected position.
                for (bean in list) {
                    bean.setCheck(false)
                }
                rl_add_proxy.visibility = View.GONE
                rv_list.visibility = View.GONE

                //如果没有先连接上代理，就不会处理断开连接了
                if(ServiceHandler.getInstance().proxyConnentSuccessState != 0){
                    DialogUtils.getInstence().setmDelayTime(6000)
                    DialogUtils.getInstence().showDialog(this@ProxyActivity, "");

                    UserProxyBeanHelper.INSTANCE.resetLastConnectProxy()
                    requestProxy(null, "onCheckedChanged");
                }
            }

            // Saved on every change, and initView reads it back on the next visit.
            SPCommonUtils.getInstance().proxySwitch = isChecked
        }
    }

    private val onTitleBarListener = object : CustomTitleBar.OnTitleBarListener {
        override fun onTitleBar(titlePos: CustomTitleBar.TitleBar) {
            when (titlePos) {
                //返回
                CustomTitleBar.TitleBar.LEFT_IMG -> {
                    AppManager.getAppManager().simpleFinishActivity(this@ProxyActivity)
                }
                else -> {}
            }
        }
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.rl_add_proxy -> {
                // At most ten entries; seeDetailItemPos is reset so the result is added as a new
                // entry.
                if (list.size >= 10) {
                    toastShow(resources.getString(R.string.proxy_10_at_most))
                    return
                }
                seeDetailItemPos = -1
                AppManager.getAppManager().simpleStartActivityForResult(
                    mActivity, Intent(mActivity, ProxyDetailsActivity::class.java),
                    PROXY_DETAIL_CODE
                )

            }
        }
    }

    /**
     * 请求代理连接
     */
    fun requestProxy(proxyBean : ProxyBean?,fromtag : String) {
        LogUtil.d(TAG, "request connect proxy and from tag is: $fromtag")
        ServiceHandler.getInstance().closeTCPServer(false, true, TAG);
        Iapplication.getInstance().delyHander.postDelayed(Runnable {
            if (proxyBean != null) {
                ServiceHandler.getInstance().setIsProxyConnect(
                        proxyBean.ip + ":" + proxyBean.port
                                + ":" + proxyBean.username + ":" + proxyBean.password
                );
            } else {
                ServiceHandler.getInstance().setIsProxyConnect("")
            }
            // Always restarts from server index 0, unlike the no-TCP branch of onCheckedChange,
            // which uses the saved index.
            ServiceHandler.getInstance().startNewApiService(TAG, 0);

        }, 1000L);

    }

    override fun ResWithData(state: String?, data: Any, targetImpl: Any?) {
    }

    override fun ResNoData(state: String?, flag: Boolean, targetImpl: Any?) {
        // The list and adapter are touched only on the UI thread here.
        runOnUiThread {
            when (state) {
                "success" -> {
                    // Only "success" is handled: the adapter's checked row moves to connect state
                    // 2.
                    LogUtil.d(TAG, "CONNECT_TCP_SUCCESS in")
                    var checkedPosition = adapter.getCheckedPosition()
                    LogUtil.d(TAG, "checkedPosition is: $checkedPosition")
                    if(list != null && checkedPosition >= 0){
                        list[checkedPosition].setConnectState(2);
                        adapter.notifyItemChanged(checkedPosition);
                    }
                }
            }
        }
    }

    override fun Error(state: Int, error: String?, targetImpl: Any?) {
        runOnUiThread(Runnable {
            // Only error state 51 is acted on: the checked row is set to connect state 3.
            if(list != null && state == 51){
                //建议检查服务器端看是否连接上
                var checkedPosition = adapter.getCheckedPosition()
                if(checkedPosition >= 0){
                    list[checkedPosition].setConnectState(3);
                    adapter.notifyItemChanged(checkedPosition);
                }

            }
        })
    }

    override fun dialogTimeOut() {
        TODO("not implemented")
    }

    private fun isEmpty(msg: String?): Boolean {
        return msg == null || msg.length == 0 || msg == "" || msg.isBlank()
    }

    private fun checkIPState(proxylist: List<ProxyBean>) {
        // Each call makes a new runnable over a snapshot of the list, and mPing keeps only the
        // latest one.
        mPing = PingRunable()
        mPing!!.attachActivity(this@ProxyActivity, ArrayList(proxylist));

        mPingExecutor.execute(mPing)
    }

}
