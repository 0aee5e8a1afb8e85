/*
 * Collects the LocalizedText for headings, subheadings and buttons across the boarding, camera,
 * result and NFC-scan screens. The NFC scan has separate failed and success variants. DEFAULT is a
 * fallback where every text is empty.
 */
package id.lanvira.privypassliveness.domain.model

/**
 * All sixteen parameters are required and have no default values. Code that only needs a few
 * wordings should start from DEFAULT and use copy to override those fields.
 */
data class Wordings(
    val boardingHeading: LocalizedText,
    val boardingSubheading: LocalizedText,
    val boardingOpenCamera: LocalizedText,
    val cameraOpeningCamera: LocalizedText,
    val cameraInstruction: LocalizedText,
    val cameraStartLiveness: LocalizedText,
    val resultContinue: LocalizedText,
    val resultRetake: LocalizedText,
    val nfcScanHeading: LocalizedText,
    val nfcScanSubheading: LocalizedText,
    val nfcScanFailedHeading: LocalizedText,
    val nfcScanFailedSubheading: LocalizedText,
    val nfcScanFailedButton: LocalizedText,
    val nfcScanSuccessHeading: LocalizedText,
    val nfcScanSuccessSubheading: LocalizedText,
    val nfcScanSuccessButton: LocalizedText,
) {
    companion object {
        /**
         * Each field gets its own two-empty-string LocalizedText. Any new Wordings parameter must
         * also be added here, or DEFAULT will not compile.
         */
        val DEFAULT = Wordings(
            boardingHeading = LocalizedText("", ""),
            boardingSubheading = LocalizedText("", ""),
            boardingOpenCamera = LocalizedText("", ""),
            cameraOpeningCamera = LocalizedText("", ""),
            cameraInstruction = LocalizedText("", ""),
            cameraStartLiveness = LocalizedText("", ""),
            resultContinue = LocalizedText("", ""),
            resultRetake = LocalizedText("", ""),
            nfcScanHeading = LocalizedText("", ""),
            nfcScanSubheading = LocalizedText("", ""),
            nfcScanFailedHeading = LocalizedText("", ""),
            nfcScanFailedSubheading = LocalizedText("", ""),
            nfcScanFailedButton = LocalizedText("", ""),
            nfcScanSuccessHeading = LocalizedText("", ""),
            nfcScanSuccessSubheading = LocalizedText("", ""),
            nfcScanSuccessButton = LocalizedText("", "")
        )
    }
}
