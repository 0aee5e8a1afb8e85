/*
 * Generic response envelope with three required status strings, an optional message, and a
 * nullable payload of type T alongside optional meta and an optional error list.
 */
package id.lanvira.privypass_liveness.core.model

import java.util.ArrayList

import com.google.gson.annotations.SerializedName

data class BaseResponse<T>(
    @SerializedName("status")
    val status: String,
    @SerializedName("entity")
    val entity: String,
    @SerializedName("state")
    val state: String,
    @SerializedName("message")
    val message: String?,
    @SerializedName("data")
    val data: T?,
    @SerializedName("meta")
    val meta: MetaResponse?,
    @SerializedName("errors")
    val errors: ArrayList<ErrorResponse>?
)
