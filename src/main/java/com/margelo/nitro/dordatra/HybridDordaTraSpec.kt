/*
 * Base class that binds a Kotlin DordaTra implementation to native code. Field initialization
 * calls the native initHybrid to get a HybridData handle, and the init block passes that handle to
 * HybridObject.updateNative. Subclasses implement the four abstract operations, each returning
 * Unit, and the annotations keep them through code shrinking.
 */
package com.margelo.nitro.dordatra

import com.facebook.proguard.annotations.DoNotStrip
import androidx.annotation.Keep
import com.facebook.jni.HybridData
import com.margelo.nitro.core.HybridObject

/**
 * A Kotlin class representing the DordaTra HybridObject.
 * Implement this abstract class to create Kotlin-based instances of DordaTra.
 */
@DoNotStrip
@Keep
@Suppress("RedundantVisibilityModifier", "KotlinJniMissingFunction", "PrivatePropertyName", "LocalVariableName", "RedundantSuppression")
abstract class HybridDordaTraSpec: HybridObject() {
  companion object {
    protected const val TAG = "HybridDordaTraSpec"
  }

  @DoNotStrip
  private var mHybridData: HybridData = initHybrid()

  init {
    super.updateNative(mHybridData)
  }

  /**
   * The override stores the new handle in mHybridData before delegating, so the field always holds
   * the handle the base class was last given.
   */
  override fun updateNative(hybridData: HybridData) {
    mHybridData = hybridData
    super.updateNative(hybridData)
  }

  // Default implementation of `HybridObject.toString()`
  override fun toString(): String {
    return "[HybridObject DordaTra]"
  }

  // Methods
  @DoNotStrip
  @Keep
  abstract fun bluLinkage(params: BluLinkageParams): Unit

  @DoNotStrip
  @Keep
  abstract fun openBluPayment(params: BluPaymentParams): Unit

  @DoNotStrip
  @Keep
  abstract fun removeToken(): Unit

  @DoNotStrip
  @Keep
  abstract fun openBluQris(params: BluQrisParams): Unit

  private external fun initHybrid(): HybridData
}
