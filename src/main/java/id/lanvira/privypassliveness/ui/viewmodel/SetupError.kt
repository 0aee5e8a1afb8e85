/*
 * The failure case of the setup step, with network and restricted flags, an error code and a
 * message.
 */
package id.lanvira.privypassliveness.ui.viewmodel

/**
 * Error variant of SetupResult. Code comes before message here.
 */
internal data class SetupError(val isNetwork: Boolean, val isRestricted: Boolean, val code: Int, val message: String) : SetupResult {
    override fun toString() = "Error(isNetwork=$isNetwork, isRestricted=$isRestricted, code=$code, message=$message)"
}
