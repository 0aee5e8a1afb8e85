/*
 * Ordered stages of the liveness flow, each carrying a snake_case string in value equal to its
 * constant name in lowercase.
 */
package id.lanvira.privypassliveness.domain.model;

public enum LivenessStep {
  INIT_SDK_LIVENESS("init_sdk_liveness"),
  OPEN_BOARDING("open_boarding"),
  CAMERA_PERMISSION("camera_permission"),
  START_DETECTION("start_detection"),
  FIRST_DETECTION("first_detection"),
  SECOND_DETECTION("second_detection"),
  LIVENESS_RESULT("liveness_result"),
  RETAKE_LIVENESS("retake_liveness"),
  END_LIVENESS("end_liveness");

  /**
   * Kept separate from name() so the string form stays the same even if a constant is renamed.
   */
  public final String value;

  LivenessStep(String value) {
    this.value = value;
  }
}
