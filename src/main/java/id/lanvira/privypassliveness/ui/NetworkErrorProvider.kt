/*
 * Reads the network-error flag from the fragment's arguments, and is false when either is missing.
 */
package id.lanvira.privypassliveness.ui

internal class NetworkErrorProvider(
    private val fragment: LivenessErrorFragment
) : () -> Boolean {
    override fun invoke(): Boolean {
        return fragment.arguments?.getBoolean("is_network_error", false) ?: false
    }
}
