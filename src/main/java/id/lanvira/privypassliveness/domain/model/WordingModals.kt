/*
 * Groups the text for nine modal dialogs, each a ModalDescription. They cover camera access,
 * missing faces, session expiry, staying on the page, long waits, question instructions and NFC
 * availability.
 */
package id.lanvira.privypassliveness.domain.model

data class WordingModals(
    val cameraDisabled: ModalDescription,
    val cameraUsedInAnotherApplication: ModalDescription,
    val noFaceDetected: ModalDescription,
    val sessionExpired: ModalDescription,
    val stayOnPage: ModalDescription,
    val longerThanUsual: ModalDescription,
    val questionInstruction: ModalDescription,
    val nfcNotFound: ModalDescription,
    val nfcDisabled: ModalDescription,
) {
    companion object {
        /**
         * All nine fields point at the same ModalDescription.EMPTY value. Real wording comes in by
         * building a new instance or by calling copy on this one.
         */
        val DEFAULT = WordingModals(
            cameraDisabled = ModalDescription.EMPTY,
            cameraUsedInAnotherApplication = ModalDescription.EMPTY,
            noFaceDetected = ModalDescription.EMPTY,
            sessionExpired = ModalDescription.EMPTY,
            stayOnPage = ModalDescription.EMPTY,
            longerThanUsual = ModalDescription.EMPTY,
            questionInstruction = ModalDescription.EMPTY,
            nfcNotFound = ModalDescription.EMPTY,
            nfcDisabled = ModalDescription.EMPTY
        )
    }
}
