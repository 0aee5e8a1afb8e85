// Stand-in for the Insider SDK's debug switch (the Insider SDK is not served).
package com.useinsider.insider;

public final class DebugConfig {
    public static volatile boolean debugMode;
}
