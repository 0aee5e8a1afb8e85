/*
 * Pairs a workflow code with its list of Workflows, as read from the application_configs JSON
 * object.
 */
package id.lanvira.privypass_liveness.core.model

import java.util.ArrayList

import com.google.gson.annotations.SerializedName

data class ApplicationConfig(
    @SerializedName("workflow_code")
    val workflowCode: String,
    @SerializedName("workflows")
    val workflows: ArrayList<Workflows>
)
