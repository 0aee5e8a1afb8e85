/*
 * Builds attributes for a hand-reported request, extending TraceEvent with the kind "manual".
 * fillAttributes picks a branch from the inherited protocol's prefix: HTTP status rules, WebSocket
 * close-code rules, or just the protocol name.
 */
package telemetry.web;

import org.json.JSONException;
import org.json.JSONObject;

public class ManualRequestEvent extends TraceEvent {
    public ManualRequestEvent() {
        super("manual");
    }

    private void addProtocol(JSONObject attributes) throws JSONException {
        attributes.put("network.protocol.name", protocol);
    }

    private void addHttpAttributes(JSONObject attributes) throws JSONException {
        attributes.put("network.protocol.name", "http");

        // There are three cases. A code from 400 to 599 is a failed response. A negative code with
        // a reason phrase becomes an exception whose message is that phrase. Otherwise the code is
        // recorded, with a negative code normalised to 0 and an empty phrase. So -1 with "timeout"
        // gives has_exception and message "timeout", and -1 with no phrase gives status 0.
        if (this.statusCode >= 400 && this.statusCode <= 599) {
            attributes.put("http.response.status_code", this.statusCode);
            attributes.put("characteristics.has_error", true);

            attributes.put("characteristics.has_failed_request", true);
            if (this.reasonPhrase != null) {
                attributes.put("http.response.reason_phrase", this.reasonPhrase);
            }
        } else if (this.statusCode < 0 && this.reasonPhrase != null) {
            attributes.put("characteristics.has_error", true);
            attributes.put("characteristics.has_failed_request", true);

            attributes.put("characteristics.has_exception", true);
            attributes.put("exception.message", this.reasonPhrase);
        } else {
            if (this.statusCode < 0) {
                attributes.put("http.response.status_code", 0);
                attributes.put("http.response.reason_phrase", "");
            } else {
                attributes.put("http.response.status_code", this.statusCode);
                if (this.reasonPhrase != null) {
                    attributes.put("http.response.reason_phrase", this.reasonPhrase);
                }
            }
        }
    }

    private void addWebSocketAttributes(JSONObject attributes) throws JSONException {
        attributes.put("network.protocol.name", "ws");

        // 1000 and 1001 are recorded without error flags. 1002 through 4999 are recorded and
        // flagged as failed. Any other value, such as 0 or -1, is flagged as failed with no status
        // code written.
        if (this.statusCode == 1000 || this.statusCode == 1001) {
            attributes.put("websocket.connection.status_code", this.statusCode);
        } else if (this.statusCode >= 1002 && this.statusCode <= 4999) {
            attributes.put("websocket.connection.status_code", this.statusCode);
            attributes.put("characteristics.has_error", true);
            attributes.put("characteristics.has_failed_request", true);
        } else {
            attributes.put("characteristics.has_error", true);
            attributes.put("characteristics.has_failed_request", true);
        }
    }

    @Override
    public JSONObject build() {
        return super.build();
    }

    @Override
    protected JSONObject fillAttributes(JSONObject attributes) throws JSONException {
        // The prefix match is case-sensitive. "https" takes the HTTP branch and "wss" the
        // WebSocket branch, but "HTTP" falls to the plain protocol branch. protocol must be
        // non-null here.
        if (protocol.startsWith("http")) {
            addHttpAttributes(attributes);
        } else if (protocol.startsWith("ws")) {
            addWebSocketAttributes(attributes);
        } else {
            addProtocol(attributes);
        }
        return attributes;
    }
}
