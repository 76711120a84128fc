/*
 * Edits one proxy entry (server, port, user name and password) and hands it back to the caller.
 * onCreate takes the ProxyBean from the "proxyBean" extra, or creates a fresh one when none is
 * given, and remembers the original four values. Tapping a row opens ProxyEditActivity, and
 * onActivityResult writes the returned text into both the label and the bean. Confirming from the
 * title bar checks that server and port are set, then returns the bean with RESULT_OK and an
 * "update_proxy" flag if anything changed.
 */
package com.fenleren.batmessage.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batmessage.R
import com.fenleren.batmessage.base.MvpActivity
import com.fenleren.batmessage.dagger.component.AppComponent
import com.fenleren.batmessage.view.CustomTitleBar.OnTitleBarListener
import com.fenleren.batmessage.view.CustomTitleBar.TitleBar
import com.fenleren.data.sql.sqlbean.ProxyBean

import java.io.Serializable

import kotlinx.android.synthetic.main.activity_proxy_details.*

class ProxyDetailsActivity : MvpActivity(), View.OnClickListener {
    override fun injectIn(appComponent: AppComponent?) {}
    private var proxyBean: ProxyBean? = null
    private var insert: Boolean? = false
    // These are snapshots of the incoming values, used by the right title text handler to detect
    // changes. They stay null for a new entry, so a filled-in server then always counts as a
    // change.
    private var oldServer: String? = null
    private var oldPort: String? = null
    private var oldName: String? = null
    private var oldPassword: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_proxy_details)
        val obj = intent.getSerializableExtra("proxyBean")
        if (obj != null) {
            // The cast throws ClassCastException if the extra is some other Serializable type.
            proxyBean = obj as ProxyBean
            tv_server_value!!.text = proxyBean?.ip
            tv_port_value!!.text = proxyBean?.port
            proxy_name!!.text = proxyBean?.username
            proxy_password!!.text = proxyBean?.password
            oldServer = proxyBean?.ip
            oldPort = proxyBean?.port
            oldName = proxyBean?.username
            oldPassword = proxyBean?.password
        } else {
            proxyBean = ProxyBean("", "")
            insert = true
        }
        title_bar!!.setOnTitleBarListener(onTitleBarListener)
        ll_server.setOnClickListener(this)
        ll_port.setOnClickListener(this)
        ll_server_name.setOnClickListener(this)
        ll_password.setOnClickListener(this)
    }

    private val onTitleBarListener =
        OnTitleBarListener { titlePos ->
            when (titlePos) {
                // The left image leaves without calling setResult, so the caller gets
                // RESULT_CANCELED and no bean.
                TitleBar.LEFT_IMG -> AppManager.getAppManager().simpleFinishActivity(this@ProxyDetailsActivity)
                TitleBar.RIGHT_TEXT -> {
                    // Validation returns before any result is set, so the screen stays open with
                    // only the toast shown.
                    if (TextUtils.isEmpty(proxyBean?.ip)) {
                        toastShow(resources.getString(R.string.server_address_cannot_be_empty))
                        return@OnTitleBarListener
                    }
                    if (TextUtils.isEmpty(proxyBean?.port)) {
                        toastShow(resources.getString(R.string.port_cannot_be_empty))
                        return@OnTitleBarListener
                    }
                    // The "update_proxy" extra is omitted, not set to false, when nothing differs,
                    // so a reader must default it to false.
                    val intent = Intent().putExtra("proxyBean", proxyBean as Serializable?)
                    // Server and port are compared ignoring case, while user name and password are
                    // compared exactly. For example, "Host.lan" edited to "host.lan" sets no flag,
                    // but "Admin" edited to "admin" does. Kotlin's nullable equals treats two
                    // nulls as equal, so a non-empty value against a null original always counts
                    // as changed.
                    if (!proxyBean?.ip.equals(oldServer, ignoreCase = true)) {
                        intent.putExtra("update_proxy", true)
                    } else {
                        if (!proxyBean?.port.equals(oldPort, ignoreCase = true)) {
                            intent.putExtra("update_proxy", true)
                        } else {
                            if (!proxyBean?.username.equals(oldName, ignoreCase = false)) {
                                intent.putExtra("update_proxy", true)
                            } else {
                                if (!proxyBean?.password.equals(
                                        oldPassword,
                                        ignoreCase = false
                                    )
                                ) {
                                    intent.putExtra("update_proxy", true)
                                }
                            }
                        }
                    }
                    LogUtil.d("MvpActivity", "complete proxy detail")
                    setResult(Activity.RESULT_OK, intent)
                    AppManager.getAppManager().simpleFinishActivity(this@ProxyDetailsActivity)
                }
                else -> {}
            }
        }

    override fun onClick(v: View?) {
        // The v!! throws on a null view. Only the four rows registered in onCreate reach this
        // method, so the else branch is not hit by them.
        when (v!!.id) {
            // Each row passes its own constant as both the "type" extra and the request code.
            // ProxyEditActivity uses it to pick the input mode and hint, and onActivityResult uses
            // it to know which field came back.
            R.id.ll_server -> AppManager.getAppManager().simpleStartActivityForResult(
                this, Intent(
                    this,
                    ProxyEditActivity::class.java
                )
                    .putExtra("type", SERVER_CODE).putExtra("data", proxyBean?.ip),
                SERVER_CODE
            )
            R.id.ll_port -> AppManager.getAppManager().simpleStartActivityForResult(
                this, Intent(
                    this,
                    ProxyEditActivity::class.java
                )
                    .putExtra("type", PORT_CODE).putExtra("data", proxyBean?.port),
                PORT_CODE
            )
            R.id.ll_server_name -> AppManager.getAppManager().simpleStartActivityForResult(
                this, Intent(
                    this,
                    ProxyEditActivity::class.java
                )
                    .putExtra("type", USER_NAME).putExtra("data", proxyBean?.username),
                USER_NAME
            )
            R.id.ll_password -> AppManager.getAppManager().simpleStartActivityForResult(
                this, Intent(
                    this,
                    ProxyEditActivity::class.java
                )
                    .putExtra("type", PASSWORD).putExtra("data", proxyBean?.password),
                PASSWORD
            )
            else -> {}
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled edit, such as the back arrow in ProxyEditActivity, leaves both the label and
        // the bean unchanged.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                SERVER_CODE -> {
                    // The data!! relies on ProxyEditActivity always attaching the "data" extra
                    // whenever it returns RESULT_OK.
                    val server = data!!.getStringExtra("data")
                    tv_server_value!!.text = server
                    // The bean is updated in place but the old* snapshots are not, so the later
                    // comparison still sees the original values.
                    proxyBean!!.ip = server
                }
                PORT_CODE -> {
                    val port = data!!.getStringExtra("data")
                    tv_port_value!!.text = port
                    proxyBean!!.port = port
                }
                USER_NAME -> {
                    val userName = data!!.getStringExtra("data")
                    proxy_name!!.text = userName
                    proxyBean!!.username = userName
                }
                PASSWORD -> {
                    val password = data!!.getStringExtra("data")
                    proxy_password!!.text = password
                    proxyBean!!.password = password
                }
            }
        }
    }

    // These values serve both as request codes and as the "type" extra read by ProxyEditActivity,
    // so they must stay distinct and match the cases there.
    companion object {
        const val SERVER_CODE = 1
        const val PORT_CODE = 2
        const val USER_NAME = 3
        const val PASSWORD = 4
    }
}
