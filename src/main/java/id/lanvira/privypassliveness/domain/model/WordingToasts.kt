/*
 * Holds the LocalizedText for nine toast messages: overall success and failure, the face-position
 * cases (none, small, multiple, covered, boundary, not fronted) and nfcFalse.
 */
package id.lanvira.privypassliveness.domain.model

data class WordingToasts(
    val failed: LocalizedText,
    val success: LocalizedText,
    val noFace: LocalizedText,
    val smallFace: LocalizedText,
    val multipleFace: LocalizedText,
    val faceCovered: LocalizedText,
    val faceInBoundary: LocalizedText,
    val faceNotFronted: LocalizedText,
    val nfcFalse: LocalizedText,
) {
    companion object {
        /**
         * Each entry gets its own LocalizedText built from two empty strings, rather than sharing
         * one constant.
         */
        val DEFAULT = WordingToasts(
            failed = LocalizedText("", ""),
            success = LocalizedText("", ""),
            noFace = LocalizedText("", ""),
            smallFace = LocalizedText("", ""),
            multipleFace = LocalizedText("", ""),
            faceCovered = LocalizedText("", ""),
            faceInBoundary = LocalizedText("", ""),
            faceNotFronted = LocalizedText("", ""),
            nfcFalse = LocalizedText("", ""),
        )
    }
}
