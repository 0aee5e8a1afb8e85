/*
 * Gathers everything a liveness screen is set up with into one immutable value: logo, face-frame
 * shape, instruction style, language, theme, screen configs and every wording group. DEFAULT fills
 * each part from that type's own DEFAULT or EMPTY constant, or from an empty literal.
 */
package id.lanvira.privypassliveness.domain.model

/**
 * wordingInstructions is typed List<*>, so its elements have no checked type and code reading them
 * must cast each one.
 */
data class UISetup(
    val logo: String,
    val faceDetectShape: ShapeType,
    val instructionsType: IconMode,
    val defaultLang: String,
    val theme: Theme,
    val configs: ScreenConfigs,
    val wordings: Wordings,
    val wordingInstructions: List<*>,
    val wordingError: WordingError,
    val realtimeInstructions: RealtimeInstructions,
    val wordingModals: WordingModals,
    val wordingToasts: WordingToasts,
    val resource: Resource,
    val footnote: Footnote,
) {
    companion object {
        /**
         * Theme is built from 35 empty strings passed by position, so adding or reordering Theme's
         * parameters means editing this call. realtimeInstructions is the only part taken from
         * PlaceholderFactory rather than from a DEFAULT or EMPTY constant.
         */
        val DEFAULT = UISetup(
            logo = "",
            faceDetectShape = ShapeType.Circle,
            instructionsType = IconMode.Default,
            defaultLang = "",
            theme = Theme(
                "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", ""
            ),
            configs = ScreenConfigs.DEFAULT,
            wordings = Wordings.DEFAULT,
            wordingInstructions = emptyList<Any>(),
            wordingError = WordingError.DEFAULT,
            realtimeInstructions = PlaceholderFactory.createPlaceholder(),
            wordingModals = WordingModals.DEFAULT,
            wordingToasts = WordingToasts.DEFAULT,
            resource = Resource.EMPTY,
            footnote = Footnote(emptyList(), LocalizedText("", ""))
        )
    }
}
