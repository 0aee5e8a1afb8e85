/*
 * Holds a full set of branding values as plain strings and gives them value equality. equals and
 * hashCode walk the same 35 fields in the same declaration order, so two themes built from the
 * same inputs can stand in for each other as map keys or set members. No field is parsed or
 * checked here, so any string passed in is stored unchanged.
 */
package id.lanvira.privypassliveness.domain.model

/**
 * Declared as a plain class rather than a data class, so it has no copy or componentN functions;
 * changing one value means calling the constructor again with all 35 arguments, and named
 * arguments keep them from being swapped, since every parameter is a String.
 */
class Theme(
    val brandBackground: String,

    val brandButtonBackground: String,
    val brandButtonBorder: String,
    val brandButtonOutlineBackground: String,
    val brandButtonOutlineBorder: String,
    val brandButtonOutlineText: String,
    val brandButtonText: String,

    val brandBottomSheetTitle: String,
    val brandBottomSheetDescription: String,
    val brandBottomSheetButton: String,

    val brandCardInstructionBackground: String,
    val brandCardInstructionIcon: String,
    val brandCardInstructionIconBackground: String,
    val brandCardInstructionText: String,

    val brandTitle: String,
    val brandDescription: String,
    val brandFootnoteText: String,
    val brandInstructionMessageBackground: String,

    val brandInstructionMessageText: String,
    val brandLink: String,
    val brandLoading: String,

    val brandModalLoadingTitle: String,
    val brandModalLoadingDescription: String,
    val brandModalLanguage: String,
    val brandModalLanguageBorder: String,
    val brandModalLanguageText: String,

    val brandSessionExpiredCountdown: String,
    val brandFooterBackground: String,
    val brandFooterText: String,
    val brandNavbarBackground: String,
    val brandNavbarText: String,
    val brandResizeFontbuttonBackground: String,
    val brandResizeFontbuttonText: String,
    val brandQuestionBackground: String,
    val brandQuestionIcon: String
) {
    /**
     * Any field added to the constructor must also be added here, to hashCode and to toString, or
     * two themes differing only in that field would compare equal.
     */
    override fun equals(other: Any?): Boolean {
        // Same reference short-circuits before the 35 string comparisons.
        if (this === other) return true
        // Also rejects null and any other type, since an is-check fails on null.
        if (other !is Theme) return false

        // Each step compares by String content, not reference, and returns at the first mismatch;
        // fields higher in the list are checked first, so a difference in brandBackground costs
        // one comparison.
        if (brandBackground != other.brandBackground) return false
        if (brandButtonBackground != other.brandButtonBackground) return false
        if (brandButtonBorder != other.brandButtonBorder) return false
        if (brandButtonOutlineBackground != other.brandButtonOutlineBackground) return false
        if (brandButtonOutlineBorder != other.brandButtonOutlineBorder) return false
        if (brandButtonOutlineText != other.brandButtonOutlineText) return false
        if (brandButtonText != other.brandButtonText) return false
        if (brandBottomSheetTitle != other.brandBottomSheetTitle) return false
        if (brandBottomSheetDescription != other.brandBottomSheetDescription) return false
        if (brandBottomSheetButton != other.brandBottomSheetButton) return false
        if (brandCardInstructionBackground != other.brandCardInstructionBackground) return false
        if (brandCardInstructionIcon != other.brandCardInstructionIcon) return false
        if (brandCardInstructionIconBackground != other.brandCardInstructionIconBackground) return false
        if (brandCardInstructionText != other.brandCardInstructionText) return false
        if (brandTitle != other.brandTitle) return false
        if (brandDescription != other.brandDescription) return false
        if (brandFootnoteText != other.brandFootnoteText) return false
        if (brandInstructionMessageBackground != other.brandInstructionMessageBackground) return false
        if (brandInstructionMessageText != other.brandInstructionMessageText) return false
        if (brandLink != other.brandLink) return false
        if (brandLoading != other.brandLoading) return false
        if (brandModalLoadingTitle != other.brandModalLoadingTitle) return false
        if (brandModalLoadingDescription != other.brandModalLoadingDescription) return false
        if (brandModalLanguage != other.brandModalLanguage) return false
        if (brandModalLanguageBorder != other.brandModalLanguageBorder) return false
        if (brandModalLanguageText != other.brandModalLanguageText) return false
        if (brandSessionExpiredCountdown != other.brandSessionExpiredCountdown) return false
        if (brandFooterBackground != other.brandFooterBackground) return false
        if (brandFooterText != other.brandFooterText) return false
        if (brandNavbarBackground != other.brandNavbarBackground) return false
        if (brandNavbarText != other.brandNavbarText) return false
        if (brandResizeFontbuttonBackground != other.brandResizeFontbuttonBackground) return false
        if (brandResizeFontbuttonText != other.brandResizeFontbuttonText) return false
        if (brandQuestionBackground != other.brandQuestionBackground) return false
        // The last field's comparison is returned directly instead of ending with return true,
        // which gives the same result as the earlier checks.
        return brandQuestionIcon == other.brandQuestionIcon
    }

    /**
     * Must use exactly the fields that equals uses so that equal themes always hash alike;
     * reordering these lines changes the hash values but not correctness.
     */
    override fun hashCode(): Int {
        // Seeds with the hash of brandBackground; each later line multiplies the running total by
        // 31 and adds the next field, so a field's position affects the result.
        var result = brandBackground.hashCode()
        // Worked example: if brandBackground hashes to 2 and brandButtonBackground to 5, result
        // becomes 31*2+5 = 67 before brandButtonBorder is folded in; across all 35 fields the
        // value overflows Int many times and simply wraps.
        result = 31 * result + brandButtonBackground.hashCode()
        result = 31 * result + brandButtonBorder.hashCode()
        result = 31 * result + brandButtonOutlineBackground.hashCode()
        result = 31 * result + brandButtonOutlineBorder.hashCode()
        result = 31 * result + brandButtonOutlineText.hashCode()
        result = 31 * result + brandButtonText.hashCode()
        result = 31 * result + brandBottomSheetTitle.hashCode()
        result = 31 * result + brandBottomSheetDescription.hashCode()
        result = 31 * result + brandBottomSheetButton.hashCode()
        result = 31 * result + brandCardInstructionBackground.hashCode()
        result = 31 * result + brandCardInstructionIcon.hashCode()
        result = 31 * result + brandCardInstructionIconBackground.hashCode()
        result = 31 * result + brandCardInstructionText.hashCode()
        result = 31 * result + brandTitle.hashCode()
        result = 31 * result + brandDescription.hashCode()
        result = 31 * result + brandFootnoteText.hashCode()
        result = 31 * result + brandInstructionMessageBackground.hashCode()
        result = 31 * result + brandInstructionMessageText.hashCode()
        result = 31 * result + brandLink.hashCode()
        result = 31 * result + brandLoading.hashCode()
        result = 31 * result + brandModalLoadingTitle.hashCode()
        result = 31 * result + brandModalLoadingDescription.hashCode()
        result = 31 * result + brandModalLanguage.hashCode()
        result = 31 * result + brandModalLanguageBorder.hashCode()
        result = 31 * result + brandModalLanguageText.hashCode()
        result = 31 * result + brandSessionExpiredCountdown.hashCode()
        result = 31 * result + brandFooterBackground.hashCode()
        result = 31 * result + brandFooterText.hashCode()
        result = 31 * result + brandNavbarBackground.hashCode()
        result = 31 * result + brandNavbarText.hashCode()
        result = 31 * result + brandResizeFontbuttonBackground.hashCode()
        result = 31 * result + brandResizeFontbuttonText.hashCode()
        result = 31 * result + brandQuestionBackground.hashCode()
        // Last of the 35 folds; keep this list in step with equals when fields change.
        result = 31 * result + brandQuestionIcon.hashCode()
        // Equal themes give equal results, but different themes can also collide, so a matching
        // hash alone never proves equality.
        return result
    }

    /**
     * Lists every field as name=value in declaration order, with each value inserted unquoted
     * through string templates.
     */
    override fun toString(): String {
        // Output is a single long line; a value containing a comma or an equals sign makes the
        // text ambiguous to split back into fields, so it suits logs rather than parsing.
        return "Theme(brandBackground=$brandBackground, brandButtonBackground=$brandButtonBackground, brandButtonBorder=$brandButtonBorder, brandButtonOutlineBackground=$brandButtonOutlineBackground, brandButtonOutlineBorder=$brandButtonOutlineBorder, brandButtonOutlineText=$brandButtonOutlineText, brandButtonText=$brandButtonText, brandBottomSheetTitle=$brandBottomSheetTitle, brandBottomSheetDescription=$brandBottomSheetDescription, brandBottomSheetButton=$brandBottomSheetButton, brandCardInstructionBackground=$brandCardInstructionBackground, brandCardInstructionIcon=$brandCardInstructionIcon, brandCardInstructionIconBackground=$brandCardInstructionIconBackground, brandCardInstructionText=$brandCardInstructionText, brandTitle=$brandTitle, brandDescription=$brandDescription, brandFootnoteText=$brandFootnoteText, brandInstructionMessageBackground=$brandInstructionMessageBackground, brandInstructionMessageText=$brandInstructionMessageText, brandLink=$brandLink, brandLoading=$brandLoading, brandModalLoadingTitle=$brandModalLoadingTitle, brandModalLoadingDescription=$brandModalLoadingDescription, brandModalLanguage=$brandModalLanguage, brandModalLanguageBorder=$brandModalLanguageBorder, brandModalLanguageText=$brandModalLanguageText, brandSessionExpiredCountdown=$brandSessionExpiredCountdown, brandFooterBackground=$brandFooterBackground, brandFooterText=$brandFooterText, brandNavbarBackground=$brandNavbarBackground, brandNavbarText=$brandNavbarText, brandResizeFontbuttonBackground=$brandResizeFontbuttonBackground, brandResizeFontbuttonText=$brandResizeFontbuttonText, brandQuestionBackground=$brandQuestionBackground, brandQuestionIcon=$brandQuestionIcon)"
    }
}
