/*
 * Gson model pairing a name with two texts read from JSON keys "en" and "id".
 */
package id.lanvira.privypass_liveness.core.model

import com.google.gson.annotations.SerializedName

data class WordingData(
    @SerializedName("en")
    val en: String,
    @SerializedName("id")
    val id: String,
    @SerializedName("name")
    val name: String
)
