package com.fenleren.batmessage.fragment

import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide

/**
 * Pauses Glide's picture loading while a list is flung and resumes it when the list slows down or
 * stops, so a fast scroll does not start loads for cards that are gone a moment later.
 */
class RecyclerScrollListener : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        val context = recyclerView.context ?: return
        try {
            if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                Glide.with(context).pauseRequests()
            } else {
                Glide.with(context).resumeRequests()
            }
        } catch (e: IllegalArgumentException) {
            // The activity is being destroyed: nothing to pause or resume.
        }
    }
}
