/*
 * Asks GoogleApiAvailability whether Play services can be used. It reports back synchronously on
 * the calling thread, with success or with the status code and a resolution intent.
 */
package playservices

import android.content.Context
import android.content.Intent
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability

/** Checks that Google Play services is usable on this device and reports the outcome. */
object PlayServicesCheck {
    interface Callback {
        fun onSuccess()

        fun onFailure(code: Int, intent: Intent?)
    }

    @JvmStatic
    fun run(context: Context, callback: Callback) {
        val availability = GoogleApiAvailability.getInstance()
        val code = availability.isGooglePlayServicesAvailable(context)
        if (code == ConnectionResult.SUCCESS) {
            callback.onSuccess()
        } else {
            // The intent is null when the status has no user resolution.
            callback.onFailure(code, availability.getErrorResolutionIntent(context, code, null))
        }
    }
}
