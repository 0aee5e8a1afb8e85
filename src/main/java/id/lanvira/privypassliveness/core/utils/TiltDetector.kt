package id.lanvira.privypassliveness.core.utils

import android.app.Activity
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import id.lanvira.privypassliveness.core.faceanalyzer.TiltAnalyzerHolder
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.sqrt

/**
 * Turns accelerometer pitch into the tilt flags on analyzerHolder.analyzer.
 */
class TiltDetector(
    context: Activity,
    private val analyzerHolder: TiltAnalyzerHolder
) : SensorEventListener {
    private val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as? SensorManager
    private val accelerometer = sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)

    init {
        // With no sensor manager or accelerometer, no events ever arrive, so hasTiltSensor is set
        // to false up front.
        if ((sensorManager == null) || (accelerometer == null)) {
            analyzerHolder.analyzer.hasTiltSensor = false
        }
    }

    fun startListening() {
        accelerometer?.also { sensor ->
            sensorManager?.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL)
        }
    }

    fun stopListening() {
        sensorManager?.unregisterListener(this)
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {

    }

    override fun onSensorChanged(event: SensorEvent) {
        when (event.sensor.type) {
            Sensor.TYPE_ACCELEROMETER -> {
                // Flat upright example: x=0, y=9.8, z=0 gives a pitch of 90 degrees.
                val x = event.values[0]
                val y = event.values[1]
                val z = event.values[2]
                // Pitch of the device in degrees
                val angle = Math.toDegrees(atan2(y, sqrt(x * x + z * z)).toDouble()).toFloat()
                // Pitch within about plus or minus 9.8 degrees leaves isUpright unchanged.
                if (abs(angle) > SensorManager.GRAVITY_EARTH) {
                    // isUpright becomes true only above 75 degrees.
                    analyzerHolder.analyzer.isUpright = angle > 75f
                }
            }
        }
    }
}
