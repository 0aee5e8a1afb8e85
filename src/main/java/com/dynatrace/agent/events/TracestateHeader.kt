package com.dynatrace.agent.events

import logging.DebugLog

/**
 * Generates W3C tracestate context header
 */
internal object TracestateHeader
{
    private const val NAME = "dtxWebRequestHeader"

    private var keyPrefix: String = ""
    private var instanceId: String = ""
    private var userSessionId: String = ""
    private var applicationId: String = ""

    // Joins the first numSegments dash-separated parts with no separator, e.g. "ab-cd-ef-gh" with
    // 3 gives "abcdef"; shorter input keeps every part.
    private fun takeSegments(values: String, numSegments: Int): String
    {
        val parts = values.split("-")
        val segments = parts.take(numSegments)
        return segments.joinToString("")
    }

    /**
     * Trim the tracestate by the following strategy:
     * 1. If total length of tracestate is less than or equal to maxLenOfHeader then return original string
     * 2. While the total length of tracestate is greater than maxLenOfHeader, remove members longer than maxLenOfMember.
     * 3. Remove members from right to left until the total length of tracestate is less than or equal to maxLenOfHeader
     */
    private fun trimTracestate(tracestate: String, maxLenOfHeader: Int, maxLenOfMember: Int) : String
    {
        if (tracestate.length <= maxLenOfHeader) {
            return tracestate;
        }

        val members = tracestate.split(",").toMutableList()
        // Loops over the original list while removing from the copy, so iteration is never
        // disturbed.
        val membersCopy = members.toMutableList()
        var currentTracestate = membersCopy.joinToString(",")
        for (member in members) {
            if (currentTracestate.length <= maxLenOfHeader) {
                break;
            } else if (member.length > maxLenOfMember) {
                membersCopy.remove(member)
                currentTracestate = membersCopy.joinToString(",")
            }
        }
        // Drops members from the right, so the leading key added here survives longest; the result
        // may end up empty.
        while (currentTracestate.length > maxLenOfHeader && membersCopy.isNotEmpty()) {
            membersCopy.removeAt(membersCopy.size - 1)
            currentTracestate = membersCopy.joinToString(",")
        }

        return currentTracestate;
    }

    /**
     * Generate W3C tracestate header.
     */
    fun buildTracestate(tracestate: String?, parentId: String): String?
    {
        // All four context values and parentId must be non-empty, otherwise no header is produced.
        if (!isConfigured() || parentId.isEmpty()) {
            DebugLog.log(NAME,"Tracestate header cannot be generated, not enough context is set")
            return null
        }

        val version = "0"
        val agentId = "dtr=1;$parentId;${version};${takeSegments(applicationId,3)};$instanceId;$userSessionId"
        var dtKey = "${keyPrefix}@${agentId}"

        if (tracestate != null) {
            // The own member stays leftmost, ahead of the incoming tracestate.
            dtKey = "${dtKey},${tracestate}"
        }

        val dtKeyTrimmed = trimTracestate(dtKey, 512, 128)

        DebugLog.log(NAME,"Tracestate header is generated ${dtKeyTrimmed}")

        return dtKeyTrimmed
    }

    fun isConfigured(): Boolean
    {
        return keyPrefix.isNotEmpty() && instanceId.isNotEmpty() && userSessionId.isNotEmpty() && applicationId.isNotEmpty()
    }

    fun setContext(tracestateKeyPrefix: String, instanceId: String, userSessionId: String, applicationId: String)
    {
        this.keyPrefix = tracestateKeyPrefix
        this.instanceId = instanceId
        this.userSessionId = userSessionId
        this.applicationId = applicationId
    }

}
