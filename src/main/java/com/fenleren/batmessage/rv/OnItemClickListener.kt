/*
 * Callback contract for list rows: a plain tap with its position, a tap on an image or video
 * within a post's media list, and a tap on a voice message.
 */
package com.fenleren.batmessage.rv

import android.view.View
import android.widget.ImageView

import com.fenleren.batmessage.widget.CustomProgressBarTwo
import com.fenleren.data.sql.sqlbean.PostMediaBean

import java.util.ArrayList

interface OnItemClickListener {
    fun onItemClick(v: View, position: Int)
    fun onImageVideoItemClick(type:Int, PostMediaList:ArrayList<PostMediaBean>, postion:Int)
    /**
     * The voice icon and progress bar are nullable, so implementations must cope with rows that
     * lack them.
     */
    fun onVoiceItemClick(
        postMsg: View,
        content: String,
        userId: String,
        imgVoice: ImageView?,
        voiceProgress: CustomProgressBarTwo?
    )
}
