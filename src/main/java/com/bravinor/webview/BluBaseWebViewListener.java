/*
 * Callback that receives log messages tagged with a BluLogType and a Throwable.
 */
package com.bravinor.webview;

import androidx.annotation.Keep;

import com.bravinor.log.BluLogType;

@Keep
public interface BluBaseWebViewListener {
   void bluLog(BluLogType logType, String message, Throwable throwable);
}
