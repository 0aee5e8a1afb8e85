/*
 * The failure case of a capture's start, carrying the network and restricted flags, a message and
 * an error code.
 */
package id.lanvira.privypassliveness.ui.viewmodel

/**
 * Error variant of CaptureState, printed by toString as "Error(...)".
 */
internal data class CaptureError(val isNetwork: Boolean, val isRestricted: Boolean, val message: String, val code: Int) : CaptureState {
    override fun toString() = "Error(isNetwork=$isNetwork, isRestricted=$isRestricted, message=$message, code=$code)"
}
