/*
 * Holds paging and sorting metadata, with Gson mapping each property from the snake_case JSON key
 * in its annotation.
 */
package id.lanvira.privypass_liveness.core.model

import com.google.gson.annotations.SerializedName

data class MetaResponse (

    @SerializedName("page")
    val page: Int,
    @SerializedName("per_page")
    val perPage: Int,
    @SerializedName("sort_by")
    val sortBy: String,
    @SerializedName("sort_type")
    val sortType: String
)
