/*
 * Applies a chosen Language to the NFC screen, updating the view model first and then the
 * toolbar's shown language.
 */
package id.lanvira.privypassliveness.ui

import id.lanvira.privypass_liveness.databinding.LivenessFragmentNfcBinding
import id.lanvira.privypassliveness.domain.model.Language

internal class NfcLanguageChangeHandler(
    private val fragment: LivenessNFCFragment
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        val language = value as Language
        fragment.viewModel.value.updateLanguage(language)
        // The binding is null once the view is gone; in that case only the view model changes.
        fragment.binding?.livenessToolbar?.setLanguage(language)
    }
}
