/*
 * Returns the error fragment's error_code argument, or 0 when there are no arguments.
 */
package id.lanvira.privypassliveness.ui

internal class ErrorCodeSupplier(private val fragment: LivenessErrorFragment) : () -> Int {
    override fun invoke(): Int =
        fragment.arguments?.getInt("error_code", 0) ?: 0
}
