/*
 * Carries a decoded liveness result; Gson maps the snake_case JSON keys onto these nullable,
 * mutable fields, leaving absent keys null.
 */
package id.lanvira.privypass_liveness.core.model

import com.google.gson.annotations.SerializedName

data class AdditionalDecodedResultLiveness(
    @SerializedName("result")
    var result: Boolean? = null,
    @SerializedName("face_id_1")
    var faceId1: String? = null,
    @SerializedName("face_id_2")
    var faceId2: String? = null,
    @SerializedName("provider_message")
    var providerMessage: String? = null
)
