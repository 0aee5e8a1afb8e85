/*
 * Declares three environment constants: Prod, Stg and Dev.
 */
package id.lanvira.privypassliveness.builder;

public enum LivenessEnv {
    Prod,
    Stg,
    Dev
}
