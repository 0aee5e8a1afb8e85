/*
 * Holds the en and id address strings; EMPTY sets both blank.
 */
package id.lanvira.privypassliveness.domain.model

data class Url(
    val en: String,
    val id: String,
) {
    companion object {
        val EMPTY = Url("", "")
    }
}
