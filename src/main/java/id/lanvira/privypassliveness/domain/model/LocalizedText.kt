/*
 * Holds one text in two variants, stored under the fields en and id.
 */
package id.lanvira.privypassliveness.domain.model

data class LocalizedText(
    val en: String,
    val id: String,
)
