package id.lanvira.privypassliveness.ui.viewmodel

/**
 * Sent by fetchResult on failure. Code 0 marks a non-repository error.
 */
internal data class ErrorResult(val isNetwork: Boolean, val isRestricted: Boolean, val message: String, val code: Int) : ErrorState {
    override fun toString() = "Error(isNetwork=$isNetwork, isRestricted=$isRestricted, message=$message, code=$code)"
}
