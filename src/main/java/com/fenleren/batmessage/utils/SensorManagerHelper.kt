/*
 * Turns accelerometer readings into shake-start and shake-stop callbacks. start registers this
 * object with the system sensor service, and onSensorChanged samples at most every 50 ms and
 * compares a speed estimate against a threshold. A reading at or above the threshold fires onShake
 * at once. The first slower reading after a shake schedules onStop 1300 ms later on a Timer, which
 * a new shake cancels. stop unregisters and cancels any pending stop notification. A listener must
 * be set before readings arrive, and stop needs a prior start.
 */
package com.fenleren.batmessage.utils

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import java.util.Timer
import java.util.TimerTask
import kotlin.math.sqrt

class SensorManagerHelper constructor(private val context: Context) : SensorEventListener {

    private var sensorManager: SensorManager? = null //传感器管理器
    private var sensor: Sensor? = null //传感器对象
    private var onShakeListener: OnShakeListener? = null //摇晃监听器
    private val SPEED_SHRESHOLD = 5000//速度阈值
    private val UPTATE_INTERVAL_TIME = 50 //检测时间间隔,每50毫秒记录一次

    /**
     * 重力感应X轴
     */
    private var lastX: Float = 0.toFloat()
    /**
     * 重力感应Y轴
     */
    private var lastY: Float = 0.toFloat()
    /**
     * 重力感应Z轴
     */
    private var lastZ: Float = 0.toFloat()

    private var isShaking: Boolean = false
    private var timer = Timer()

    /**
     * 上次检测时间
     */
    private var lastUpdateTime: Long = 0

    fun start() {
        sensorManager =
                context.getSystemService(Context.SENSOR_SERVICE) as SensorManager //获得传感器管理器

        if (sensorManager != null) {
            sensor =
                    sensorManager!!.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) //获得加速度感应器
        }

        if (sensor != null) {
            sensorManager!!.registerListener(
                    this, sensor,
                    SensorManager.SENSOR_DELAY_GAME
            ) //注册listener，第三个参数是采样延迟
        }
    }

    /**
     * Requires start to have run, as sensorManager is dereferenced with !!; the cancelled Timer
     * cannot be reused, which onSensorChanged handles by creating a new one.
     */
    fun stop() {
        sensorManager!!.unregisterListener(this)
        onShakeListener = null
        timer.cancel()
        timer.purge()
    }

    /**
     * 摇晃监听接口
     */
    interface OnShakeListener {
        fun onShake()
        fun onStop()
    }


    fun setOnShakeListener(listener: OnShakeListener) {
        onShakeListener = listener
    }


    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {

    }

    override fun onSensorChanged(event: SensorEvent) {
        val currentUpdateTime = System.currentTimeMillis()
        val timeInterval = currentUpdateTime - lastUpdateTime
        // Readings closer than 50 ms to the last accepted one are dropped without updating the
        // stored axes.
        if (timeInterval < UPTATE_INTERVAL_TIME) return

        lastUpdateTime = currentUpdateTime

        val x = event.values[0]
        val y = event.values[1]
        val z = event.values[2]

        val deltaX = x - lastX
        val deltaY = y - lastY
        val deltaZ = z - lastZ

        lastX = x
        lastY = y
        lastZ = z

        // The change in acceleration is scaled by the elapsed milliseconds. A delta of (3, 4, 0)
        // over 50 ms gives 5 / 50 * 10000 = 1000, below 5000; at that interval the delta length
        // must reach 25.
        val speed = sqrt((deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ).toDouble()) / timeInterval * 10000

        //当速度达到某个特定的值的时候，认为达到了摇晃手机的要求
        if (speed >= SPEED_SHRESHOLD) {
            onShakeListener!!.onShake()
            isShaking = true
            timer.cancel()
            timer.purge()
        } else if (isShaking) {
            // A cancelled Timer rejects new tasks, so a fresh one is created for each pending
            // onStop.
            timer = Timer()
            timer.schedule(object : TimerTask() {
                override fun run() {
                    onShakeListener?.onStop()
                }
            }, 1300)
            isShaking = false
        }
    }


}
