/*
 * Callback contract passing a single boolean result through its change method.
 */
package com.fenleren.batlibrary.utils.inter

interface FeedChangeListener {
    fun change(result: Boolean)
}
