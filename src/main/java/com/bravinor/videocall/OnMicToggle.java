/*
 * Single-method callback that receives the new enabled state of a mic toggle.
 */
package com.bravinor.videocall;

import androidx.annotation.Keep;

@Keep
public interface OnMicToggle {
   void micToggled(boolean enabled);
}
