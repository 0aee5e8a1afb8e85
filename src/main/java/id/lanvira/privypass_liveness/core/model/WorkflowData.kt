/*
 * Gson model wrapping the list of wording entries inside a workflow's content.
 */
package id.lanvira.privypass_liveness.core.model

import com.google.gson.annotations.SerializedName

data class WorkflowData(
    @SerializedName("wording")
    val wording: ArrayList<WordingData>
)
