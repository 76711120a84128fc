/*
 * Counts down and, on each tick, rewrites the per-minute cost label with the remaining whole
 * seconds, colouring the text before the formatted time gray and the time itself red; onFinish
 * renders the same label with zero. Both paths format two string resources with the same value and
 * find the second inside the first to locate the red span.
 */
package com.fenleren.batmessage.activity.video

import android.graphics.Color
import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.fenleren.batmessage.R

/**
 * 匹配视频的倒计时，更新每分钟费用的显示
 *
 */
class MatchVideoCountDownTimer(private val activity: MatchVideoActivity, private val peerTime: Int, millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
    /**
     * Callback fired on regular interval.
     *
     * @param millisUntilFinished The amount of time until finished.
     */
    override fun onTick(millisUntilFinished: Long) {
        /**
         * 前缀为灰色、时长字段为红色：#ff0000
         */
        val seconds = millisUntilFinished / 1000
        // Integer division truncates, so 1500 ms left gives 1 and 999 ms gives 0; a final
        // sub-second tick leaves the label unchanged until onFinish.
        if (seconds > 0) {
            val agoraVideoPerMins =
                activity.resources.getString(R.string.agora_video_per_mins)
            val avgCost = String.format(agoraVideoPerMins, seconds)
            val modle_time = activity.resources.getString(R.string.modle_time)
            val timeText = String.format(modle_time, seconds)
            // The formatted time must appear verbatim inside the cost text; otherwise index is -1
            // and setSpan rejects the range.
            var index = avgCost.indexOf(timeText)
            // Exclusive end of the red span, e.g. a three-character time text starting at index 5
            // is coloured over 5 to 8.
            val length = index + timeText.length
            val span: SpannableString = SpannableString(avgCost)
            span.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        activity.mActivity,
                        R.color.color_808080
                    )
                ), 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            span.setSpan(
                ForegroundColorSpan(
                    Color.RED
                ), index, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // The view is looked up again on every tick rather than cached.
            val peerMinTv =
                activity.findViewById<TextView>(R.id.agroa_tv_peer_min) // 金额
            peerMinTv.text = span
        }
    }

    /**
     * Callback fired when the time is up.
     */
    override fun onFinish() {
        val agoraVideoPerMins =
            activity.resources.getString(R.string.agora_video_per_mins)
        // Zero is passed as a string, so the label always ends showing zero whatever the last tick
        // displayed.
        val avgCost = String.format(agoraVideoPerMins, 0.toString())
        val modle_time = activity.resources.getString(R.string.modle_time)
        val timeText = String.format(modle_time, 0.toString())
        var index = avgCost.indexOf(timeText)
        val length = index + timeText.length
        val span: SpannableString = SpannableString(avgCost)
        span.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    activity.mActivity,
                    R.color.color_808080
                )
            ), 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        span.setSpan(
            ForegroundColorSpan(
                Color.RED
            ), index, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        val peerMinTv =
            activity.findViewById<TextView>(R.id.agroa_tv_peer_min) // 金额
        peerMinTv.setText(span)
    }
}
