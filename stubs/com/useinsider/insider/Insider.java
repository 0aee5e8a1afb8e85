// Stand-in for the Insider SDK's entry (the Insider SDK is not served): the members the session-payload
// job and worker call. Exceptions are logged; the SDK is frozen only when its server freezes it, which
// no server here does.
package com.useinsider.insider;

import android.util.Log;

public enum Insider {
    Instance;

    volatile boolean frozen;

    public void putException(Exception e) {
        Log.e("Insider", "exception", e);
    }

    public boolean isSdkFrozen() {
        return frozen;
    }
}
