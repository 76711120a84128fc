/*
 * Shows a reward dialog for a task category. The category comes from the "cate" intent extra, and
 * the screen asks the server for the remaining task count. onCreate makes the window translucent
 * and stretches it to the full display width before registering the MsgService listener under TAG.
 * The single handled reply fills in the diamond reward and the remaining count. Both the close
 * area and the confirm button finish the activity.
 */
package com.fenleren.batmessage.billing.ui

import android.graphics.Point
import android.os.Bundle
import android.view.Display
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import batprotobuf.Task
import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batmessage.R
import com.fenleren.batmessage.base.MvpActivity
import com.fenleren.batmessage.service.MsgService
import com.fenleren.batmessage.utils.TcpRequestHelper
import kotlinx.android.synthetic.main.activity_get_ads_reward.*

class GetAdsRewardActivity : MvpActivity(), MsgService.ResDataListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestWindowFeature must run before setContentView, because Android rejects window
        // features requested after the content is set.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
        )
        window.addFlags(
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
        )
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_get_ads_reward)
        // 占满屏幕 并充满最顶部
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        // The width is taken from the display size in pixels and written back into the window
        // attributes, so the dialog spans the screen horizontally.
        var display: Display = windowManager.getDefaultDisplay()
        var layoutParams: WindowManager.LayoutParams = window.getAttributes()
        var point: Point = Point()
        display.getSize(point)
        layoutParams.width = point.x
        getWindow().setAttributes(layoutParams)

        MsgService.setDataListener(this, TAG)
        initView()
    }

    fun initView() {
        findViewById<LinearLayout>(R.id.close_ll).setOnClickListener {
            AppManager.getAppManager().finishActivity()
        }
        findViewById<TextView>(R.id.reward_ok).setOnClickListener {
            AppManager.getAppManager().finishActivity()
        }
        // The category defaults to 0 when the extra is missing, and the count arrives in
        // ResWithData.
        val cate = intent.getIntExtra("cate", 0)
        TcpRequestHelper.getInstance().getRemaining(cate)
    }

    override fun ResWithData(state: String?, data: Any?, targetImpl: Any?) {
        runOnUiThread {
            if (targetImpl.toString().contains(TAG)) {
                when (state) {
                    "a7778d1f" -> {
                        val remaining: Task.get_remaining_task_num_res =
                            data as Task.get_remaining_task_num_res
                        // Example: num 3 shows 2 remaining with the reply's diamonds, while num 0
                        // gives -1, which is clamped to 0 and also shows a reward of 0.
                        var nowText = remaining.num - 1
                        if (nowText < 0) {
                            nowText = 0
                            reward_tv.text = String.format(
                                getResources().getString(R.string.add_money),
                                0
                            )
                        } else {
                            reward_tv.text = String.format(
                                getResources().getString(R.string.add_money),
                                remaining.diamonds
                            )
                        }
                        reward_msg_tv.text = String.format(
                            getResources().getString(R.string.reward_msg),
                            nowText
                        )
                    }
                }
            }
        }
    }

    override
    // This screen reacts only to the data reply, so the no-data and error callbacks do nothing.
    fun ResNoData(state: String?, flag: Boolean, targetImpl: Any?) {
    }

    override fun Error(state: Int, error: String?, targetImpl: Any?) {
    }

    companion object {
        const val TAG = "GetAdsRewardActivity"
    }

}
