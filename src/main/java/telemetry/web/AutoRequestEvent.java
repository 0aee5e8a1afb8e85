/*
 * Turns an automatically captured request into trace-event attributes, extending TraceEvent with
 * the kind "auto". Setters store the method, headers, exception and trace context. fillAttributes
 * combines these with the inherited protocol, statusCode and reasonPhrase, writing HTTP data,
 * exception details and trace ids into one JSON object.
 */
package telemetry.web;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoRequestEvent extends TraceEvent {
    private String method;
    private Map requestHeaders = null;
    private Map responseHeaders = null;
    private Throwable exception;
    private TraceContext traceContext = null;

    public AutoRequestEvent() {
        super("auto");
    }

    /**
     * Writes a status code only when it is positive. A code from 400 to 599 also sets both failure
     * flags: 404 gives status_code 404 with has_error and has_failed_request, while 0 gives
     * neither the code nor the flags.
     */
    private void addHttpAttributes(JSONObject attributes) throws JSONException {
        attributes.put("network.protocol.name", "http");

        attributes.put("http.request.method", method);

        if (this.statusCode > 0) {
            attributes.put("http.response.status_code", this.statusCode);
        }

        if (this.statusCode >= 400 && this.statusCode <= 599) {
            attributes.put("characteristics.has_error", true);
            attributes.put("characteristics.has_failed_request", true);
        }

        if (this.reasonPhrase != null) {
            attributes.put("http.response.reason_phrase", this.reasonPhrase);
        }

        if (responseHeaders != null) {
            // The raw map is cast entry by entry, so keys must be Strings and values non-null
            // lists of strings. Entries with null keys are skipped.
            for (Map.Entry h : (Set<Map.Entry>)responseHeaders.entrySet()) {
                String k = (String)h.getKey();
                if (k == null) continue;

                // Lower-casing makes keys independent of header casing. Names that differ only by
                // case collapse to one key, and the later entry wins. For example, Content-Type
                // with values [text/html, charset=utf-8] becomes
                // "http.response.header.content-type" = "text/html, charset=utf-8".
                k = k.toLowerCase();
                List v = (List)h.getValue();

                attributes.put("http.response.header." + k, String.join(", ", v));
            }
        }

        // Request headers follow the same casting and lower-casing rules as response headers,
        // under the "http.request.header." prefix.
        if (requestHeaders != null) {
            for (Map.Entry h : (Set<Map.Entry>)requestHeaders.entrySet()) {
                String k = (String)h.getKey();
                if (k == null) continue;

                k = k.toLowerCase();
                List v = (List)h.getValue();

                attributes.put("http.request.header." + k, String.join(", ", v));
            }
        }
    }

    @Override
    public JSONObject build() {
        return super.build();
    }

    @Override
    protected JSONObject fillAttributes(JSONObject attributes) throws JSONException {
        // "http" and "https" in any case take the HTTP path, which always records the protocol as
        // "http". Any other value, such as "ftp", is stored as given.
        if ("http".equalsIgnoreCase(protocol) || "https".equalsIgnoreCase(protocol)) {
            addHttpAttributes(attributes);
        } else {
            attributes.put("network.protocol.name", protocol);
        }

        // An exception marks the request as failed whatever its status, so a 200 with an exception
        // still gets has_error. The full stack trace, class name and message are recorded.
        if (exception != null) {
            attributes.put("characteristics.has_exception", true);

            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            exception.printStackTrace(pw);
            attributes.put("exception.stack_trace", sw.toString());
            attributes.put("exception.type", exception.getClass().getName());
            attributes.put("exception.message", exception.getMessage());

            attributes.put("characteristics.has_error", true);
            attributes.put("characteristics.has_failed_request", true);
        }

        if (traceContext != null) {
            // Ids are written only when both are set, since composeHint returns null otherwise.
            // The state hint is written whenever a context exists, for example "not_initialized"
            // with no ids.
            if (traceContext.composeHint() != null) {
                attributes.put("trace.id", traceContext.getTraceId());
                attributes.put("span.id", traceContext.getSpanId());
            }
            attributes.put("request.trace_context_hint", traceContext.getState());
        }

        return attributes;
    }

    public void setException(Throwable t) {
        this.exception = t;
    }

    public void setRequestHeaders(Map requestHeaders) {
        this.requestHeaders = requestHeaders;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setResponseHeaders(Map responseHeaders) {
        this.responseHeaders = responseHeaders;
    }

    public void setTraceContext(TraceContext context) {
        this.traceContext = context;
    }
}
