/*
 * Launches BluActivity for three flows (linkage, payment and QRIS) by copying each call's
 * parameters into Intent extras, and clears the BraviNor token through reflection. Each launch
 * method takes the Nitro application context, builds an Intent for the same activity, and starts
 * it as a new task. No state is kept between calls, so they can run in any order.
 */
package com.dordatra

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.annotation.Keep
import com.bravinor.BraviNor
import com.facebook.proguard.annotations.DoNotStrip
import com.margelo.nitro.NitroModules
import com.margelo.nitro.dordatra.BluLinkageParams
import com.margelo.nitro.dordatra.BluPaymentParams
import com.margelo.nitro.dordatra.BluQrisParams
import com.margelo.nitro.dordatra.HybridDordaTraSpec

@DoNotStrip
@Keep
class HybridDordaTra : HybridDordaTraSpec() {
    /**
     * Single place that names the target activity for all three launches.
     */
    private fun getBluActivityClass(): Class<*> = BluActivity::class.java

    override fun bluLinkage(params: BluLinkageParams) {
        // With no application context the method returns quietly: nothing starts and the caller is
        // not told.
        val context: Context = NitroModules.applicationContext ?: return
        val intent = Intent(context, getBluActivityClass()).apply {
            putExtra("username", params.username)
            putExtra("deviceId", params.deviceID)
            putExtra("challenge", params.challenge)
            putExtra("challengeId", params.challengeID)
            // Since all three launches reach the same activity, this "type" extra is what sets
            // them apart; the other two use "bluPayment" and "bluQris".
            putExtra("type", "bluLinkage")

            putExtra("isNeedRemoveToken", params.isNeedRemoveToken)
            putExtra("oauthToken", params.oauthToken)

            // The application context is not an Activity, and Android requires
            // FLAG_ACTIVITY_NEW_TASK to start an activity from such a context; without it
            // startActivity throws.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        context.startActivity(intent)
    }

    override fun openBluPayment(params: BluPaymentParams) {
        val context: Context = NitroModules.applicationContext ?: return
        val intent = Intent(context, getBluActivityClass()).apply {
            putExtra("type", "bluPayment")
            putExtra("username", params.username)
            putExtra("deviceId", params.deviceID)
            putExtra("virtualAccountNumber", params.virtualAccountNumber)
            putExtra("partnerReferenceNumber", params.partnerReferenceNumber)
            putExtra("amount", params.amount)
            putExtra("customerAdminFee", params.customerAdminFee)
            putExtra("billDescription", params.billDescription)
            putExtra("thankYouPageUrl", params.thankYouPageUrl)
            putExtra("oauthToken", params.oauthToken)
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        context.startActivity(intent)
    }

    override fun openBluQris(params: BluQrisParams) {
        val context: Context = NitroModules.applicationContext ?: return
        val intent = Intent(context, getBluActivityClass()).apply {
            putExtra("username", params.username)
            putExtra("deviceId", params.deviceID)
            putExtra("qrisCode", params.qrisCode)
            putExtra("partnerReferenceNumber", params.partnerReferenceNumber)
            putExtra("homepageUrl", params.homepageUrl)
            putExtra("type", "bluQris")
            putExtra("oauthToken", params.oauthToken)
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        context.startActivity(intent)
    }

    override fun removeToken() {
        try {
            val sdkClazz = BraviNor::class.java
            // getMethod finds only public methods, and invoke with a null receiver works only for
            // a static one; a missing method, a non-static one or an exception thrown inside it
            // all end in the catch, are logged and never reach the caller.
            val method = sdkClazz.getMethod("removeToken")
            method.invoke(null)
        } catch (e: Exception) {
            Log.e("HybridDordaTra", "Failed to invoke removeToken", e)
        }
    }
}
