/*
 * resume registers at game rate and pause unregisters. Each reading's angular speeds are
 * multiplied by the time since the previous reading. lastTimestamp is the shared state between
 * readings.
 */
package com.samsung.android.pentastic.common.utils.tilt

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

/**
 * Listens to the gyroscope while resumed and reports, per reading, the rotation about each axis
 * since the previous reading, in degrees.
 */
class GyroDetector(context: Context, private val listener: GyroSensorChangeListener) : SensorEventListener {

    interface GyroSensorChangeListener {
        fun onGyroChanged(axisX: Float, axisY: Float, axisZ: Float)
    }

    private val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager?
    private val gyroSensor: Sensor? = sensorManager?.getDefaultSensor(Sensor.TYPE_GYROSCOPE)
    private var isListening = false
    private var lastTimestamp = 0L

    fun resume() {
        // Repeated resume calls do nothing, and a device without a gyroscope never registers.
        if (isListening || gyroSensor == null) {
            return
        }
        lastTimestamp = 0L
        // A failed registration leaves isListening false, so a later resume tries again.
        isListening = sensorManager!!.registerListener(this, gyroSensor, SensorManager.SENSOR_DELAY_GAME)
    }

    fun pause() {
        if (!isListening) {
            return
        }
        sensorManager?.unregisterListener(this)
        isListening = false
    }

    override fun onSensorChanged(event: SensorEvent) {
        val previous = lastTimestamp
        lastTimestamp = event.timestamp
        // The first reading after resume only sets the baseline. For example, readings 20,000,000
        // ns apart give 0.02 s, and 1 rad/s about x reports about 1.15 degrees.
        if (previous == 0L) {
            return
        }
        // Angular speed (rad/s) times the elapsed time gives the rotation since the last reading.
        val seconds = (event.timestamp - previous) * NS_TO_S
        listener.onGyroChanged(
            Math.toDegrees((event.values[0] * seconds).toDouble()).toFloat(),
            Math.toDegrees((event.values[1] * seconds).toDouble()).toFloat(),
            Math.toDegrees((event.values[2] * seconds).toDouble()).toFloat()
        )
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
    }

    companion object {
        private const val NS_TO_S = 1.0f / 1_000_000_000L
    }
}
