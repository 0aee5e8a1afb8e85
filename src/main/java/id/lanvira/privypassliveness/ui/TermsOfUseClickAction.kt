/*
 * Routes a tap on the boarding screen's terms-of-use link to the in-app web view, with the URL
 * chosen by the fragment's language.
 */
package id.lanvira.privypassliveness.ui

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import id.lanvira.privypass_liveness.R
import id.lanvira.privypassliveness.builder.LivenessConfig
import id.lanvira.privypassliveness.domain.model.Language
import id.lanvira.privypassliveness.domain.model.Link
import id.lanvira.privypassliveness.domain.model.UISetup
import id.lanvira.privypassliveness.ui.utils.navigateSafely

internal class TermsOfUseClickAction(
    private val fragment: LivenessBoardingFragment,
    private val termsOfUseLink: Link?,
    private val config: UISetup
) : () -> Unit {

    override fun `invoke`() {
        var termsOfUse: String? = null
        // The when is exhaustive over EN and ID, and a missing Link or url leaves the value null.
        termsOfUse = when (fragment.language) {
            Language.EN -> termsOfUseLink?.url?.en
            Language.ID -> termsOfUseLink?.url?.id
        }
        // A direct URL is used only when the footnote has links and the terms text is non-blank;
        // otherwise navigation passes only the "tou" type.
        if (config.footnote.link.isNotEmpty() && !termsOfUse.isNullOrBlank()) {
            // Any value starting with http, https included, is passed through as given.
            if (termsOfUse.startsWith("http")) {
                fragment.navigateToWebView(termsOfUse, "tou")
            } else {
                (if (termsOfUse.isNotBlank()) termsOfUse else null)?.let {
                    // A relative path is concatenated onto baseUrl as is, so "docs/tou" becomes
                    // baseUrl immediately followed by "docs/tou".
                    val modifiedUrl = "${LivenessConfig.baseUrl}$it"
                    fragment.navigateToWebView(modifiedUrl, "tou")
                }
            }
        } else {
            val bundle: Bundle = bundleOf("type" to "tou")
            fragment.findNavController().navigateSafely(
                    R.id.action_livenessBoarding_to_livenessWebView,
                    bundle)
        }
    }
}
