package id.lanvira.privypassliveness.domain.model

import com.google.gson.annotations.SerializedName

/**
 * Both fields are private and are tagged "duration" and "step" by SerializedName.
 */
data class StepDuration(
    @SerializedName("duration")
    private val duration: Double,
    @SerializedName("step")
    private val step: String
)
