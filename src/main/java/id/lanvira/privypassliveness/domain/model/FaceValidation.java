/*
 * Immutable set of six on/off switches for the face checks, compared, hashed and printed over all
 * six fields. DEFAULT turns every switch on.
 */
package id.lanvira.privypassliveness.domain.model;

/**
 * Face validation flags.
 */
public final class FaceValidation {
  public static final FaceValidation DEFAULT =
      new FaceValidation(true, true, true, true, true, true);

  public final boolean brightness;
  public final boolean deviceTilt;
  public final boolean distance;
  public final boolean faceInCircle;
  public final boolean multipleFace;
  public final boolean noFace;

  /**
   * The arguments are positional booleans, so swapping two of them compiles silently; keep the
   * order in step with the fields, equals, hashCode and toString.
   */
  public FaceValidation(
      boolean brightness,
      boolean deviceTilt,
      boolean distance,
      boolean faceInCircle,
      boolean multipleFace,
      boolean noFace) {
    this.brightness = brightness;
    this.deviceTilt = deviceTilt;
    this.distance = distance;
    this.faceInCircle = faceInCircle;
    this.multipleFace = multipleFace;
    this.noFace = noFace;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof FaceValidation)) return false;
    FaceValidation other = (FaceValidation) o;
    return brightness == other.brightness
        && deviceTilt == other.deviceTilt
        && distance == other.distance
        && faceInCircle == other.faceInCircle
        && multipleFace == other.multipleFace
        && noFace == other.noFace;
  }

  @Override
  public int hashCode() {
    // Each flag adds 0 or 1 to a base-31 fold; for DEFAULT the steps are 1, 32, 993, 30784, 954305
    // and finally 29583456.
    int result = brightness ? 1 : 0;
    result = 31 * result + (deviceTilt ? 1 : 0);
    result = 31 * result + (distance ? 1 : 0);
    result = 31 * result + (faceInCircle ? 1 : 0);
    result = 31 * result + (multipleFace ? 1 : 0);
    result = 31 * result + (noFace ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    return "FaceValidation(brightness=" + brightness
        + ", deviceTilt=" + deviceTilt
        + ", distance=" + distance
        + ", faceInCircle=" + faceInCircle
        + ", multipleFace=" + multipleFace
        + ", noFace=" + noFace + ")";
  }
}
