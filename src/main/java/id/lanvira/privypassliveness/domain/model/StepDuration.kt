package id.lanvira.privypassliveness.domain.model

import y8.ApiField

/**
 * Both fields are private and are tagged "duration" and "step" by ApiField.
 */
data class StepDuration(
    @ApiField("duration")
    private val duration: Double,
    @ApiField("step")
    private val step: String
)
