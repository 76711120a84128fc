/*
 * Runnable that holds a nullable state code and, when run, matches it against two reply codes.
 */
package com.fenleren.batmessage.activity

class ResNoDataRunnable(private val state: String?) : Runnable {
    override fun run() {
        if (state != null) {
            when (state) {
                "a800002f" -> {}
                "a7778c8f" -> {
                }
            }
        }
    }
}
