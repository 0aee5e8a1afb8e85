package id.lanvira.privypassliveness.ui

import id.lanvira.privypassliveness.builder.LivenessError

/**
 * What receives each LivenessError (the builder sets it on LivenessMainActivity).
 */
typealias LivenessErrorConsumer = (LivenessError) -> Unit
