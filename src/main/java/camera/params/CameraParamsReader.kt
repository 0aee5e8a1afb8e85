package camera.params

import android.hardware.Camera

/** Values for the first parameter key present; empty when none exist. */
fun Camera.Parameters.extractRawCameraValues(keys: List<String>): List<String> =
        keys.firstNotNullOfOrNull { parseValues(this, it) } ?: emptyList()

private fun parseValues(parameters: Camera.Parameters, key: String): List<String>? {
    // A missing key yields null, so the next key is tried.
    val raw = parameters.get(key) ?: return null
    // Parts are not trimmed: "a, b" gives " b".
    return raw.split(",")
}
