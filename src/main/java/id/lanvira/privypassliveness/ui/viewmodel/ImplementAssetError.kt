/*
 * A failed ImplementAssetState with network and restriction flags, a numeric code and a message.
 */
package id.lanvira.privypassliveness.ui.viewmodel

internal data class ImplementAssetError(val isNetwork: Boolean, val isRestricted: Boolean, val code: Int, val message: String) : ImplementAssetState {
    /**
     * Prints as Error, not the class name.
     */
    override fun toString() = "Error(isNetwork=$isNetwork, isRestricted=$isRestricted, code=$code, message=$message)"
}
