package id.lanvira.privypass_liveness.core.model

import wg.c_2

/**
 * Each entry pairs en and id text under one name.
 */
data class WordingData(
    @c_2("en")
    val en: String,
    @c_2("id")
    val id: String,
    @c_2("name")
    val name: String
)
