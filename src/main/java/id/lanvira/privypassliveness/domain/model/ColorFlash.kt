/*
 * Pairs a delay with colours typed List<*>, so the element type is unchecked.
 */
package id.lanvira.privypassliveness.domain.model

data class ColorFlash(
    val delay: Float,
    val colors: List<*>
)
