/*
 * Loads the native GarlaZa library through initializeNative, skipping the load once an earlier
 * call has succeeded. A failure is logged and rethrown with the flag still false, so a later call
 * retries.
 */
package com.margelo.nitro.garlaza

import android.util.Log

class GarlaZaOnLoad {
  companion object {
    private const val TAG = "GarlaZaOnLoad"
    private var didLoad = false
    @JvmStatic
    fun initializeNative() {
      if (didLoad) return
      try {
        Log.i(TAG, "Loading GarlaZa C++ library...")
        System.loadLibrary("GarlaZa")
        Log.i(TAG, "Successfully loaded GarlaZa C++ library!")
        didLoad = true
      } catch (e: Error) {
        Log.e(TAG, "Failed to load GarlaZa C++ library! Is it properly installed and linked? " +
                    "Is the name correct? (see `CMakeLists.txt`, at `add_library(...)`)", e)
        throw e
      }
    }
  }
}
