package id.lanvira.privypassliveness.core.camera;

/**
 * Has no methods; CaptureCountdownTimer casts any callback to LivenessCameraAutoCaptureFragment.
 */
public interface CameraCallback {}
