/*
 * Holds two image references as strings; EMPTY leaves both blank.
 */
package id.lanvira.privypassliveness.domain.model

data class Resource(
    val heroImage: String,
    val questionIcon: String,
) {
    companion object {
        val EMPTY = Resource("", "")
    }
}
