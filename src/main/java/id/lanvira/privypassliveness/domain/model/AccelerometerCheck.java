/*
 * Immutable settings for an accelerometer check, holding an on/off flag and two integer limits;
 * equality, hashing and text output all cover the same three fields, and DEFAULT is a shared
 * disabled instance.
 */
package id.lanvira.privypassliveness.domain.model;

/**
 * Accelerometer check configuration.
 */
public final class AccelerometerCheck {
  public static final AccelerometerCheck DEFAULT = new AccelerometerCheck(false, 50, 11);

  public final boolean enabled;
  public final int sampleSize;
  public final int threshold;

  public AccelerometerCheck(boolean enabled, int sampleSize, int threshold) {
    this.enabled = enabled;
    this.sampleSize = sampleSize;
    this.threshold = threshold;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof AccelerometerCheck)) return false;
    AccelerometerCheck other = (AccelerometerCheck) o;
    return enabled == other.enabled && sampleSize == other.sampleSize && threshold == other.threshold;
  }

  @Override
  public int hashCode() {
    // The fold starts from the flag as 0 or 1; for DEFAULT this gives 0, then 31*0+50 = 50, then
    // 31*50+11 = 1561.
    int result = enabled ? 1 : 0;
    result = 31 * result + Integer.hashCode(sampleSize);
    result = 31 * result + Integer.hashCode(threshold);
    return result;
  }

  @Override
  public String toString() {
    return "AccelerometerCheck(enabled=" + enabled + ", sampleSize=" + sampleSize
        + ", threshold=" + threshold + ")";
  }
}
