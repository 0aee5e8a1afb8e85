/*
 * Defines the Kotlin side of the GarlaZa hybrid object, whose subclasses implement detectRoot and
 * isJailBroken as promises plus closeAppAfterDelay. Construction creates the native HybridData
 * through the external initHybrid and registers it with HybridObject in the init block. A later
 * updateNative stores the new handle before passing it up, keeping mHybridData and the base class
 * in step.
 */
package com.margelo.nitro.garlaza

import com.facebook.proguard.annotations.DoNotStrip
import androidx.annotation.Keep
import com.facebook.jni.HybridData
import com.margelo.nitro.core.HybridObject
import com.margelo.nitro.core.Promise

/**
 * A Kotlin class representing the GarlaZa HybridObject.
 * Implement this abstract class to create Kotlin-based instances of GarlaZa.
 */
@DoNotStrip
@Keep
@Suppress(
  "KotlinJniMissingFunction", "PropertyName", "RedundantVisibilityModifier", "FunctionName", "JavaDefaultMethodsNotOverriddenByDelegation", "LocalVariableName", "LocalVariableName",
  "ClassName", "RedundantUnitReturnType", "unused"
)
abstract class HybridGarlaZaSpec: HybridObject() {
  companion object {
    protected const val TAG = "HybridGarlaZaSpec"
  }

  /**
   * Property initializers run in declaration order before the init block, so this is set before
   * super.updateNative reads it.
   */
  @DoNotStrip
  private var mHybridData: HybridData = initHybrid()

  init {
    super.updateNative(mHybridData)
  }

  private external fun initHybrid(): HybridData

  override fun updateNative(hybridData: HybridData) {
    mHybridData = hybridData
    super.updateNative(hybridData)
  }

  open override fun toString(): String {
    return "[HybridObject GarlaZa]"
  }

  // Methods
  @DoNotStrip
  @Keep
  abstract fun detectRoot(): Promise<RootCheckResult>
  @DoNotStrip
  @Keep
  abstract fun isJailBroken(): Promise<JailBrokenResult>
  @DoNotStrip
  @Keep
  abstract fun closeAppAfterDelay(delay: Double): Unit
}
