package id.lanvira.privypass_liveness.core.model

import wg.c_2

/**
 * Wording is an ArrayList and may be empty; nothing here requires entries.
 */
data class WorkflowData(
    @c_2("wording")
    val wording: ArrayList<WordingData>
)
