/*
 * Wraps the greenDAO ProxyBean table in one lazily created shared helper that queries, replaces,
 * updates and deletes proxy rows through a DAO taken at construction. Rows with lastConneced set
 * mark the chosen proxy. updateLastConnectProxy clears the old flags before it saves the new row,
 * and resetLastConnectProxy only clears them. Both getters read the first flagged row through
 * queryLastConnectProxy.
 */
package com.fenleren.data.sql.sqlhelper

import android.text.TextUtils
import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batlibrary.utils.TimeUtils
import com.fenleren.data.greendao.ProxyBeanDao
import com.fenleren.data.sql.GreenDaoHelper
import com.fenleren.data.sql.sqlbean.ProxyBean
import kotlin.LazyThreadSafetyMode

class UserProxyBeanHelper {
    private val TAG = "UserProxyBeanHelper"
    private var proxyBeanDao: ProxyBeanDao

    init {
        val mGreenDaoHelper = GreenDaoHelper.getSingleTon()
        // The !! throws if GreenDaoHelper has no session yet, so the database must be set up
        // before INSTANCE is first read.
        val greenDaoSession = mGreenDaoHelper.getmDaoSession()!!
        proxyBeanDao = greenDaoSession.proxyBeanDao
    }

    companion object {
        /**
         * SYNCHRONIZED lazy creation makes concurrent first accesses share one helper and one DAO.
         */
        val INSTANCE: UserProxyBeanHelper by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            UserProxyBeanHelper()
        }
    }

    // 查询全部
    fun query(): List<ProxyBean>? {
        val proxyBeanQuery = proxyBeanDao.queryBuilder().build()
        val proxyList =  proxyBeanQuery.forCurrentThread().list()
        if (proxyList != null) return proxyList
        LogUtil.d(TAG, "queryData::get request entity is null")
        return null
    }

    // 根据proxyid查询
    fun query(proxyid: Long): ProxyBean? {
        // Ids of zero or below return null without touching the database.
        if (proxyid <= 0) return null
        val proxyBeanQuery = proxyBeanDao.queryBuilder()
                .where(ProxyBeanDao.Properties.Proxyid.eq(proxyid)).build()
        val proxyList =  proxyBeanQuery.forCurrentThread().list()
        if (proxyList == null || proxyList.isEmpty()) return null
        return proxyList[0]
    }

    // 插入多个
    fun insert(proxys: List<ProxyBean>?) {
        try {
            LogUtil.d(TAG, "====insert ProxyBean====")
            if (proxys == null || proxys.isEmpty()) return
            val size = proxys.size
            if (size > 0) {
                LogUtil.d(TAG, "insertData:\uff1asize is: $size")
                val proxyLists = query()
                // Deleting every existing row first leaves the table holding only the given list,
                // and any exception is printed and then dropped.
                proxyBeanDao.deleteInTx(proxyLists)
                proxyBeanDao.insertOrReplaceInTx(proxys)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    // 插入单个
    fun insert(proxyBean: ProxyBean) {
        // The caller's proxyid is always overwritten with the current time from TimeUtils.
        proxyBean.proxyid = TimeUtils.getCurrentTime()
        proxyBeanDao.insertOrReplace(proxyBean)
    }

    // 更新单个
    fun update(proxyBean: ProxyBean) {
        val proxyEntity = query(proxyBean.proxyid)
        // A missing row falls back to insert, which gives the bean a new time-based id that
        // differs from the one passed in.
        if (proxyEntity == null) {
            LogUtil.d(TAG, "update proxy fail by entity is null")
            insert(proxyBean)
        } else {
            LogUtil.d(TAG, "update proxy::" + "ip is: " + proxyBean.ip + " and port is: " + proxyBean.port)
            proxyBeanDao.update(proxyBean)
        }
    }

    // 更新选中的代理
    fun updateLastConnectProxy(proxyBean: ProxyBean) {
        // Clearing all flagged rows first leaves proxyBean as the only flagged row, but only if
        // the caller set lastConneced true, since this method does not set it.
        val lastConnectProxyList = queryLastConnectProxy()
        //如果存在上次连接的代理，先将其重置
        if (lastConnectProxyList != null && lastConnectProxyList.isNotEmpty()) {
            LogUtil.d(TAG, "updateLastConnectProxy::find old last connect proxy and reset it")
            for (entity in lastConnectProxyList) {
                entity.lastConneced = false
                update(entity)
            }
        }
        LogUtil.d(TAG, "updateLastConnectProxy::update new last connect proxy")
        // Unlike update(), this direct DAO call has no insert fallback for a bean that is not yet
        // stored.
        proxyBeanDao.update(proxyBean)
    }

    // 清除选中的代理
    fun resetLastConnectProxy() {
        // 获取选中的代理
        val lastConnectProxyList = queryLastConnectProxy()
        // Afterwards no row is flagged, so getConnectProxyInfo and queryLastConnectProxyIP return
        // null.
        if (lastConnectProxyList != null && lastConnectProxyList.isNotEmpty()) {
            LogUtil.d(TAG, "resetLastConnectProxy::find old last connect proxy and reset it")
            for (entity in lastConnectProxyList) {
                entity.lastConneced = false
                update(entity)
            }
        }
    }

    // 查询选中的代理
    private fun queryLastConnectProxy(): List<ProxyBean>? {
        var lastConnectProxyList: List<ProxyBean>? = null
        try {
            val lastContactQuery = proxyBeanDao.queryBuilder()
                    .where(ProxyBeanDao.Properties.LastConneced.eq(true)).build()
            lastConnectProxyList =  lastContactQuery.forCurrentThread().list()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Query errors are swallowed and an empty result becomes null, so null means either no
        // flagged row or a failed query.
        return if (lastConnectProxyList != null && !lastConnectProxyList.isEmpty()) lastConnectProxyList else null
    }

    //获取上次连接的代理
    fun getConnectProxyInfo(): ProxyBean?{
        val lastConnectionList = queryLastConnectProxy()
        return if (lastConnectionList != null && !lastConnectionList.isEmpty()) {
            val lastConnectionProxy = lastConnectionList[0]
            lastConnectionProxy
        }else{
            null
        }
    }

    //查询最近一次链接的代理，返回ip:port:username:password
    fun queryLastConnectProxyIP(): String? {
        val lastConnectionList = queryLastConnectProxy()
        return if (lastConnectionList != null && !lastConnectionList.isEmpty()) {
            val lastConnectionProxy = lastConnectionList[0]
            val lastIp = lastConnectionProxy.ip
            val lastPort = lastConnectionProxy.port
            val username = lastConnectionProxy.username
            val password = lastConnectionProxy.password
            if (TextUtils.isEmpty(lastIp) || TextUtils.isEmpty(lastPort)) {
                null
            } else lastIp + ":" + lastPort+":" + username+":" + password
        } else {
            null
        }
    }

    // 删除全部
    fun deleteAll() {
        proxyBeanDao.deleteAll()
    }

    // 删除单个
    fun delete(proxyBean: ProxyBean) {
        proxyBeanDao.delete(proxyBean)
    }

    // 删除批量
    fun deleteRange(list: List<ProxyBean>) {
        // Removes the whole list in one transaction.
        proxyBeanDao.deleteInTx(list)
    }
}
