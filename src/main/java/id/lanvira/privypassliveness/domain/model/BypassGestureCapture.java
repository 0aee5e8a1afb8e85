/*
 * Immutable setting pairing a bypass flag with a seconds value; DEFAULT leaves the bypass off and
 * holds 5 seconds.
 */
package id.lanvira.privypassliveness.domain.model;

/**
 * Bypass gesture capture config.
 */
public final class BypassGestureCapture {
  public static final BypassGestureCapture DEFAULT = new BypassGestureCapture(false, 5f);

  public final boolean useBypass;
  public final float onSecond;

  public BypassGestureCapture(boolean useBypass, float onSecond) {
    this.useBypass = useBypass;
    this.onSecond = onSecond;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof BypassGestureCapture)) return false;
    BypassGestureCapture other = (BypassGestureCapture) o;
    // Float.compare keeps equality in step with Float.hashCode, so equal objects always hash
    // alike, including NaN values.
    return useBypass == other.useBypass && Float.compare(onSecond, other.onSecond) == 0;
  }

  @Override
  public int hashCode() {
    int result = useBypass ? 1 : 0;
    result = 31 * result + Float.hashCode(onSecond);
    return result;
  }

  @Override
  public String toString() {
    return "BypassGestureCapture(useBypass=" + useBypass + ", onSecond=" + onSecond + ")";
  }
}
