/*
 * Carries the six strings for a linkage request into HybridDordaTraSpec.bluLinkage; the private
 * static fromCpp factory builds it, and as a data class it compares and copies by all six fields.
 */
package com.margelo.nitro.dordatra

import com.facebook.proguard.annotations.DoNotStrip
import androidx.annotation.Keep

/**
 * Filled from native code; every field is a String, including isNeedRemoveToken.
 */
@DoNotStrip
@Keep
data class BluLinkageParams
constructor(
  @DoNotStrip
  @Keep
  val challenge: String,
  @DoNotStrip
  @Keep
  val challengeID: String,
  @DoNotStrip
  @Keep
  val deviceID: String,
  @DoNotStrip
  @Keep
  val username: String,
  @DoNotStrip
  @Keep
  val isNeedRemoveToken: String,
  @DoNotStrip
  @Keep
  val oauthToken: String
) {
  companion object {
    @DoNotStrip
    @Keep
    @JvmStatic
    private fun fromCpp(
      challenge: String,
      challengeID: String,
      deviceID: String,
      username: String,
      isNeedRemoveToken: String,
      oauthToken: String
    ): BluLinkageParams {
      // Arguments pass in constructor order; all are Strings, so a swapped pair would still
      // compile.
      return BluLinkageParams(challenge, challengeID, deviceID, username, isNeedRemoveToken, oauthToken)
    }
  }
}
