/*
 * Pairs localized footnote wording with the links it refers to.
 */
package id.lanvira.privypassliveness.domain.model

data class Footnote(
    val link: List<Link>,
    val wording: LocalizedText,
)
