/*
 * Binds an AngleBean to a list row, drawing the user's avatar inside a ring chosen by the entry's
 * step.
 */
package com.fenleren.batmessage.activity.contact

import android.app.Activity
import android.view.ViewGroup

import com.blankj.utilcode.util.LogUtils
import com.fenleren.batmessage.R
import com.fenleren.batmessage.view.BatAvatarView
import com.fenleren.batmessage.widget.easyrecyclerview.adapter.BaseViewHolder

class AngleHolder(parent: ViewGroup) : BaseViewHolder<AngleBean>(parent, R.layout.angle_avatar) {

    /**
     * This field is kept across binds. When the step is null or outside 1–5, no branch runs and
     * the ring from the previously bound item is reused, or 0 if there was none.
     */
    private var angleCircle: Int = 0

    private val mAvatar: BatAvatarView = itemView.findViewById(R.id.angle_avatar)
    override fun setData(data: AngleBean?) {
        super.setData(data)
        LogUtils.d(TAG, "AngleHolder get data avatar:" + data?.userAvatar + " name:" + data?.userName + " step:" + data?.step)
        // Steps 1 to 5 map in order to gold, silver, copper, angle_4 and angle_5. For example,
        // step 2 uses angle_silver_circle.
        when (data?.step) {
            1 -> {
                angleCircle = R.mipmap.angle_gold_circle
            }
            2 -> {
                angleCircle = R.mipmap.angle_silver_circle
            }
            3 -> {
                angleCircle = R.mipmap.angle_copper_circle
            }
            4 -> {
                angleCircle = R.mipmap.angle_4_circle
            }
            5 -> {
                angleCircle = R.mipmap.angle_5_circle
            }
        }
        // The cast requires the list to be hosted directly by an Activity context.
        mAvatar.showAvatar(data?.userAvatar, data?.userName, context as Activity, angleCircle)
    }

    companion object {
        const val TAG = "AngleHolder"
    }
}
