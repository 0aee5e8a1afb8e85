package id.lanvira.privypassliveness.domain.model;

/**
 * Detected face issues requiring user correction.
 */
public enum FaceIssue {
  FaceNotDetected,
  FaceMultiple,
  FaceTooLeft,
  FaceTooRight,
  FaceTooAbove,
  FaceTooBelow,
  FaceTooClose,
  FaceTooFar,
  FaceTooBright,
  FaceTooDark,
  /**
   * Unlike the other issues, this one concerns how the device is held, not where the face is.
   */
  DeviceNotUpright;
}
