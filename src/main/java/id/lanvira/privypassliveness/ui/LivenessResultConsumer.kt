package id.lanvira.privypassliveness.ui

import id.lanvira.privypassliveness.builder.LivenessResult

/**
 * What receives each LivenessResult (the builder sets it on LivenessMainActivity).
 */
typealias LivenessResultConsumer = (LivenessResult) -> Unit
