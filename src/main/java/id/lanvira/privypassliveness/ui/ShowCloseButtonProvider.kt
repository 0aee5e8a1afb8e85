/*
 * Reads show_close_button from the arguments, giving false when it is missing or there are no
 * arguments.
 */
package id.lanvira.privypassliveness.ui

class ShowCloseButtonProvider(
    private val fragment: LivenessErrorFragment,
) : Function0<Any?> {

    override fun invoke(): Any? = fragment.arguments?.getBoolean("show_close_button", false) ?: false
}
