/*
 * Measures round-trip delay to an address by running the system ping once with a one-second
 * deadline and reading the average from its summary line.
 */
package com.fenleren.batmessage.utils

import com.fenleren.batlibrary.utils.LogUtil
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

/**
 * ping辅助类
 */
object PingUtils {
    private const val TAG = "PingUtils"

    fun getDelayByPing(ip: String): Long {
        var delay = "0"
        var p: Process? = null
        try {
            // the address is passed as a single argument so it cannot add options to the command
            p = Runtime.getRuntime().exec(arrayOf("/system/bin/ping", "-c", "1", "-w", "1", ip))
            BufferedReader(
                InputStreamReader(
                    p.inputStream
                )
            ).use { reader ->
                var line: String?
                while (reader.readLine().also { line = it } != null) {
                    if (line!!.contains("avg")) {
                        // Searching from index 20 makes the first slash found follow the min
                        // value. In "rtt min/avg/max/mdev = 12.345/15.678/18.000/2.111 ms" this
                        // yields "15", the average truncated to whole milliseconds.
                        val i = line!!.indexOf("/", 20)
                        delay = line!!.substring(i + 1, line!!.indexOf(".", i))
                    }
                }
            }
            LogUtil.d(TAG, "network deadline time " + delay.toLong())
            return delay.toLong()

        } catch (e: IOException) {
            LogUtil.d(TAG, e.message.toString(), e)
        } finally {
            p?.destroy()
        }
        // Reached only after an IOException. An unreachable host instead returns 0 through the
        // default delay.
        return 0
    }
}
