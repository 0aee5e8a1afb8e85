package id.lanvira.privypassliveness.core.camera;

import android.os.CountDownTimer;

import androidx.camera.video.J_2;

import id.lanvira.privypass_liveness.databinding.LivenessFragmentCameraAutoCaptureBinding;
import id.lanvira.privypassliveness.ui.LivenessCameraAutoCaptureFragment;

import math.BitrateCalculator;

/**
 * Ticks once a second over the capture window, updating progress and countdown text, then stops
 * recording and capture.
 */
public final class CaptureCountdownTimer extends CountDownTimer {
    public final CameraCaptureController owner;

    public CaptureCountdownTimer(CameraCaptureController owner, long timeoutMillis) {
        super(timeoutMillis, 1000L);
        this.owner = owner;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Percent of time left, using owner.timeoutMillis rather than the constructor value, so
        // both must match: 7,000 of 10,000 ms gives 70.
        float progress = (float) millisUntilFinished / owner.timeoutMillis * 100;
        CameraCallback callback = owner.callback;
        if (callback != null) {
            int countdownValue = BitrateCalculator.roundToInt(millisUntilFinished / 1000.0);
            LivenessFragmentCameraAutoCaptureBinding binding =
                    (LivenessFragmentCameraAutoCaptureBinding) ((LivenessCameraAutoCaptureFragment) callback).binding;
            if (binding != null) {
                binding.progressIndicator.p((int) progress, true);
                binding.countdownText.setText(String.valueOf(countdownValue));
            }
        }
    }

    @Override
    public void onFinish() {
        VideoRecordingManager videoRecordingManager = owner.videoRecorder;
        // The flag and the cleared recording reference are set before stopCapture runs.
        videoRecordingManager.stopRequested = true;
        J_2 recording = videoRecordingManager.activeRecording;
        if (recording != null) {
            recording.i();
        }
        videoRecordingManager.activeRecording = null;

        owner.stopCapture(true);

        CameraCallback callback = owner.callback;
        // The fragment is told last, after recording and capture are already stopped.
        if (callback != null) {
            ((LivenessCameraAutoCaptureFragment) callback).onCountdownFinished();
        }
    }
}
