/*
 * Empty class with no members; StepMode.Companion holds one instance.
 */
package id.lanvira.privypassliveness.domain.model;

public final class StepModeCompanion {}
