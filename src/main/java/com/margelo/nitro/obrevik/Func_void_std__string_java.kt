/*
 * Adapts a Kotlin lambda to the Func_void_std__string interface, so invoke forwards the result
 * string to the wrapped function.
 */
package com.margelo.nitro.obrevik

import com.facebook.proguard.annotations.DoNotStrip
import androidx.annotation.Keep

/**
 * Java/Kotlin implementation of the Func_void_std__string callback.
 */
@DoNotStrip
@Keep
class Func_void_std__string_java
constructor(private val function: (result: String) -> Unit): Func_void_std__string {
  @DoNotStrip
  @Keep
  override fun invoke(result: String) {
    return function(result)
  }
}
