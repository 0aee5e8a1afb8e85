/*
 * Groups the brightness and face-distance thresholds, timings in seconds, attempt limit and on/off
 * switches for the capture flow, plus nested face-validation, gesture, accelerometer and bypass
 * settings. DEFAULT supplies a complete fallback set.
 */
package id.lanvira.privypassliveness.domain.model

/**
 * Being internal, it is visible only inside this module. As a data class, a variant can be made
 * with DEFAULT.copy(...) by changing only the fields needed.
 */
internal data class BasicSetup(
    val maxDark: Float,
    val maxLight: Float,
    val tooFar: Float,
    val tooClose: Float,
    val firstFaceCaptureSeconds: Float,
    val maxAttempt: Int,
    val mediaRequired: Boolean,
    val isSessionPerStep: Boolean,
    val sessionSeconds: Float,
    val resultScreenSeconds: Float,
    val useNfc: Boolean,
    val sendRasp: Boolean,
    val firstFaceValidation: FaceValidation,
    val secondFaceValidation: FaceValidation,
    val singleShotMode: StepMode,
    val singleShotCaptureSeconds: Float,
    val gestureThreshold: GestureThreshold,
    val accelerometerCheck: AccelerometerCheck,
    val bypassGestureCapture: BypassGestureCapture
) {
    companion object {
        /**
         * The nested settings reuse each type's own DEFAULT, and singleShotMode starts as
         * StepMode.None.
         */
        val DEFAULT = BasicSetup(
            maxDark = 30f,
            maxLight = 90f,
            tooFar = 30f,
            tooClose = 90f,
            firstFaceCaptureSeconds = 2f,
            maxAttempt = 3,
            mediaRequired = false,
            isSessionPerStep = false,
            sessionSeconds = 15f,
            resultScreenSeconds = 3f,
            useNfc = false,
            sendRasp = true,
            firstFaceValidation = FaceValidation.DEFAULT,
            secondFaceValidation = FaceValidation.DEFAULT,
            singleShotMode = StepMode.None,
            singleShotCaptureSeconds = 2f,
            gestureThreshold = GestureThreshold.DEFAULT,
            accelerometerCheck = AccelerometerCheck.DEFAULT,
            bypassGestureCapture = BypassGestureCapture.DEFAULT
        )
    }
}
