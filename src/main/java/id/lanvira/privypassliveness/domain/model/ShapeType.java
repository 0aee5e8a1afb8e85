/*
 * Outline shapes, each with the lowercase string kept in value.
 */
package id.lanvira.privypassliveness.domain.model;

public enum ShapeType {
    Circle("circle"),
    Oval("oval");

    public static final ShapeTypeCompanion Companion = new ShapeTypeCompanion();
    public final String value;

    ShapeType(String value) {
        this.value = value;
    }
}
