/*
 * Empty class with no members; IconMode.Companion holds one instance.
 */
package id.lanvira.privypassliveness.domain.model;

public final class IconModeCompanion {}
