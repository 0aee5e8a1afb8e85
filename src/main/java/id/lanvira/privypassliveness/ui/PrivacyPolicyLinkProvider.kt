/*
 * Returns the localized privacy-policy label text, not a URL, in the fragment's language;
 * requireContext throws when the fragment is detached.
 */
package id.lanvira.privypassliveness.ui

import id.lanvira.privypass_liveness.R
import id.lanvira.privypassliveness.domain.model.getLocalizedString

internal class PrivacyPolicyLinkProvider(private val fragment: LivenessBoardingFragment) : () -> String {

    override fun `invoke`(): String = fragment.language.getLocalizedString(fragment.requireContext(),
            R.string.liveness_text_privacy_policy)
}
