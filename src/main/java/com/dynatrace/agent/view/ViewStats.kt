/*
 * Accumulates per-view counters from JSON events and turns them into a ViewSnapshot. A view is
 * started either from explicit names or from a fields object whose view.name and
 * view.detected_name keys supply the names, and each start gets a fresh random id. Neither start
 * method clears the counters or fields; only reset does.
 */
package com.dynatrace.agent.view

import com.dynatrace.agent.util.RandomHexGenerator
import json.JsonUtils
import org.json.JSONObject

internal class ViewStats {
    private var viewContext: ViewContext? = null
    private var startTime: Long = 0

    private var errorCount: Int = 0
    private var exceptionCount: Int = 0
    private var clientErrorCount: Int = 0
    private var serverErrorCount: Int = 0
    private var failedRequestCount: Int = 0
    private var unexpectedFailureCount: Int = 0
    private var crashed: Boolean = false

    private var fields: JSONObject? = null

    /**
     * Duration is lastModifyDate minus startTime, so a start of 1000 and a last modify of 1750
     * give 750. Before any start, startTime is 0 and the duration equals lastModifyDate.
     */
    fun createSnapshot(lastModifyDate: Long): ViewSnapshot {
        return ViewSnapshot(
            startTime,
            lastModifyDate - startTime,
            errorCount,
            exceptionCount,
            clientErrorCount,
            serverErrorCount,
            failedRequestCount,
            unexpectedFailureCount,
            crashed,
            fields,
        )
    }

    fun recordEvent(jsonEvent: JSONObject) {
        val hasRequest = jsonEvent.optBoolean("characteristics.has_request")
        val hasError = jsonEvent.optBoolean("characteristics.has_error")
        val hasException = jsonEvent.optBoolean("characteristics.has_exception")
        val hasFailedRequest = jsonEvent.optBoolean("characteristics.has_failed_request")
        // Gives -1 when the key is missing, and the request branch below treats that as an unknown
        // status.
        val statusCode = jsonEvent.optInt("http.response.status_code", -1)

        // The crash flag is sticky: once any event reports a crash, it stays true until reset.
        this.crashed = this.crashed || jsonEvent.optBoolean("characteristics.has_crash")

        if (hasException) {
            exceptionCount++
        }

        if (hasError) {
            errorCount++
        }

        // Only request events feed the HTTP counters, and each event feeds at most one of them. A
        // 404 counts as a client error and a 503 as a server error. A missing code counts as an
        // unexpected failure if the event is flagged as a failed request or an exception. Any
        // other code, such as 200, counts as a failed request only if it is flagged.
        if (hasRequest) {
            if (statusCode in 400..499) {
                clientErrorCount++
            } else if (statusCode in 500..599) {
                serverErrorCount++
            } else if (statusCode < 0) {
                // No status code available
                if (hasFailedRequest || hasException) {
                    unexpectedFailureCount++
                }
            } else if (hasFailedRequest) {
                failedRequestCount++
            }
        }
    }

    fun getViewContext(): ViewContext? = viewContext

    fun startView(name: String?, detectedName: String?, startTime: Long) {
        this.startTime = startTime
        this.viewContext = ViewContext(
            RandomHexGenerator.randomHex(8),
            name,
            detectedName
        )
    }

    fun startViewFromFields(
        fields: JSONObject,
        startTime: Long,
    ) {
        this.startTime = startTime
        this.fields = fields
        this.viewContext = ViewContext(
            RandomHexGenerator.randomHex(8),
            JsonUtils.optStringOrNull(fields, "view.name"),
            JsonUtils.optStringOrNull(fields, "view.detected_name"),
        )
    }

    /**
     * Returns every field to its initial value, so getViewContext gives null until the next start.
     */
    fun reset() {
        this.viewContext = null
        this.fields = null
        this.startTime = 0
        this.errorCount = 0
        this.exceptionCount = 0
        this.clientErrorCount = 0
        this.serverErrorCount = 0
        this.failedRequestCount = 0
        this.unexpectedFailureCount = 0
        this.crashed = false
    }
}
