/*
 * Base class that binds a Kotlin Obrevik implementation to native code through a HybridData
 * handle. initHybrid supplies the handle at construction, and updateNative replaces it later.
 * Subclasses implement only showLiveness.
 */
package com.margelo.nitro.obrevik

import com.facebook.proguard.annotations.DoNotStrip
import androidx.annotation.Keep
import com.facebook.jni.HybridData
import com.margelo.nitro.core.HybridObject

/**
 * A Kotlin class representing the Obrevik HybridObject.
 * Implement this abstract class to create Kotlin-based instances of Obrevik.
 */
@DoNotStrip
@Keep
@Suppress("RedundantVisibilityModifier", "KotlinJniMissingFunction", "PrivatePropertyName", "LocalVariableName", "RedundantSuppression")
abstract class HybridObrevikSpec: HybridObject() {
  companion object {
    protected const val TAG = "HybridObrevikSpec"
  }

  @DoNotStrip
  private var mHybridData: HybridData = initHybrid()

  /**
   * This block runs after the mHybridData initializer because Kotlin runs initializers and init
   * blocks in declaration order, so the handle already exists here.
   */
  init {
    super.updateNative(mHybridData)
  }

  override fun updateNative(hybridData: HybridData) {
    mHybridData = hybridData
    super.updateNative(hybridData)
  }

  // Default implementation of `HybridObject.toString()`
  override fun toString(): String {
    return "[HybridObject Obrevik]"
  }

  // Methods
  @DoNotStrip
  @Keep
  private fun showLiveness_cxx(configJson: String, onLivenessFinished: Func_void_std__string) {
    this.showLiveness(configJson, onLivenessFinished)
  }
  abstract fun showLiveness(configJson: String, onLivenessFinished: (result: String) -> Unit): Unit

  private external fun initHybrid(): HybridData
}
