/*
 * Gson model whose optional "additional" object stays null when the JSON lacks it.
 */
package id.lanvira.privypass_liveness.core.model

import com.google.gson.annotations.SerializedName

data class DecodedResultLiveness(
    @SerializedName("additional")
    var additional: AdditionalDecodedResultLiveness? = null
)
