/*
 * Reads the restricted flag from the fragment's arguments, and is false when either is missing.
 */
package id.lanvira.privypassliveness.ui

internal class RestrictedProvider(
    private val fragment: LivenessErrorFragment
) : () -> Boolean {
    override fun invoke(): Boolean {
        return fragment.arguments?.getBoolean("is_restricted", false) ?: false
    }
}
