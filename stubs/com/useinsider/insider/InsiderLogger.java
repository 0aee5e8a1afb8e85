// Stand-in for the Insider SDK's logger (the Insider SDK is not served): logs while debug mode is on.
package com.useinsider.insider;

import android.util.Log;

import org.json.JSONObject;

public final class InsiderLogger {
    public static void log(LogMessage message, int level) {
        logWithDetail(message, level, null);
    }

    public static void logWithDetail(LogMessage message, int level, String detail) {
        if (DebugConfig.debugMode) Log.println(level, "Insider", detail == null ? message.name() : message.name() + ": " + detail);
    }

    public static void logWithData(LogMessage message, int level, JSONObject data) {
        logWithDetail(message, level, data.toString());
    }
}
