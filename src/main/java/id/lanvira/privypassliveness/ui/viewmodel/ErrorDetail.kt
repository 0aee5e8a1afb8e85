package id.lanvira.privypassliveness.ui.viewmodel

/**
 * Error variant of ResultState, printed by toString as "Error(...)".
 */
data class ErrorDetail(val isNetwork: Boolean, val isRestricted: Boolean, val message: String, val code: Int) : ResultState {
    override fun toString() = "Error(isNetwork=$isNetwork, isRestricted=$isRestricted, message=$message, code=$code)"
}
