/*
 * Reads the url argument, giving an empty string when it is missing or there are no arguments.
 */
package id.lanvira.privypassliveness.ui

internal class UrlArgumentProvider(
    private val fragment: LivenessWebViewFragment,
) : Function0<Any?> {

    override fun invoke(): Any? = fragment.arguments?.getString("url", "") ?: ""
}
