/*
 * The failure case of submitting a liveness result, with network and restricted flags, a message
 * and an error code.
 */
package id.lanvira.privypassliveness.ui.viewmodel

/**
 * Error outcome. toString prints "Error" in place of the class name.
 */
data class SubmitError(val isNetwork: Boolean, val isRestricted: Boolean, val message: String, val code: Int) : SubmitState {
    override fun toString() = "Error(isNetwork=$isNetwork, isRestricted=$isRestricted, message=$message, code=$code)"
}
