/*
 * Step count modes with no fields; ordinals run None, OneStep, TwoStep.
 */
package id.lanvira.privypassliveness.domain.model;

public enum StepMode {
  None,
  OneStep,
  TwoStep;
  public static final StepModeCompanion Companion = new StepModeCompanion();

  StepMode() {}
}
