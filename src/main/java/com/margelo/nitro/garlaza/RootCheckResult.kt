/*
 * Pairs an isRooted flag with an array of CheckStatus entries, mirroring a JavaScript struct.
 * Because checkStatus is an Array, the generated equals and hashCode compare it by reference.
 */
package com.margelo.nitro.garlaza

import com.facebook.proguard.annotations.DoNotStrip
import androidx.annotation.Keep

/**
 * Represents the JavaScript object/struct "RootCheckResult".
 */
@DoNotStrip
@Keep
data class RootCheckResult(
  @DoNotStrip
  @Keep
  val isRooted: Boolean,
  @DoNotStrip
  @Keep
  val checkStatus: Array<CheckStatus>
) {
  companion object {
    @Keep
    @DoNotStrip
    @JvmStatic
    private fun fromCpp(
      isRooted: Boolean,
      checkStatus: Array<CheckStatus>
    ): RootCheckResult {
      return RootCheckResult(isRooted, checkStatus)
    }
  }
}
