package id.lanvira.privypassliveness.ui

import id.lanvira.privypassliveness.builder.LivenessResult

/**
 * Ignores every LivenessResult it receives and has no side effects.
 */
val LivenessResultConsumer: (LivenessResult) -> Unit = {}
