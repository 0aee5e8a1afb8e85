/*
 * Samples the accelerometer at game rate, counts how many distinct readings arrive within
 * sampleSize events, and reports the verdict once. startListening resets the state and registers
 * the listener. The listener must be set first, because the default one ignores the result.
 */
package id.lanvira.privypassliveness.core.utils

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

/**
 * Emulator check by the accelerometer: a real device's readings jitter, an emulator's repeat. After
 * sampleSize readings, fewer than threshold distinct ones report true (looks emulated) to the listener.
 */
class AccelerometerMonitor(context: Context) : SensorEventListener {
    private val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as? SensorManager
    private var listener: (Boolean) -> Unit = {}
    private val readings = mutableSetOf<List<Float>>()
    private var count = 0
    private var sampleSize = 0
    private var threshold = 0

    fun setListener(listener: (Boolean) -> Unit) {
        this.listener = listener
    }

    fun startListening(sampleSize: Int, threshold: Int) {
        this.sampleSize = sampleSize
        this.threshold = threshold
        readings.clear()
        count = 0
        val sensor = sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        // A device without an accelerometer, or without a SensorManager, is reported as emulated
        // at once.
        if (sensor == null) listener(true) else sensorManager?.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME)
    }

    fun stopListening() {
        sensorManager?.unregisterListener(this)
    }

    override fun onSensorChanged(event: SensorEvent) {
        // Each reading is copied into a list, so identical x, y, z triples collapse in the set;
        // for example, 50 events with threshold 10 but only 3 distinct triples report true.
        readings += event.values.toList()
        if (++count < sampleSize) return
        stopListening()
        listener(readings.size < threshold)
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) = Unit
}
