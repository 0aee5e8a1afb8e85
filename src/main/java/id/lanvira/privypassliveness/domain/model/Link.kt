/*
 * Pairs a Url with localized wording; EMPTY leaves every text blank.
 */
package id.lanvira.privypassliveness.domain.model

data class Link(
    val url: Url,
    val wording: LocalizedText,
) {
    companion object {
        val EMPTY = Link(Url.EMPTY, LocalizedText("", ""))
    }
}
