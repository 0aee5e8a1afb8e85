/*
 * Gson model for one workflow: a code, its wording content and optional settings, which may be
 * null.
 */
package id.lanvira.privypass_liveness.core.model

import com.google.gson.annotations.SerializedName

data class Workflows(
    @SerializedName("code")
    val code: String,
    @SerializedName("content")
    val content: WorkflowData,
    @SerializedName("settings")
    val settings: SettingsFlow?
)
