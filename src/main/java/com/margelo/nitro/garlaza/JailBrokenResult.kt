/*
 * Carries a single isRooted flag, mirroring a JavaScript struct, with a private fromCpp factory
 * that takes the same argument.
 */
package com.margelo.nitro.garlaza

import com.facebook.proguard.annotations.DoNotStrip
import androidx.annotation.Keep

/**
 * Represents the JavaScript object/struct "JailBrokenResult".
 */
@DoNotStrip
@Keep
data class JailBrokenResult(
  @DoNotStrip
  @Keep
  val isRooted: Boolean
) {
  companion object {
    @Keep
    @DoNotStrip
    @JvmStatic
    private fun fromCpp(isRooted: Boolean): JailBrokenResult {
      return JailBrokenResult(isRooted)
    }
  }
}
