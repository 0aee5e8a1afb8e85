package id.lanvira.privypassliveness.domain.model

/**
 * steps is a mutable ArrayList, and colorFlash may be null.
 */
data class Transaction(
    val id: String,
    val steps: ArrayList<StepDuration>,
    val colorFlash: ColorFlash?
)
