/*
 * Callback asking its host to request the given permissions under a request code.
 */
package com.bravinor.util;

import androidx.annotation.Keep;

@Keep
public interface BluPermissionListener {
   void onPermissionNeeded(String[] permissions, int requestCode);
}
