/*
 * Opens the privacy policy in the in-app web view when the boarding fragment's link is tapped,
 * picking the URL by the fragment's language.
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

internal class PrivacyPolicyClickAction(
    private val fragment: LivenessBoardingFragment,
    private val privacyPolicy: Link?,
    private val config: UISetup
) : () -> Unit {

    override fun `invoke`() {
        var policy: String? = null
        // EN and ID are the only cases, and a null Link or url gives null.
        policy = when (fragment.language) {
            Language.EN -> privacyPolicy?.url?.en
            Language.ID -> privacyPolicy?.url?.id
        }
        // A URL is used only if the footnote has links and the policy is non-blank; otherwise the
        // web view gets only the type.
        if (config.footnote.link.isNotEmpty() && !policy.isNullOrBlank()) {
            // The http prefix also matches https, and such values go through unchanged.
            if (policy.startsWith("http")) {
                fragment.navigateToWebView(policy, "privacy_policy")
            } else {
                (if (policy.isNotBlank()) policy else null)?.let {
                    // Relative paths are appended to baseUrl with no separator added, so "docs/pp"
                    // becomes baseUrl directly followed by "docs/pp".
                    val modifiedUrl = "${LivenessConfig.baseUrl}$it"
                    fragment.navigateToWebView(modifiedUrl, "privacy_policy")
                }
            }
        } else {
            val bundle: Bundle = bundleOf("type" to "privacy_policy")
            fragment.findNavController().navigateSafely(
                    R.id.action_livenessBoarding_to_livenessWebView,
                    bundle)
        }
    }
}
