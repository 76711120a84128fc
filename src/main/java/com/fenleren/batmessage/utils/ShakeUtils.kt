/*
 * Reports shakes by registering with the accelerometer in onResume and unregistering in onPause,
 * calling onShake for each reading where any axis exceeds 14 in absolute value.
 */
package com.fenleren.batmessage.utils

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import com.fenleren.batlibrary.utils.LogUtil

class ShakeUtils(context: Context) : SensorEventListener {
    private val sensorManager: SensorManager
    interface OnShakeListener{
        fun onShake()
    }

    private var mOnShakeListener : OnShakeListener ?= null

    fun setOnShakeListener(onShakeListener: OnShakeListener?) {
        this.mOnShakeListener = onShakeListener
    }

    init {
        sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    }

    /**
     * Registers at SENSOR_DELAY_NORMAL; pair each call with onPause so the listener is removed.
     */
    fun onResume(){
        sensorManager.registerListener(this,
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL
        )
    }

    fun onPause(){
        sensorManager.unregisterListener(this)
    }

    override fun onSensorChanged(event: SensorEvent) {
        val sensorType = event.sensor.type
        val values = event.values
        if(sensorType == Sensor.TYPE_ACCELEROMETER){
            // Gravity alone, about 9.8 m/s², stays under 14, so only strong motion passes; e.g.
            // (2, 15.3, 1) fires. Each qualifying reading fires separately, so one shake can
            // trigger several calls.
            if((Math.abs(values[0]) > SENSOR_VALUE || Math.abs(values[1]) > SENSOR_VALUE || Math.abs(values[2]) > SENSOR_VALUE)){
                LogUtil.d(TAG,"sensor value ==  ${values[0]} ${values[1]} ${values[2]}")
                if(mOnShakeListener != null){
                    mOnShakeListener!!.onShake()
                }
            }
        }
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
        ;
    }

    companion object{
        private const val TAG = "ShakeUtils"
        private const val SENSOR_VALUE = 14
    }
}
