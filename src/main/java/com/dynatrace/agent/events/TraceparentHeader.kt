package com.dynatrace.agent.events

import logging.DebugLog

/**
 * Generates W3C trace context header
 */
internal object TraceparentHeader
{
    private const val NAME = "dtxWebRequestHeader"

    /**
     * Generate W3C traceparent header.
     */
    fun buildTraceparent(traceId: String, spanId: String): String
    {
        // Version 00 and flag 01 (sampled) are fixed; traceId and spanId are inserted unchecked.
        val traceparent = "00-${traceId}-${spanId}-01"

        DebugLog.log(NAME,"Traceparent header is generated ${traceparent}")

        return traceparent
    }
}
