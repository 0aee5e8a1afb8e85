/*
 * Joins the web view's stored payment fields and the caller's timestamp with '#', logs that
 * payload, and returns its digital signature as text.
 */
package com.bravinor.webview

import com.bravinor.BraviNor
import com.bravinor.log.BluLogType

suspend fun fetchPaymentSignature(callerView: BluWebView, timestamp: String): String {
    // The field order and separators make up the signed string, so changing either changes the
    // signature.
    val payload = callerView.run {
        "$iap_companyCode#$iap_username#$iap_deviceId#$iap_virtualAccountNumber#$iap_partnerReferenceNumber#$iap_amount#$iap_customerAdminFee#$timestamp"
    }

    callerView.listener?.bluLog(BluLogType.INFO, "Sign payment payload: $payload", null)
    return BraviNor.generateDigitalSignature(payload).toString()
}
