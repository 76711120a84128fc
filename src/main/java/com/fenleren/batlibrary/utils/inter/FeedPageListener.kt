/*
 * Callback contract reporting an integer uiMark through its pageStatus method.
 */
package com.fenleren.batlibrary.utils.inter

interface FeedPageListener {
    fun pageStatus(uiMark: Int)
}
