/*
 * Holds the nine strings that HybridDordaTraSpec.openBluPayment receives for a payment; fromCpp
 * creates it, and the data class gives equality and copy over every field.
 */
package com.margelo.nitro.dordatra

import com.facebook.proguard.annotations.DoNotStrip
import androidx.annotation.Keep

@DoNotStrip
@Keep
data class BluPaymentParams
/**
 * amount and customerAdminFee arrive as strings; nothing here parses or checks them.
 */
constructor(
  @DoNotStrip
  @Keep
  val username: String,
  @DoNotStrip
  @Keep
  val deviceID: String,
  @DoNotStrip
  @Keep
  val virtualAccountNumber: String,
  @DoNotStrip
  @Keep
  val partnerReferenceNumber: String,
  @DoNotStrip
  @Keep
  val amount: String,
  @DoNotStrip
  @Keep
  val customerAdminFee: String,
  @DoNotStrip
  @Keep
  val billDescription: String,
  @DoNotStrip
  @Keep
  val thankYouPageUrl: String,
  @DoNotStrip
  @Keep
  val oauthToken: String
) {
  companion object {
    @DoNotStrip
    @Keep
    @JvmStatic
    private fun fromCpp(
      username: String,
      deviceID: String,
      virtualAccountNumber: String,
      partnerReferenceNumber: String,
      amount: String,
      customerAdminFee: String,
      billDescription: String,
      thankYouPageUrl: String,
      oauthToken: String
    ): BluPaymentParams {
      return BluPaymentParams(username, deviceID, virtualAccountNumber, partnerReferenceNumber, amount, customerAdminFee, billDescription, thankYouPageUrl, oauthToken)
    }
  }
}
