/*
 * Loads the native Obrevik library on demand and logs the attempt and its outcome. On any Error,
 * it logs the failure and rethrows it.
 */
package com.margelo.nitro.obrevik

import android.util.Log

class ObrevikOnLoad {
  companion object {
    private const val TAG = "ObrevikOnLoad"
    private var didLoad = false
    @JvmStatic
    fun initializeNative() {
      if (didLoad) return
      try {
        Log.i(TAG, "Loading Obrevik C++ library...")
        System.loadLibrary("Obrevik")
        Log.i(TAG, "Successfully loaded Obrevik C++ library!")
        // The flag is set only after a successful load, so a call that follows a failed load tries
        // again.
        didLoad = true
      } catch (e: Error) {
        Log.e(TAG, "Failed to load Obrevik C++ library! Is it properly installed and linked? " +
                   "Is the name correct? (see `CMakeLists.txt`, at `add_library(...)`)", e)
        throw e
      }
    }
  }
}
