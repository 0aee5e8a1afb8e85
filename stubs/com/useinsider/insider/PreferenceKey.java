// Stand-in for the Insider SDK's preference keys (the Insider SDK is not served): the ones the project reads.
package com.useinsider.insider;

public enum PreferenceKey {
    DEBUG_MODE("debug_mode"), STORED_LATEST_SESSION_DATA("stored_latest_session_data");

    private final String key;

    PreferenceKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
