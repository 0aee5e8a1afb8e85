/*
 * Carries one session's identifiers and its capture and reporting flags, built either directly or
 * from numeric parts, with a shared value meaning no session.
 */
package com.dynatrace.agent.metrics

public data class SessionInformationMetrics(
    public val instanceId: String,
    public val sessionId: String,
    public val isGrailEventsCanBeCaptured: Boolean,
    public val crashReporting: Boolean,
    public val sessionActive: Boolean,
    public val eventReporting: Boolean,
) {
    /**
     * Needs both flags: an inactive session never captures, whatever the capture flag says.
     */
    public val canCaptureGrailEvents: Boolean
        get() = isGrailEventsCanBeCaptured && sessionActive

    /**
     * Example: id 42, sessionNumber 3 and sequence 7 give instanceId "42" and sessionId "42_3-7".
     */
    public constructor(
        id: Long,
        sessionNumber: Int,
        sequence: Int,
        grailEventsCanBeCaptured: Boolean,
        crashReporting: Boolean,
        sessionActive: Boolean,
        eventReporting: Boolean,
    ) : this(
        id.toString(),
        "${id}_$sessionNumber-$sequence",
        grailEventsCanBeCaptured,
        crashReporting,
        sessionActive,
        eventReporting,
    )

    public companion object {
        // All four flags are false, so canCaptureGrailEvents is false too.
        @JvmField
        public val NOT_A_SESSION: SessionInformationMetrics = SessionInformationMetrics(
            instanceId = "",
            sessionId = "this is not a session, discard any events",
            isGrailEventsCanBeCaptured = false,
            crashReporting = false,
            sessionActive = false,
            eventReporting = false,
        )
    }
}
