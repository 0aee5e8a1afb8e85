/*
 * The failure case of fetching the capture session's transaction, holding the network and
 * restricted flags, a message and an error code.
 */
package id.lanvira.privypassliveness.ui.viewmodel

/**
 * Error variant of SessionState, printed by toString as "Error(...)".
 */
data class SessionError(val isNetwork: Boolean, val isRestricted: Boolean, val message: String, val code: Int) : SessionState {
    override fun toString() = "Error(isNetwork=$isNetwork, isRestricted=$isRestricted, message=$message, code=$code)"
}
