package id.lanvira.privypassliveness.core.data.network.response

import id.lanvira.privypassliveness.domain.model.LocalizedText
import com.google.gson.annotations.SerializedName

/**
 * Bilingual description pair (English and Indonesian) from the liveness config API.
 */
data class DescriptionResponse(
    @field:SerializedName("en") private val en: String?,
    @field:SerializedName("id") private val id: String?,
) {

    /**
     * Missing translations become empty strings, so a LocalizedText never holds null.
     */
    fun toModel(): LocalizedText = LocalizedText(
        en = en ?: "",
        id = id ?: "",
    )
}
