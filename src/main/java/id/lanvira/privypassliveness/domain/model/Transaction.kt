package id.lanvira.privypassliveness.domain.model

/**
 * The session's transaction: its id, the gestures it challenges and the colour flash, which may be
 * null.
 */
data class Transaction(
    val id: String,
    val steps: List<LivenessGesture>,
    val colorFlash: ColorFlash?
)
