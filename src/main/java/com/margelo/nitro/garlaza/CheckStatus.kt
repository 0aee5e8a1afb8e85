/*
 * Holds one named check with a numeric id and a boolean state, mirroring a JavaScript struct, so
 * id is a Double as JavaScript numbers are. The private fromCpp factory takes the constructor's
 * arguments in order.
 */
package com.margelo.nitro.garlaza

import com.facebook.proguard.annotations.DoNotStrip
import androidx.annotation.Keep

/**
 * Represents the JavaScript object/struct "CheckStatus".
 */
@DoNotStrip
@Keep
data class CheckStatus(
  @DoNotStrip
  @Keep
  val id: Double,
  @DoNotStrip
  @Keep
  val name: String,
  @DoNotStrip
  @Keep
  val state: Boolean
) {
  companion object {
    @Keep
    @DoNotStrip
    @JvmStatic
    private fun fromCpp(
      id: Double,
      name: String,
      state: Boolean
    ): CheckStatus {
      return CheckStatus(id, name, state)
    }
  }
}
