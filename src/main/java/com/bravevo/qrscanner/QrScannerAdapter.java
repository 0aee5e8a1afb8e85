/*
 * Contract for a QR scanner provider: startScanning takes a context, a config string and a
 * listener that receives results, and closeScanner ends the scan. The nested helper supplies a
 * false accessibility fallback before delegating to startScanning.
 */
package com.bravevo.qrscanner;

import android.content.Context;

import androidx.annotation.Keep;

@Keep
public interface QrScannerAdapter {
   String getProviderName();

   void setDebugEnabled(boolean enabled);

   void startScanning(Context context, String qrScannerConfigStr, QrScannerListener listener, Boolean enableAccessibilityFallback);

   void closeScanner(Context context);

   // Applies the default value of the last startScanning argument when its bit is set in the mask
   public abstract static class StartScanningDefaults {
      public static void startScanning(QrScannerAdapter adapter, Context context, String qrScannerConfigStr, QrScannerListener listener, Boolean enableAccessibilityFallback, int defaultsMask, Object superMarker) {
         // A non-null marker is rejected before the adapter is ever called.
         if (superMarker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: startScanning");
         } else {
            // Only bit 8 survives, so a mask of 9 still forces FALSE while a mask of 1 keeps the
            // caller's value.
            defaultsMask &= 8;
            if ((defaultsMask & 8) != 0) {
               enableAccessibilityFallback = Boolean.FALSE;
            }

            adapter.startScanning(context, qrScannerConfigStr, listener, enableAccessibilityFallback);
         }
      }
   }
}
