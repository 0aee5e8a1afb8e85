package id.lanvira.privypassliveness.ui

import id.lanvira.privypassliveness.builder.LivenessError

/**
 * Ignores every LivenessError it receives and has no side effects.
 */
val LivenessErrorConsumer: (LivenessError) -> Unit = {}
