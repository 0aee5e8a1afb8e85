/*
 * Two size modes with no fields; Normal is declared first.
 */
package id.lanvira.privypassliveness.domain.model;

public enum SizeMode {
  Normal,
  Large;
}
