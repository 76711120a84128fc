/*
 * Shows the video chat screen by inflating its layout when the activity is created, with no
 * further logic.
 */
package com.fenleren.agora

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

class VideoChatViewActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_chat_view)
    }
}
