/*
 * Plain constants naming liveness gestures, with no fields; NONE is declared last.
 */
package id.lanvira.privypassliveness.domain.model;

public enum LivenessGesture {
  FACING_FORWARD,
  HOLD_STILL,
  TURN_LEFT,
  TURN_LEFT_30_DEGREE,
  TURN_RIGHT,
  TURN_RIGHT_30_DEGREE,
  SMILE,
  BLINK_EYE,
  OPEN_MOUTH,
  NOD_TWICE,
  NONE;
}
