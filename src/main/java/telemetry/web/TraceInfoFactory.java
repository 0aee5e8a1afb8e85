/*
 * Decides the trace context for a request and bundles it with a context hint and a tag in an
 * immutable TraceInfo. create picks one of four outcomes. When e_2.a.d() is false, the context is
 * marked not initialized. A parsable traceparent is adopted as external ids. An unparsable one
 * leaves external state with no ids. A null traceparent generates fresh ids.
 */
package telemetry.web;

public abstract class TraceInfoFactory {
    public static class TraceInfo {
        private final TraceContext traceContext;
        private final String tag;
        private final String contextHint;

        private TraceInfo(TraceContext traceContext, String contextHint, String tag) {
            this.traceContext = traceContext;
            this.contextHint = contextHint;
            this.tag = tag;
        }

        public TraceContext getTraceContext() {
            return traceContext;
        }

        public String getContextHint() {
            return contextHint;
        }

        public String getTag() {
            return tag;
        }
    }

    public static TraceInfo create(String traceparent, String sessionKey) {
        String contextHint = null;
        String tag = null;

        TraceContext traceContext = new TraceContext();

        // The same e_2.a instance gives the d() check and builds tags from the session key.
        com.dynatrace.agent.events.e_2 tracestate = com.dynatrace.agent.events.e_2.a;

        if (!tracestate.d()) {
            traceContext.markNotInitialized();
        } else if (traceparent != null) {
            com.dynatrace.agent.events.d_2 tp = com.dynatrace.agent.events.d_2.e.a(traceparent);

            if (tp == null) {
                traceContext.clearExternal();
            } else {
                traceContext.setExternalIds(tp.c(), tp.b());
                // This path yields a tag but leaves contextHint null. The tag uses tp.b(), the
                // same value stored as the span id.
                tag = tracestate.a(sessionKey, tp.b());
            }
        } else {
            // generateIds must run first, because composeHint and getSpanId read the ids it sets.
            // This is the only path that sets contextHint.
            traceContext.generateIds();
            contextHint = traceContext.composeHint();
            tag = tracestate.a(sessionKey, traceContext.getSpanId());
        }

        return new TraceInfo(traceContext, contextHint, tag);
    }
}
