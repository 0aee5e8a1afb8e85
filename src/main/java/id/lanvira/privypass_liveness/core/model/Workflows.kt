package id.lanvira.privypass_liveness.core.model

import wg.c_2

/**
 * settings is nullable, so callers must handle a workflow without settings.
 */
data class Workflows(
    @c_2("code")
    val code: String,
    @c_2("content")
    val content: WorkflowData,
    @c_2("settings")
    val settings: SettingsFlow?
)
