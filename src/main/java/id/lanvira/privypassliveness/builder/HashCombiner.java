/*
 * Adds a seed to a string's hash, then multiplies; int overflow wraps.
 */
package id.lanvira.privypassliveness.builder;

public abstract class HashCombiner {
    public static int combineHash(String fieldName, int seed, int multiplier) {
        return (fieldName.hashCode() + seed) * multiplier;
    }
}
