// Stand-in for the Insider SDK's session sender (the Insider SDK and its server are not served): posts the
// session JSON to the Insider server address in the setting insider.sessionUrl (a system property).
package com.useinsider.insider;

import android.content.Context;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class SessionRequester {
    public SessionRequester(Context context) {
    }

    /** Returns whether the server took the session. */
    public boolean send(JSONObject json) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("insider.sessionUrl")).openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            connection.disconnect();
            return code / 100 == 2;
        } catch (IOException e) {
            Insider.Instance.putException(e);
            return false;
        }
    }

    public void sendWithCallback(JSONObject json, RequestCallback callback) {
        callback.onStart();
        if (send(json)) callback.onSuccess(); else callback.onFailure();
        callback.onFinish();
    }
}
