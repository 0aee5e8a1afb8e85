/*
 * Kotlin-side handle to a native string callback with no public constructor. It holds a HybridData
 * reference, and each invoke passes the string straight to the native invoke_cxx.
 */
package com.margelo.nitro.obrevik

import dalvik.annotation.optimization.FastNative
import com.facebook.proguard.annotations.DoNotStrip
import androidx.annotation.Keep
import com.facebook.jni.HybridData

@DoNotStrip
@Keep
class Func_void_std__string_cxx
@DoNotStrip
@Keep
private constructor(
  @DoNotStrip
  @Keep
  private val mHybridData: HybridData
): Func_void_std__string {
  @DoNotStrip
  @Keep
  override fun invoke(result: String) {
    return invoke_cxx(result)
  }
  @FastNative
  private external fun invoke_cxx(result: String): Unit
}
