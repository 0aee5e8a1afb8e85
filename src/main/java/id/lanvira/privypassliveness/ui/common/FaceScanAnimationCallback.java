/*
 * Keeps a face scan animation looping: when the drawable reports that its animation has ended,
 * this callback starts the same drawable again.
 */
package id.lanvira.privypassliveness.ui.common;

import android.graphics.drawable.Drawable;

import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

public final class FaceScanAnimationCallback extends Animatable2Compat.AnimationCallback {

    /**
     * The loop runs only while this callback stays registered on that animation's drawable.
     */
    public final LivenessFaceScanAnimation animation;

    public FaceScanAnimationCallback(LivenessFaceScanAnimation animation) {
        this.animation = animation;
    }

    @Override
    public void onAnimationEnd(Drawable drawable) {
        super.onAnimationEnd(drawable);
        // Restart the scan animation so it loops
        animation.animationDrawable.start();
    }
}
