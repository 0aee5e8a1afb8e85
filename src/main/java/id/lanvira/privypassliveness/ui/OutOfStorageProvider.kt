/*
 * Reads the out-of-storage flag from the fragment's arguments, and is false when either is
 * missing.
 */
package id.lanvira.privypassliveness.ui

internal class OutOfStorageProvider(
    private val fragment: LivenessErrorFragment
) : () -> Boolean {
    override fun invoke(): Boolean {
        return fragment.arguments?.getBoolean("is_out_of_storage", false) ?: false
    }
}
