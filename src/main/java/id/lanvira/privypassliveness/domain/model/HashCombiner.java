package id.lanvira.privypassliveness.domain.model;

/**
 * Adds the element's hash to the running value and multiplies the sum.
 */
public abstract class HashCombiner {
  /**
   * The seed is added before multiplying. Hash 5, seed 2 and multiplier 31 give (5+2)*31=217.
   */
  public static int combineHash(LocalizedText element, int seed, int multiplier) {
    return (element.hashCode() + seed) * multiplier;
  }
}
