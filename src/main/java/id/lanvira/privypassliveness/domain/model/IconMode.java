/*
 * Icon display modes, each carrying the short string kept in value; Image maps to "img".
 */
package id.lanvira.privypassliveness.domain.model;

public enum IconMode {
    Default("default"),
    Icon("icon"),
    Image("img");

    public static final IconModeCompanion Companion = new IconModeCompanion();
    public final String value;

    IconMode(String value) {
        this.value = value;
    }
}
