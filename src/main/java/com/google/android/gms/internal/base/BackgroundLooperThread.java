/*
 * Thread subclass whose only behavior is passing 10 to the ThreadBase constructor.
 */
package com.google.android.gms.internal.base;

import threading.ThreadBase;

public final class BackgroundLooperThread extends ThreadBase {

    public BackgroundLooperThread() {
        super(10);
    }
}
