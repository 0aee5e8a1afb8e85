/*
 * Loads the native DordaTra library through initializeNative, whose companion flag skips the load
 * once an earlier call has succeeded. A failed load is logged and rethrown, and because the flag
 * stays false, the next call tries again.
 */
package com.margelo.nitro.dordatra

import android.util.Log

class DordaTraOnLoad {
  companion object {
    private const val TAG = "DordaTraOnLoad"
    private var didLoad = false
    @JvmStatic
    fun initializeNative() {
      if (didLoad) return
      try {
        Log.i(TAG, "Loading DordaTra C++ library...")
        System.loadLibrary("DordaTra")
        Log.i(TAG, "Successfully loaded DordaTra C++ library!")
        didLoad = true
      } catch (e: Error) {
        Log.e(TAG, "Failed to load DordaTra C++ library! Is it properly installed and linked? " +
                    "Is the name correct? (see `CMakeLists.txt`, at `add_library(...)`)", e)
        throw e
      }
    }
  }
}
