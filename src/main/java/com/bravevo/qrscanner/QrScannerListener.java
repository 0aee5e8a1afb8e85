/*
 * Callbacks a QR scanner uses to report decoded data, errors and missing permissions.
 */
package com.bravevo.qrscanner;

import androidx.annotation.Keep;

@Keep
public interface QrScannerListener {
   void qrCodeFound(String qrData);

   void onError(String message);

   void onPermissionNotGranted(String message);
}
