package id.lanvira.privypass_liveness.core.model

import wg.c_2

/**
 * Every field is required here; none is nullable or has a default.
 */
data class MetaResponse (

    @c_2("page")
    val page: Int,
    @c_2("per_page")
    val perPage: Int,
    @c_2("sort_by")
    val sortBy: String,
    @c_2("sort_type")
    val sortType: String
)
