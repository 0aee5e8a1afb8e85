/*
 * Looks up the string resource given as code in the error fragment's current language on each
 * call.
 */
package id.lanvira.privypassliveness.ui

import id.lanvira.privypassliveness.domain.model.getLocalizedString

class ErrorMessageResolver(
    private val fragment: LivenessErrorFragment,
    private val code: Int,
) : Function0<Any?> {

    override fun invoke(): Any? = fragment.language.getLocalizedString(fragment.requireContext(), code)
}
