/*
 * Shows the stored list of RequestAddFriendBean entries that UserRequestAddHelper returns for
 * getAllRequest(2), lets the user open a contact page for any entry, and clears the whole history
 * after confirmation. The single list instance is shared between this activity and
 * ShakeHistoryPeopleAdapter, so clearing it in place and notifying the adapter is how the screen
 * empties. Clearing runs only when the network is reported connected, and it empties the on-screen
 * list before deleting the stored shake data.
 */
package com.fenleren.batmessage.activity

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.NetworkUtils
import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batmessage.R
import com.fenleren.batmessage.adapter.ShakeHistoryPeopleAdapter
import com.fenleren.batmessage.base.MvpActivity
import com.fenleren.batmessage.view.CustomTitleBar
import com.fenleren.batmessage.view.dialog.GeneralDialog
import com.fenleren.data.sql.sqlbean.RequestAddFriendBean
import com.fenleren.data.sql.sqlhelper.UserRequestAddHelper
import kotlinx.android.synthetic.main.activity_shake_history.*

class ShakeHistoryActivity : MvpActivity() {
   // This must be filled before the adapter is built, because the adapter receives this reference;
   // reassigning the field later would leave the adapter showing the old list.
   var list: MutableList<RequestAddFriendBean> = ArrayList()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shake_history)
        list  = UserRequestAddHelper.getInstence().getAllRequest(2)
        title_bar.setOnTitleBarListener(object : CustomTitleBar.OnTitleBarListener {
            override fun onTitleBar(titlePos: CustomTitleBar.TitleBar) {
                when (titlePos) {
                    CustomTitleBar.TitleBar.LEFT_IMG -> {
                        AppManager.getAppManager().finishActivity()
                    }
                    CustomTitleBar.TitleBar.RIGHT_TEXT -> {
                        // The right title text opens a confirmation dialog; only its ensure button
                        // acts, and cancel does nothing.
                        var dialog = GeneralDialog(this@ShakeHistoryActivity, false)
                        dialog.show()
                        dialog.setTitle(getString(R.string.confirm_clear_shake))
                        dialog.setContent(getString(R.string.clean_confirm))
                        dialog.setCancelTxt(getString(R.string.Cancel))
                        dialog.setOnGeneralDialogListener(object : GeneralDialog.OnGeneralDialogListener {
                            override fun onCancel() {

                            }

                            override fun onEnsure() {
                                if (NetworkUtils.isConnected()) {
                                    // The list is cleared in place rather than replaced, so the
                                    // adapter, which holds this same list, sees it empty after the
                                    // notify.
                                    list.clear()
                                    recycler.adapter?.notifyDataSetChanged()
                                    UserRequestAddHelper.getInstence().deleteAllShakeData()
                                } else {
                                    toastShow(resources.getString(R.string.no_network))
                                }
                            }
                        })
                    }
                    else -> {
                    }
                }
            }
        })

        recycler.layoutManager = LinearLayoutManager(this)
        recycler.adapter = ShakeHistoryPeopleAdapter(list, object :ShakeHistoryPeopleAdapter.HandleCallBack{
            override fun onClick(data: RequestAddFriendBean) {
                try {
                    //跳转到相关的界面
                    val id = data.mReqID
                    val intent = Intent(this@ShakeHistoryActivity, ContactInfoActivity::class.java)
                    // mReqID is parsed as an integer for the fid extra; a non-numeric id throws,
                    // the catch below only prints the trace, and no screen opens.
                    intent.putExtra("fid", Integer.parseInt(id)).putExtra("entry", 1)
                    AppManager.getAppManager().simpleStartActivity(this@ShakeHistoryActivity,intent)
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }
        })
    }
}
