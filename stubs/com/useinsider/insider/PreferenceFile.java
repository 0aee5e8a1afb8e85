// Stand-in for the Insider SDK's preference file names (the Insider SDK is not served).
package com.useinsider.insider;

public enum PreferenceFile {
    INSIDER("insider");

    private final String name;

    PreferenceFile(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
