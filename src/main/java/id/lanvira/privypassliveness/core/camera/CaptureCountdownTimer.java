/*
 * Counts down the capture window in one-second ticks, sending the owner's callback the percent of
 * time left and the rounded seconds left. When time runs out it stops and clears the active
 * recording, stops capture through the owner, and then reports the timeout.
 */
package id.lanvira.privypassliveness.core.camera;

import android.os.CountDownTimer;

import androidx.camera.video.Recording;

import kotlin.math.MathKt;

public final class CaptureCountdownTimer extends CountDownTimer {
    public final CameraCaptureController owner;

    public CaptureCountdownTimer(CameraCaptureController owner, long timeoutMillis) {
        super(timeoutMillis, 1000L);
        this.owner = owner;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Example: a 30000 ms window with 15000 ms left gives 50.0, passed on as 50.
        float progress = (float) millisUntilFinished / owner.getTimeoutMillis() * 100;
        CameraCallback callback = owner.getCallback();
        if (callback != null) {
            // Rounds rather than truncates, so 14600 ms left shows 15 seconds.
            int countdownValue = MathKt.roundToInt(millisUntilFinished / 1000.0);
            callback.onCountdownTick((int) progress, countdownValue);
        }
    }

    @Override
    public void onFinish() {
        VideoRecordingManager videoRecordingManager = owner.getVideoRecorder();
        videoRecordingManager.setStopRequested(true);
        Recording recording = videoRecordingManager.getActiveRecording();
        if (recording != null) {
            recording.stop();
        }
        videoRecordingManager.setActiveRecording(null);

        owner.stopCapture(true);

        CameraCallback callback = owner.getCallback();
        if (callback != null) {
            callback.onSessionTimeout();
        }
    }
}
