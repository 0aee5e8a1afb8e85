/*
 * Holds a trace id, a span id and a state label that request events write as the trace-context
 * hint. Every mutator sets all three fields together, so the state records how the current ids
 * were obtained: supplied externally, generated, cleared, or not initialized. Until a mutator
 * runs, all three fields are null.
 */
package telemetry.web;

public class TraceContext {
    private String traceId;
    private String spanId;
    private String state;

    public String getState() {
        return state;
    }

    public String getSpanId() {
        return spanId;
    }

    public String getTraceId() {
        return traceId;
    }

    public String composeHint() {
        // A null result means at least one id is missing, and callers use it as the test for
        // whether ids exist.
        if (traceId == null || spanId == null) {
            return null;
        }

        return com.dynatrace.agent.events.c_2.a.a(traceId, spanId);
    }

    public void setExternalIds(String traceId, String spanId) {
        this.traceId = traceId;
        this.spanId = spanId;
        this.state = "external";
    }

    public void generateIds() {
        // a_2.a is called with lengths 16 and 8 for the trace and span ids. The "set" state
        // distinguishes locally made ids from external ones.
        traceId = com.dynatrace.agent.util.a_2.a(16);
        spanId = com.dynatrace.agent.util.a_2.a(8);
        state = "set";
    }

    public void clearExternal() {
        traceId = null;
        spanId = null;
        // Unlike markNotInitialized, this keeps the "external" state with null ids, so a
        // traceparent that fails to parse is still reported as external.
        state = "external";
    }

    public void markNotInitialized() {
        traceId = null;
        spanId = null;
        state = "not_initialized";
    }
}
