/*
 * Holds an app's numeric version code and an optional version name.
 */
package com.dynatrace.agent.metrics

public data class AppVersion(
    public val versionCode: Long,
    public val versionName: String?,
)
