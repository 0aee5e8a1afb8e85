package id.lanvira.privypassliveness.core.camera;

import android.graphics.Bitmap;

import java.util.ArrayList;

import id.lanvira.privypassliveness.domain.model.FaceIssue;
import id.lanvira.privypassliveness.domain.model.LivenessGesture;
import id.lanvira.privypassliveness.domain.model.LivenessStep;
import id.lanvira.privypassliveness.domain.model.StepDuration;

/**
 * What the capture machinery tells the camera screen (LivenessCameraAutoCaptureFragment).
 */
public interface CameraCallback {
    /** The camera is bound: show the instruction and wait for the start. */
    void onCameraReady();

    /** The frame's face issue, or null when the face is placed right. */
    void onFaceIssue(FaceIssue faceIssue);

    /** The step in progress, its hold progress (or null) and the flash colour to show (or null). */
    void onGestureProgress(LivenessGesture gesture, Integer progress, String flashColor);

    /** Percent of the capture window left and the seconds left. */
    void onCountdownTick(int progress, int secondsLeft);

    /** The capture window ran out. */
    void onSessionTimeout();

    /** Every step passed: the captured faces and each step's duration. */
    void onLivenessCompleted(ArrayList<Bitmap> faces, ArrayList<StepDuration> stepDurations);

    /** The recording is compressed to videoPath and ready to be uploaded. */
    void onVideoCompressed(String videoPath);

    /** A step of the session reached, for the session log. */
    void updateCurrentStep(LivenessStep step);

    void navigateToError(int code, String message, boolean isNetworkError, boolean isRestricted);
}
