/*
 * Applies a LivenessSetup to the boarding screen: it colours the root and status bar, sets up the
 * toolbar, loads the hero image, fills the heading, subheading and button, passes instructions and
 * colours to the fragment's adapter, and builds a footnote with two tappable links. Each theme
 * colour goes through fragment.getColor with a bundled colour resource as fallback. Each text goes
 * through getDescriptionOrDefault for the fragment's current language, with a provider supplying
 * the default. When fragment.binding is null the state is dropped. An exception while building the
 * footnote is caught and printed.
 */
package id.lanvira.privypassliveness.ui

import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.navigation.fragment.findNavController
import coil.Coil
import coil.request.ImageRequest
import id.lanvira.privypass_liveness.R
import id.lanvira.privypassliveness.domain.model.LivenessSetup
import id.lanvira.privypassliveness.domain.model.LocalizedText
import id.lanvira.privypassliveness.domain.model.getDescriptionOrDefault
import id.lanvira.privypassliveness.ui.utils.PrivacyPolicyLinkSpan
import id.lanvira.privypassliveness.ui.utils.TermsOfUseLinkSpan
import id.lanvira.privypassliveness.ui.utils.ColorUtils.isColorDark
import id.lanvira.privypassliveness.ui.utils.getColor

/**
 * Used as a function of LivenessSetup. Each call sets every view from the given state, so a later
 * state overwrites what an earlier one set.
 */
internal class BoardingStateObserver(private val fragment: LivenessBoardingFragment) :
    (LivenessSetup) -> Unit {
    override fun invoke(state: LivenessSetup) {
        val config = state.uiSetup
        val theme = config.theme
        val configs = config.configs
        val wordings = config.wordings

        fragment.binding?.apply {
            val backgroundColor = fragment.getColor(
                theme.brandBackground,
                R.color.lotion
            )
            root.setBackgroundColor(backgroundColor)
            // The host gets the same background colour as the root, plus whether it is dark. An
            // empty background string reports not dark.
            fragment.setStatusBarColor(
                backgroundColor,
                if (theme.brandBackground.isNotEmpty()) isColorDark(backgroundColor) else false
            )

            livenessToolbar.apply {
                setLanguage(fragment.language)
                // The toolbar stays visible when either flag is on. For example, showNavbar false
                // with showCloseButton true shows only the close button, because the logo and the
                // language chooser both also need showNavbar.
                setVisibility(configs.showNavbar || configs.showCloseButton)
                setCloseButtonDrawable(
                    if (fragment.findNavController().previousBackStackEntry != null) {
                        R.drawable.liveness_ic_back
                    } else {
                        R.drawable.liveness_ic_close
                    }
                )
                setCloseButtonVisibility(configs.showCloseButton)
                setBrandLogoVisibility(configs.showNavbar && configs.showNavbarLogo)
                setLanguageChooserVisibility(configs.showNavbar && configs.showNavbarSwitchLanguage)
                setTextColor(theme.brandNavbarText)
                setBackground(theme.brandNavbarBackground)
                setButtonLanguageBorder(theme.brandModalLanguageBorder)
                setupLogo(config.logo)
            }

            // Loads the remote instruction image, or shows the bundled one when no URL is set
            val imageUrl = config.resource.heroImage
            // A null URL and an empty URL both take the bundled-image branch.
            if (!imageUrl.isNullOrEmpty()) {
                val imageLoader = Coil.imageLoader(livenessImage.context)
                val request = ImageRequest.Builder(livenessImage.context)
                    .data(imageUrl)
                    .target(livenessImage)
                // While loading the view shows a plain colour. A failed load shows the same
                // bundled drawable as the no-URL branch.
                request.placeholder(R.color.gainsboro)
                request.error(R.drawable.liveness_ic_main_instruction)
                imageLoader.enqueue(request.build())
            } else {
                livenessImage.setImageDrawable(
                    ContextCompat.getDrawable(
                        livenessImage.context,
                        R.drawable.liveness_ic_main_instruction
                    )
                )
            }


            livenessHeading.setTextColor(fragment.getColor(theme.brandTitle, R.color.blue_grey))
            livenessHeading.text = fragment.language.getDescriptionOrDefault(
                wordings.boardingHeading,
                BoardingTitleProvider(fragment)
            )


            livenessSubheading.setTextColor(
                fragment.getColor(theme.brandDescription, R.color.blue_grey)
            )
            livenessSubheading.text = fragment.language.getDescriptionOrDefault(
                wordings.boardingSubheading,
                BoardingDescriptionProvider(fragment)
            )

            fragment.adapter?.apply {
                instructions = config.wordingInstructions
                language = fragment.language
                instructionType = config.instructionsType
                // A full refresh, since the instructions, language and instruction type may all
                // change together. The colours below are assigned after this call.
                notifyDataSetChanged()
            }

            fragment.adapter?.apply {
                iconBackgroundColor = fragment.getColor(
                    theme.brandCardInstructionIconBackground,
                    R.color.lavender
                )
                iconTintColor = fragment.getColor(
                    theme.brandCardInstructionIcon,
                    R.color.gainsboro
                )
                textColor = fragment.getColor(
                    theme.brandCardInstructionText,
                    R.color.blue_grey
                )
                cardColor = fragment.getColor(
                    theme.brandCardInstructionBackground,
                    R.color.ghost_white
                )
            }

            // Visibility follows the flag whether or not the footnote text below is built.
            livenessFootNote.isVisible = configs.showFootnote

            livenessButtonAction.apply {
                setBackground(fragment.getColor(theme.brandButtonBackground, R.color.red_40))
                setTextColor(fragment.getColor(theme.brandButtonText, R.color.white))
                setText(
                    fragment.language.getDescriptionOrDefault(
                        wordings.boardingOpenCamera,
                        OpenCameraLabelProvider(fragment)
                    )
                )
            }
            livenessFooter.isVisible = configs.showFooter
            livenessPoweredBy.isVisible = configs.showFooterPowered
            // The separator dot and the version text share one flag.
            livenessFooterDot.isVisible = configs.showFooterVersion
            livenessVersion.isVisible = configs.showFooterVersion

            val footnote = config.footnote
            // The first footnote link is the privacy policy and the second is terms of use. A
            // missing entry is null, and an empty LocalizedText is passed in its place.
            val privacyPolicy = footnote.link.firstOrNull()
            val termsOfUse = footnote.link.getOrNull(1)
            val indonesianLabel = footnote.wording.id
            val englishLabel = footnote.wording.en
            // "%link%" is searched for only when both the Indonesian and the English wording are
            // non-blank. If either is blank, "{link}" is searched for instead.
            val placeHolder = if (indonesianLabel.isNotBlank() && englishLabel.isNotBlank()) {
                "%link%"
            } else {
                "{link}"
            }
            val footnoteTextView = livenessFootNote
            val footnoteText = fragment.language.getDescriptionOrDefault(
                footnote.wording,
                FootnoteTextProvider(fragment)
            )
            val privacyPolicyText = fragment.language.getDescriptionOrDefault(
                privacyPolicy?.wording ?: LocalizedText("", ""),
                PrivacyPolicyLinkProvider(fragment)
            )
            val termsOfUseText = fragment.language.getDescriptionOrDefault(
                termsOfUse?.wording ?: LocalizedText("", ""),
                TermsOfUseLinkProvider(fragment)
            )
            val footnoteColor = fragment.getColor(theme.brandFootnoteText, R.color.nickel)
            val linkColor = fragment.getColor(theme.brandLink, R.color.true_blue)
            val onPrivacyPolicyClicked = PrivacyPolicyClickAction(fragment, privacyPolicy, config)
            val onToUClicked = TermsOfUseClickAction(fragment, termsOfUse, config)
            // If a link text does not appear in the final text, indexOf returns -1 and setSpan
            // throws. The catch then skips the colour, the movement method and the text, so the
            // footnote view keeps its earlier content.
            try {
                // The first placeholder takes the privacy policy link, the second the terms of use link
                val text = footnoteText
                    .replaceFirst(placeHolder, privacyPolicyText)
                    .replaceFirst(placeHolder, termsOfUseText)
                val spannable = SpannableString(text)
                val privacyPolicySpan = PrivacyPolicyLinkSpan(linkColor, onPrivacyPolicyClicked)
                val termsOfUseSpan = TermsOfUseLinkSpan(linkColor, onToUClicked)
                // indexOf finds the first match. If the footnote wording already contains the link
                // text before the placeholder, the span lands there. For example, "Read %link% and
                // %link%" with "Privacy" and "Terms" gives "Read Privacy and Terms", with spans at
                // 5 to 12 and 17 to 22.
                val privacyPolicyStart = text.indexOf(privacyPolicyText)
                spannable.setSpan(
                    privacyPolicySpan,
                    privacyPolicyStart,
                    privacyPolicyText.length + privacyPolicyStart,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                // If both link texts are the same string, this finds the same start as the privacy
                // policy, and both spans cover the same range.
                val termsOfUseStart = text.indexOf(termsOfUseText)
                spannable.setSpan(
                    termsOfUseSpan,
                    termsOfUseStart,
                    termsOfUseText.length + termsOfUseStart,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                footnoteTextView.setTextColor(footnoteColor)
                // Without this movement method, taps on the link spans would not be dispatched.
                footnoteTextView.movementMethod = LinkMovementMethod.getInstance()
                // BufferType.SPANNABLE keeps the link spans on the text the view stores.
                footnoteTextView.setText(spannable, TextView.BufferType.SPANNABLE)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
