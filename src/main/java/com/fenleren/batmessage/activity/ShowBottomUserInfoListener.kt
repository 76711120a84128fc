/*
 * Handles the buttons of a bottom user-info dialog in the live room chat, dispatching on the
 * clicked view's id. Follow sends a follow request for the shown user and hides the follow row
 * when onResult fires. Close dismisses the dialog and shows user_list_ll only when the activity's
 * isModel is false. Report opens ReportGroupActivity for this user, and clicks on any other id do
 * nothing.
 */
package com.fenleren.batmessage.activity

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.LinearLayout

import batprotobuf.UsersMid

import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batmessage.R
import com.fenleren.batmessage.utils.msgutils.TranslateUtils

class ShowBottomUserInfoListener(private val activity: LiveRoomChatActivity, private val user : UsersMid.userCore, private val followLl : View,private val bottomDialog: Dialog) :
    View.OnClickListener {
    override fun onClick(view: View) {
        when (view.id) {
            // followLl is hidden only in the request's result callback, not at click time.
            R.id.follow_tv -> TranslateUtils.toFollow(activity, user.uid.toString(), object : TranslateUtils.RequestResultListener {
                override fun onResult(result: Any) {
                    followLl.visibility = View.GONE
                }
            })
            R.id.close_info_tv -> {
                bottomDialog.dismiss()
                if (!activity.isModel) {
                    val user_list_ll = activity.findViewById<LinearLayout>(R.id.user_list_ll)
                    user_list_ll.visibility = View.VISIBLE
                } else {
                    val user_list_ll = activity.findViewById<LinearLayout>(R.id.user_list_ll)
                    user_list_ll.visibility = View.GONE
                }
            }
            R.id.report_tv -> {
                // Reports the user shown in this dialog (user.uid); fromType "user" sets the report kind.
                val intent = Intent(activity, ReportGroupActivity::class.java)
                intent.putExtra("guid", user.uid)
                intent.putExtra("fromType", "user")
                AppManager.getAppManager().simpleStartActivity(activity, intent)
            }
        }
    }
}
