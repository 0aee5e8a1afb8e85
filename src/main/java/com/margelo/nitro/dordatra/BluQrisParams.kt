/*
 * Bundles the six strings passed to HybridDordaTraSpec.openBluQris; fromCpp builds it and forwards
 * its arguments unchanged.
 */
package com.margelo.nitro.dordatra

import com.facebook.proguard.annotations.DoNotStrip
import androidx.annotation.Keep

/**
 * Filled from native code; fields are kept as given, with no checks on qrisCode or homepageUrl.
 */
@DoNotStrip
@Keep
data class BluQrisParams
constructor(
  @DoNotStrip
  @Keep
  val deviceID: String,
  @DoNotStrip
  @Keep
  val username: String,
  @DoNotStrip
  @Keep
  val qrisCode: String,
  @DoNotStrip
  @Keep
  val partnerReferenceNumber: String,
  @DoNotStrip
  @Keep
  val homepageUrl: String,
  @DoNotStrip
  @Keep
  val oauthToken: String
) {
  companion object {
    @DoNotStrip
    @Keep
    @JvmStatic
    private fun fromCpp(
      deviceID: String,
      username: String,
      qrisCode: String,
      partnerReferenceNumber: String,
      homepageUrl: String,
      oauthToken: String
    ): BluQrisParams {
      // Parameter order puts deviceID before username, the reverse of BluPaymentParams, so callers
      // must follow this signature rather than the payment one.
      return BluQrisParams(deviceID, username, qrisCode, partnerReferenceNumber, homepageUrl, oauthToken)
    }
  }
}
