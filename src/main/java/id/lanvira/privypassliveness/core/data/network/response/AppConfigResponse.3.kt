package id.lanvira.privypassliveness.core.data.network.response

import com.google.gson.annotations.SerializedName
import id.lanvira.privypassliveness.domain.model.Theme

data class AppConfigResponse(

    @SerializedName("face_detect_shape")
    private var faceDetectShape: String? = null,

) {
    /**
     * Companion object containing helper methods for building UI styles.
     */
    companion object {
        /**
         * Builds a Theme from key/value entries named like CSS custom properties. An empty list,
         * or one with no enabled entries, gives a Theme whose every field is an empty string.
         */
        fun buildBrandStyle(list: List<ApplicationThemeResponse>) : Theme {
            // Comparing with true drops entries whose enabled is false or null, so a disabled
            // entry never hides an enabled one with the same key.
            val enabledList = list.filter {
                it.enabled == true
            }
            // Value of the first enabled entry with the given key, or an empty string
            fun getValue(key: String) = enabledList.firstOrNull { it.key == key }?.value ?: ""
            // If a key appears more than once among enabled entries, the one earliest in the list
            // wins. The two resize-font fields read keys spelled button-resize-font, not
            // resize-font-button. Each lookup scans the filtered list again.
            return Theme(
                brandBackground = getValue("--brand-background"),
                brandButtonBackground = getValue("--brand-button-background"),
                brandButtonBorder = getValue("--brand-button-border"),
                brandButtonOutlineBackground = getValue("--brand-button-outline-background"),
                brandButtonOutlineBorder = getValue("--brand-button-outline-border"),
                brandButtonOutlineText = getValue("--brand-button-outline-text"),
                brandButtonText = getValue("--brand-button-text"),
                brandBottomSheetTitle = getValue("--brand-bottom-sheet-title"),
                brandBottomSheetDescription = getValue("--brand-bottom-sheet-description"),
                brandBottomSheetButton = getValue("--brand-bottom-sheet-button"),
                brandCardInstructionBackground = getValue("--brand-card-instruction-background"),
                brandCardInstructionIcon = getValue("--brand-card-instruction-icon"),
                brandCardInstructionIconBackground = getValue("--brand-card-instruction-icon-background"),
                brandCardInstructionText = getValue("--brand-card-instruction-text"),
                brandTitle = getValue("--brand-title"),
                brandDescription = getValue("--brand-description"),
                brandFootnoteText = getValue("--brand-footnote-text"),
                brandInstructionMessageBackground = getValue("--brand-instruction-message-background"),
                brandInstructionMessageText = getValue("--brand-instruction-message-text"),
                brandLink = getValue("--brand-link"),
                brandLoading = getValue("--brand-loading"),
                brandModalLoadingTitle = getValue("--brand-modal-loading-title"),
                brandModalLoadingDescription = getValue("--brand-modal-loading-description"),
                brandModalLanguage = getValue("--brand-modal-language"),
                brandModalLanguageBorder = getValue("--brand-modal-language-border"),
                brandModalLanguageText = getValue("--brand-modal-language-text"),
                brandSessionExpiredCountdown = getValue("--brand-session-expired-countdown"),
                brandFooterBackground = getValue("--brand-footer-background"),
                brandFooterText = getValue("--brand-footer-text"),
                brandNavbarBackground = getValue("--brand-navbar-background"),
                brandNavbarText = getValue("--brand-navbar-text"),
                brandResizeFontbuttonBackground = getValue("--brand-button-resize-font-background"),
                brandResizeFontbuttonText = getValue("--brand-button-resize-font-text"),
                brandQuestionBackground = getValue("--brand-question-background"),
                brandQuestionIcon = getValue("--brand-question-icon"),
            )
        }
    }
}
