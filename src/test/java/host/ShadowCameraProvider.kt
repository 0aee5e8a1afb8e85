/*
 * Robolectric shadow for the companion's getInstance on ProcessCameraProvider. The future it
 * returns is already complete: it holds one Mockito mock shared by every caller, or fails with
 * IllegalStateException while inUse is set.
 */
package host

import android.content.Context
import androidx.camera.core.impl.utils.futures.Futures
import androidx.camera.lifecycle.ProcessCameraProvider
import com.google.common.util.concurrent.ListenableFuture
import org.mockito.Mockito
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * The device's camera under Robolectric, which has no camera HAL: CameraX's provider hands out a
 * camera that takes every binding and shows nothing. What the lens sees is played by
 * camerafeed.FrontCamera (frames, the recording's events).
 */
@Implements(className = "androidx.camera.lifecycle.ProcessCameraProvider\$Companion", isInAndroidSdk = false)
class ShadowCameraProvider {
    @Implementation
    fun getInstance(context: Context): ListenableFuture<ProcessCameraProvider> =
        if (inUse) Futures.immediateFailedFuture(IllegalStateException("the camera is in use")) else Futures.immediateFuture(provider)

    companion object {
        /** Another app holds the camera: it can't be had. */
        @JvmField var inUse = false
        // Created on first request and kept for the process, so each getInstance returns the same
        // mock. Calls on it not stubbed anywhere return Mockito's defaults.
        private val provider: ProcessCameraProvider by lazy { Mockito.mock(ProcessCameraProvider::class.java) }
    }
}
