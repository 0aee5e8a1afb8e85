package com.dynatrace.android.callback;

import android.app.Application;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;

/**
 * Stand-in for the Dynatrace OneAgent's instrumentation hooks (the agent is not served). It records
 * nothing: each hook performs the plain call that it wraps, so the app's own code runs unchanged.
 */
public final class a_2 {
    private a_2() {}

    /** Agent start-up hook, called first in Application.onCreate. */
    public static void p(Application application) {}

    /** Hook placed before a connection is configured. */
    public static void q(URLConnection connection) {}

    /** Wraps {@link HttpURLConnection#connect()}. */
    public static void a(HttpURLConnection connection) throws IOException {
        connection.connect();
    }

    /** Wraps {@link HttpURLConnection#getInputStream()}. */
    public static InputStream i(HttpURLConnection connection) throws IOException {
        return connection.getInputStream();
    }
}
