/*
 * Immutable pair of float limits for blink detection, compared and hashed by value, with DEFAULT
 * preset to 60 and 40.
 */
package id.lanvira.privypassliveness.domain.model;

/**
 * Eye blink gesture configuration.
 */
public final class BlinkEyes {
  public static final BlinkEyes DEFAULT = new BlinkEyes(60f, 40f);

  public final float openEyes;
  public final float closeEyes;

  public BlinkEyes(float openEyes, float closeEyes) {
    this.openEyes = openEyes;
    this.closeEyes = closeEyes;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof BlinkEyes)) return false;
    BlinkEyes other = (BlinkEyes) o;
    // Float.compare is used rather than ==, so NaN equals NaN and 0.0 differs from -0.0, which
    // matches Float.hashCode below.
    return Float.compare(openEyes, other.openEyes) == 0
        && Float.compare(closeEyes, other.closeEyes) == 0;
  }

  @Override
  public int hashCode() {
    int result = Float.hashCode(openEyes);
    result = 31 * result + Float.hashCode(closeEyes);
    return result;
  }

  @Override
  public String toString() {
    return "BlinkEyes(openEyes=" + openEyes + ", closeEyes=" + closeEyes + ")";
  }
}
