/*
 * Counts down for AgoraVideoChatActivity and rewrites the remaining-time text on each tick, with
 * the formatted count in red inside an otherwise gray sentence. While the count is positive, it
 * may also reveal the recharge layout. onFinish renders the same sentence with a zero count. Views
 * are looked up by id on each callback.
 */
package com.fenleren.batmessage.activity

import android.graphics.Color
import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batmessage.R

class AgoraCountDownTimer(private val activity: AgoraVideoChatActivity,
                          private val buyTime: Int,
                          private val peerTime: Int,
                          millisInFuture: Long,countDownInterval: Long):CountDownTimer(millisInFuture, countDownInterval) {

    /**
     * 倒计时
     *
     * @param millisUntilFinished 倒计时 毫秒 单位
     */
    override fun onTick(millisUntilFinished: Long) {
        //剩余毫秒/1000
        val minute = millisUntilFinished / 1000
        LogUtil.d("AgoraVideoChatActivity", "countDownTime min:$minute")

        // Integer division drops the fraction: 65400 ms left gives 65, and anything under 1000 ms
        // gives 0, so that last tick changes nothing and the zero text comes from onFinish.
        if (minute > 0) {
            if (buyTime != 0) { //Buy Video Rec
                // This is an exact match only: with buyTime 60, the layout is shown on the tick
                // that has 60000 to 60999 ms left.
                if (minute == buyTime.toLong()) {
                    val buyVideoRec = activity.findViewById<RelativeLayout>(R.id.agroa_re_recharge)
                    buyVideoRec.visibility = View.VISIBLE
                }
            } else { //free Video Rec
                // With no bought time, every positive tick sets the layout visible.
                val freeVideoRec = activity.findViewById<RelativeLayout>(R.id.agroa_re_recharge)
                freeVideoRec.visibility = View.VISIBLE
            }

            val minDesc = activity.resources.getString(R.string.agora_video_per_mins)
            val time = String.format(minDesc, minute)
            val minTimeDesc = activity.resources.getString(R.string.modle_time)
            val minTime = String.format(minTimeDesc, minute)

            // This is where the formatted count sits inside the full sentence; the spans below
            // assume that text appears in it.
            val viewLayoutIndex = time.indexOf(minTime)

            val viewLayoutIndexLen = viewLayoutIndex + minTime.length
            val ssb = SpannableString(time)
            // Gray covers the text before the count and red covers the count itself; any text
            // after the count keeps the view's default color.
            ssb.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        activity.mActivity,
                        R.color.color_808080
                    )
                ), 0, viewLayoutIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            ssb.setSpan(
                ForegroundColorSpan(Color.RED),
                viewLayoutIndex,
                viewLayoutIndexLen,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            val tvMin = activity.findViewById<TextView>(R.id.agroa_tv_peer_min)
            tvMin.text = ssb
        }
    }

    /**
     * 完成
     */
    override fun onFinish() {
        val minDesc = activity.resources.getString(R.string.agora_video_per_mins)
        // The zero is passed as a string, so the format resources get a String here rather than
        // the Long used in onTick.
        val time = String.format(minDesc, 0.toString())
        val minTimeDesc = activity.resources.getString(R.string.modle_time)
        val minTime = String.format(minTimeDesc, 0.toString())
        val viewLayoutIndex = time.indexOf(minTime)

        val viewLayoutIndexLen = viewLayoutIndex + minTime.length

        val ssb = SpannableString(time)
        ssb.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    activity.mActivity,
                    R.color.color_808080
                )
            ), 0, viewLayoutIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        ssb.setSpan(
            ForegroundColorSpan(Color.RED),
            viewLayoutIndex,
            viewLayoutIndexLen,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        val tvMin = activity.findViewById<TextView>(R.id.agroa_tv_peer_min)
        tvMin.text = ssb
    }

}
