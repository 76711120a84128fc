/*
 * Lets the user choose who can see a feed post: everybody, friends only, nobody, or a "plus"
 * option that depends on the stored plusStep value. On create it wires the listeners, shows either
 * the plus switch or the count label based on plusStep, and asks FeedUtils how many picked-post
 * uses remain, keeping that count in mHowMany. The click listener keeps the three plain options
 * mutually exclusive and records the choice in mPerChoices. When plusStep <= 0, choices can open
 * the subscription screen. The title bar's right text returns the choice as "feed_status" 1 to 4
 * with result code 2066.
 */
package com.fenleren.batmessage.activity.feeds

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton

import batprotobuf.Dynamic

import com.fenleren.agora.util.UIUtils
import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batlibrary.utils.SPUserUtils
import com.fenleren.batmessage.R
import com.fenleren.batmessage.base.MvpActivity
import com.fenleren.batmessage.billing.ui.GoogleSubscriptionActivity
import com.fenleren.batmessage.dagger.component.AppComponent
import com.fenleren.batmessage.view.CustomNewTitleBar
import com.fenleren.batmessage.view.dialog.PlusDialog
import com.fenleren.data.utils.FeedUtils

import kotlinx.android.synthetic.main.activity_feed_private.*

class FeedsPrivateActivity : MvpActivity() {
    // Remaining plus uses from the server reply, set only when plusStep > 0; otherwise it stays 0,
    // and a plus tap is then refused with a toast.
    var mHowMany: Int = 0
    // Current choice, starting at EVERY_BODY; it is read only when the right title text is tapped,
    // to pick the feed_status value.
    private var mPerChoices = Permissions.EVERY_BODY

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feed_private)
        initView()

        UIUtils.getInstance(this)

        isVip()
        getPlusNum()
    }

    // A plusStep of zero or less counts as having no plus: the switch, which leads to the
    // subscription screen, is shown and the count label hidden, and a positive value does the
    // reverse.
    private fun isVip() {
        val plusStep = SPUserUtils.getInstance().plusStep
        LogUtil.d(TAG, "IsVip plusStep :" + plusStep)
        if (plusStep <= 0) {
            plus_switch_bt.visibility = View.VISIBLE
            tv_plus_num.visibility = View.GONE

        } else {
            plus_switch_bt.visibility = View.GONE
            tv_plus_num.visibility = View.VISIBLE
        }
    }

    private fun getPlusNum() {
        // The reply arrives through the FeedUtils callback; the success branch moves to the UI
        // thread because it updates views, and it casts the payload to the times reply type.
        FeedUtils.getInstance().getRecommendFrequency(this, object : FeedUtils.FeedLisenter {
            override fun Success(o: Any?) {
                runOnUiThread {
                    val replay = o as Dynamic.VipDailyPickedPostTimesReplay
                    LogUtil.d(TAG, "getRecommendFrequency times:" + replay.times)

                    LogUtil.d(TAG, "plusStep :" + SPUserUtils.getInstance().plusStep)
                    // plusStep is checked again when the reply arrives, so the count is stored and
                    // shown only for plus users.
                    if (SPUserUtils.getInstance().plusStep > 0) {
                        mHowMany = replay.times
                        usePlusNum(replay.times)
                    }

                }
            }

            // A failed request only shows the error text as a toast, leaving mHowMany at its
            // current value.
            override fun Error(code: Int, error: String?) {
                ToastShow(error)
            }

        })
    }

    internal fun usePlusNum(time: Int) {
        // The count fills the format placeholder of the string resource; a reply of 3 shows that
        // resource text with 3 in it.
        val permission = String.format(resources.getString(R.string.prvate_see_permission_num), time)
        tv_plus_num.visibility = View.VISIBLE
        tv_plus_num.text = permission
    }

    private fun isShowPlusDialog() {
        val dialog = PlusDialog(this, true)
        dialog.show()
        // Both buttons only dismiss the dialog, and the listener is attached after show().
        dialog.setOnGeneralDialogListener(object : PlusDialog.OnPlusDialogListener {
            override fun onEnsure() {
                dialog.dismiss()
            }

            override fun onCancel() {
                dialog.dismiss()
            }
        })
    }

    fun initView() {
        every_body.setOnClickListener(onClickListener)
        friend_only.setOnClickListener(onClickListener)
        noBody.setOnClickListener(onClickListener)
        plus.setOnClickListener(onClickListener)
        title_bar.showTitle(true)
        title_bar.title = resources.getString(R.string.check_private)
        // LEFT_IMG closes without setting a result, so the caller keeps its default result;
        // RIGHT_TEXT sets a result and then closes.
        title_bar.setOnTitleBarListener { titlePos ->
            when (titlePos) {
                CustomNewTitleBar.TitleBar.LEFT_IMG -> {
                    AppManager.getAppManager().simpleFinishActivity(this@FeedsPrivateActivity)
                }
                CustomNewTitleBar.TitleBar.RIGHT_TEXT -> {
                    val intent = Intent()
                    // For example, FRIEND_ONLY sends feed_status 2 and PLUS sends 4; every branch
                    // uses result code 2066.
                    when (mPerChoices) {
                        Permissions.EVERY_BODY -> {
                            intent.putExtra("feed_status", 1)
                            setResult(2066, intent)
                        }
                        Permissions.FRIEND_ONLY -> {
                            intent.putExtra("feed_status", 2)
                            setResult(2066, intent)
                        }
                        Permissions.NOBODY -> {
                            intent.putExtra("feed_status", 3)
                            setResult(2066, intent)
                        }
                        Permissions.PLUS -> {
                            intent.putExtra("feed_status", 4)
                            setResult(2066, intent)
                        }
                    }

                    AppManager.getAppManager().simpleFinishActivity(this@FeedsPrivateActivity)

                }
            }
        }
        // The safe call attaches the listener only when the switch view exists in the layout.
        plus_switch_bt?.setOnCheckedChangeListener(onCheckedChangeListener)
    }

    // Turning the switch on without a positive plusStep unchecks it at once and opens the
    // subscription screen with a slide-in-from-bottom animation; turning it off does nothing.
    private val onCheckedChangeListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
        if (isChecked && SPUserUtils.getInstance().plusStep <= 0) {
            plus_switch_bt.isChecked = false
            AppManager.getAppManager().simpleStartActivity(this@FeedsPrivateActivity,
                    Intent(this@FeedsPrivateActivity, GoogleSubscriptionActivity::class.java))
            this@FeedsPrivateActivity.overridePendingTransition(R.anim.bottom_dialog_in, 0)
        }
    }

    // The check states of the three plain options are set by hand here, so adding an option means
    // updating every branch.
    private val onClickListener = View.OnClickListener { view ->
        if (view == every_body) {
            every_body.isChecked = true
            friend_only.isChecked = false
            noBody.isChecked = false
            iv_checks.visibility = View.GONE
            mPerChoices = Permissions.EVERY_BODY
            // For users without plus, this may open the subscription screen, limited to once a day
            // by showVipBuyDialog.
            isShowDialog()
            showTimes()
        } else if (view == friend_only) {
            every_body.isChecked = false
            friend_only.isChecked = true
            noBody.isChecked = false
            iv_checks.visibility = View.GONE
            mPerChoices = Permissions.FRIEND_ONLY
            isShowDialog()
            showTimes()
        } else if (view == noBody) {
            every_body.isChecked = false
            friend_only.isChecked = false
            noBody.isChecked = true
            iv_checks.visibility = View.GONE
            mPerChoices = Permissions.NOBODY
            isShowDialog()
            showTimes()
        } else if (view == plus) {

            // Without plus, the plus option is not selected, and mPerChoices keeps its previous
            // value.
            if (SPUserUtils.getInstance().plusStep <= 0) {
                AppManager.getAppManager().simpleStartActivity(this@FeedsPrivateActivity,
                        Intent(this@FeedsPrivateActivity, GoogleSubscriptionActivity::class.java))
                this@FeedsPrivateActivity.overridePendingTransition(R.anim.bottom_dialog_in, 0)
                iv_checks.visibility = View.GONE
            } else {
                // With zero uses left, the toast shows the count text with 0, and the early return
                // skips hideTimes, so the label stays visible.
                if (mHowMany == 0) {
                    val permission = String.format(resources.getString(R.string.prvate_see_permission_num), mHowMany)
                    ToastShow(permission)
                    return@OnClickListener
                }
                iv_checks.visibility = View.VISIBLE
                mPerChoices = Permissions.PLUS
                every_body.isChecked = false
                friend_only.isChecked = false
                noBody.isChecked = false

            }
            // Reached by both plus branches except the zero-count return, and it only has an
            // effect for plus users.
            hideTimes()
        }
    }

    enum class Permissions {
        EVERY_BODY,
        FRIEND_ONLY,
        NOBODY,
        PLUS,
    }

    // Only users whose plusStep is not positive are sent toward a purchase.
    private fun isShowDialog() {
        if (SPUserUtils.getInstance().plusStep <= 0) {

            showVipBuyDialog()
        }
    }

    // For plus users, the count label comes back when a plain option is chosen after plus had
    // hidden it.
    private fun showTimes() {
        if (SPUserUtils.getInstance().plusStep > 0) {
            tv_plus_num.visibility = View.VISIBLE
        }
    }

    private fun hideTimes() {
        if (SPUserUtils.getInstance().plusStep > 0) {
            tv_plus_num.visibility = View.GONE
        }
    }

    // vipDialogTime is stored in milliseconds and the gap is turned into seconds. For example, 25
    // hours since the last showing gives 90000 ≥ 86400, so the time is reset to now, vipDialogNum
    // is raised by one, and the page opens; after 10 hours nothing happens.
    private fun showVipBuyDialog() {
        var count = SPUserUtils.getInstance().vipDialogNum
        val dialogTime = SPUserUtils.getInstance().vipDialogTime
        val timeGap = (System.currentTimeMillis() - dialogTime) / 1000
        // Open the subscription page at most once a day
        if (timeGap >= 60 * 60 * 24) {
            SPUserUtils.getInstance().vipDialogTime = System.currentTimeMillis()
            count++
            SPUserUtils.getInstance().vipDialogNum = count

            AppManager.getAppManager().simpleStartActivity(this@FeedsPrivateActivity,
                    Intent(this@FeedsPrivateActivity, GoogleSubscriptionActivity::class.java))
            this@FeedsPrivateActivity.overridePendingTransition(R.anim.bottom_dialog_in, 0)
        }

    }

    companion object {
        const val TAG = "FeedsPrivateActivity"
    }

    override fun injectIn(appComponent: AppComponent?) {

    }


}
