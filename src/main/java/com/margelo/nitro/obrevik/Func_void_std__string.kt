package com.margelo.nitro.obrevik

import com.facebook.proguard.annotations.DoNotStrip
import androidx.annotation.Keep

/**
 * The callback type `(result: String) -> Unit` as Nitro passes it: a Kotlin lambda
 * (Func_void_std__string_java) or a native function (Func_void_std__string_cxx).
 */
@DoNotStrip
@Keep
fun interface Func_void_std__string : (String) -> Unit {
  @DoNotStrip
  @Keep
  override fun invoke(result: String)
}
