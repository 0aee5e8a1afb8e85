/*
 * Empty class with no members; ShapeType.Companion holds one instance.
 */
package id.lanvira.privypassliveness.domain.model;

public final class ShapeTypeCompanion {}
