package id.lanvira.privypassliveness.core.data.network.response

import id.lanvira.privypassliveness.domain.model.Description
import y8.c_2

/**
 * Bilingual description pair (English and Indonesian) from the liveness config API.
 */
data class DescriptionResponse(
    @field:c_2("en") private val en: String?,
    @field:c_2("id") private val id: String?,
) {

    /**
     * Missing translations become empty strings, so a Description never holds null.
     */
    fun toModel(): Description = Description(
        en = en ?: "",
        id = id ?: "",
    )
}
