/*
 * Reads the error message from the fragment's arguments, and is empty when either is missing.
 */
package id.lanvira.privypassliveness.ui

internal class ErrorMessageProvider(
    private val fragment: LivenessErrorFragment
) : () -> String {
    override fun invoke(): String {
        return fragment.arguments?.getString("error_message", "").orEmpty()
    }
}
