/*
 * Single-method callback that receives the new enabled state of a camera switch toggle.
 */
package com.bravinor.videocall;

import androidx.annotation.Keep;

@Keep
public interface OnSwitchCamToggle {
   void switchCamToggled(boolean enabled);
}
