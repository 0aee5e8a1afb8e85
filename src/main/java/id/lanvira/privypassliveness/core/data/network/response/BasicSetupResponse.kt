package id.lanvira.privypassliveness.core.data.network.response

import com.google.gson.Gson
import id.lanvira.privypassliveness.domain.model.AccelerometerCheck
import id.lanvira.privypassliveness.domain.model.BasicSetup
import id.lanvira.privypassliveness.domain.model.BlinkEyes
import id.lanvira.privypassliveness.domain.model.BypassGestureCapture
import id.lanvira.privypassliveness.domain.model.FaceValidation
import id.lanvira.privypassliveness.domain.model.GestureThreshold
import id.lanvira.privypassliveness.domain.model.StepMode
import com.google.gson.annotations.SerializedName

internal data class BasicSetupResponse(
    @SerializedName("configs")
    private val configs: List<ConfigResponse>,
) {
    /**
     * Because value is declared Any, Gson gives JSON numbers as Double, booleans as Boolean and
     * objects as Map, which is why every lookup casts to one of those. find returns the first
     * entry whose key matches and whose enabled is true, so a later duplicate key is ignored. A
     * disabled entry is treated like a missing one.
     */
    fun toDomain(): BasicSetup {
        // The safe cast turns a non-object value into null, so the brightness setting falls back
        // to its default.
        val maxDarkResponse = try {
            configs.find { it.key == "liveness.brightness" && it.enabled }?.value as? Map<String, Any?>
        } catch (e: Exception) {
            null
        }
        val maxDarkValue = maxDarkResponse?.get("max_dark") as Double?
        val maxLightResponse = try {
            configs.find { it.key == "liveness.brightness" && it.enabled }?.value as? Map<String, Any?>
        } catch (e: Exception) {
            null
        }
        val maxLightValue = maxLightResponse?.get("max_light") as Double?
        val tooCloseResponse = try {
            // The distance entry likewise holds both too_close and too_far in one object, and each
            // falls back to its default independently.
            configs.find { it.key == "liveness.distance" && it.enabled }?.value as? Map<String, Any?>
        } catch (e: Exception) {
            null
        }
        val tooCloseValue = tooCloseResponse?.get("too_close") as Double?
        val tooFarResponse = try {
            configs.find { it.key == "liveness.distance" && it.enabled }?.value as? Map<String, Any?>
        } catch (e: Exception) {
            null
        }
        val tooFarValue = tooFarResponse?.get("too_far") as Double?
        val firstFaceCaptureSeconds = try {
            // Unlike the brightness and distance entries, this value is a bare number, not an
            // object.
            configs.find { it.key == "liveness.delay_face_1" && it.enabled }?.value as? Double
        } catch (e: Exception) {
            null
        }
        val maxAttemptResponse = try {
            // max_attempt arrives as a Double and is later converted with toInt, which truncates,
            // so 3.0 gives 3 and 3.9 also gives 3.
            configs.find { it.key == "liveness.max_attempt_signed_url" && it.enabled }?.value as? Map<String, Any?>
        } catch (e: Exception) {
            null
        }
        val maxAttemptValue = maxAttemptResponse?.get("max_attempt") as Double?
        val mediaRequired = try {
            configs.find { it.key == "liveness.media_required" && it.enabled }?.value as? Boolean
        } catch (e: Exception) {
            null
        }
        val sessionTimeoutResponse = try {
            configs.find { it.key == "liveness.session_timeout" && it.enabled }?.value as? Map<String, Any?>
        } catch (e: Exception) {
            null
        }
        // is_per_step and seconds come from the same session_timeout object, but either may be
        // absent and default on its own.
        val isPerStep = sessionTimeoutResponse?.get("is_per_step") as Boolean?
        val sessionTimeoutSeconds = sessionTimeoutResponse?.get("seconds") as Double?
        val resultScreenSeconds = try {
            configs.find { it.key == "liveness.result_screen_seconds" && it.enabled }?.value as? Double
        } catch (e: Exception) {
            null
        }
        val useNFC = try {
            configs.find { it.key == "liveness.use_nfc" && it.enabled }?.value as? Boolean
        } catch (e: Exception) {
            null
        }
        val firstFaceValidationResponse = try {
            configs.find { it.key == "liveness.first_face_validation" && it.enabled }?.value
                ?.let {
                    // Writes the decoded map back to JSON and parses it into the typed class so
                    // the @SerializedName mappings apply. A shape Gson cannot parse is caught
                    // below and yields null, which selects the default.
                    Gson().fromJson(Gson().toJson(it), ConfigResponse.FaceValidationResponse::class.java)
                }
        } catch (e: Exception) {
            null
        }
        val secondFaceValidationResponse = try {
            configs.find { it.key == "liveness.second_face_validation" && it.enabled }?.value
                ?.let {
                    Gson().fromJson(Gson().toJson(it), ConfigResponse.FaceValidationResponse::class.java)
                }
        } catch (e: Exception) {
            null
        }
        val singleShotResponse = try {
            configs.find { it.key == "liveness.single_shot" && it.enabled }?.value
                ?.let {
                    Gson().fromJson(Gson().toJson(it), ConfigResponse.SingleShotResponse::class.java)
                }
        } catch (e: Exception) {
            null
        }
        val gestureThresholdResponse = try {
            // Only the Android-specific gesture threshold key is read.
            configs.find { it.key == "liveness.gesture_threshold.android" && it.enabled }?.value
                ?.let {
                    Gson().fromJson(Gson().toJson(it), ConfigResponse.GestureThresholdResponse::class.java)
                }
        } catch (e: Exception) {
            null
        }
        val accelerometerCheckResponse = try {
            configs.find { it.key == "liveness.accelerometer_check" && it.enabled }?.value
                ?.let {
                    // The same JSON round-trip applies here. Integer fields still parse when the
                    // map holds values such as 50.0, because the number is whole.
                    Gson().fromJson(
                        Gson().toJson(it),
                        ConfigResponse.AccelerometerCheckResponse::class.java
                    )
                }
        } catch (e: Exception) {
            null
        }
        // Only the entry's enabled flag is used here and its value is ignored. A missing entry
        // gives null, which falls back to BasicSetup.DEFAULT.sendRasp.
        val isRaspEnabled = configs.find { it.key == "liveness.rasp" }?.enabled
        val bypassResponse = try {
            configs.find { it.key == "liveness.bypass_gesture_capture" && it.enabled }?.value
                ?.let {
                    Gson().fromJson(
                        Gson().toJson(it),
                        ConfigResponse.BypassGestureCaptureResponse::class.java
                    )
                }
        } catch (e: Exception) {
            null
        }

        // Kotlin's nullable String.equals returns false for a null receiver, so a missing entry or
        // option falls through to the default. Matching ignores case, so "TWO_STEP" also selects
        // TwoStep.
        val stepMode = when {
            singleShotResponse?.option.equals(
                "one_step_only",
                ignoreCase = true
            ) -> StepMode.OneStep

            singleShotResponse?.option.equals("two_step", ignoreCase = true) -> StepMode.TwoStep
            else -> null
        } ?: BasicSetup.DEFAULT.singleShotMode

        // Falls back to the default bypass when the entry is missing or disabled. The onSecond
        // value from this result is kept even when useBypass is overridden below.
        val bypass = bypassResponse?.toDomain() ?: BasicSetup.DEFAULT.bypassGestureCapture
        // The one-step mode always disables the bypass, whatever the server sent. Any other mode
        // keeps the server's or default flag.
        val useBypass = when (stepMode) {
            StepMode.OneStep -> false
            else -> bypass.useBypass
        }

        // Server numbers are Doubles, so each is narrowed to Float, or to Int for maxAttempt,
        // before being stored.
        return BasicSetup(
            maxDark = maxDarkValue?.toFloat() ?: BasicSetup.DEFAULT.maxDark,
            maxLight = maxLightValue?.toFloat() ?: BasicSetup.DEFAULT.maxLight,
            tooFar = tooFarValue?.toFloat() ?: BasicSetup.DEFAULT.tooFar,
            tooClose = tooCloseValue?.toFloat() ?: BasicSetup.DEFAULT.tooClose,
            firstFaceCaptureSeconds = firstFaceCaptureSeconds?.toFloat()
                ?: BasicSetup.DEFAULT.firstFaceCaptureSeconds,
            maxAttempt = maxAttemptValue?.toInt() ?: BasicSetup.DEFAULT.maxAttempt,
            mediaRequired = mediaRequired ?: BasicSetup.DEFAULT.mediaRequired,
            isSessionPerStep = isPerStep ?: BasicSetup.DEFAULT.isSessionPerStep,
            sessionSeconds = sessionTimeoutSeconds?.toFloat() ?: BasicSetup.DEFAULT.sessionSeconds,
            resultScreenSeconds = resultScreenSeconds?.toFloat()
                ?: BasicSetup.DEFAULT.resultScreenSeconds,
            useNfc = useNFC ?: BasicSetup.DEFAULT.useNfc,
            sendRasp = isRaspEnabled ?: BasicSetup.DEFAULT.sendRasp,
            firstFaceValidation = firstFaceValidationResponse?.toDomain()
                ?: BasicSetup.DEFAULT.firstFaceValidation,
            secondFaceValidation = secondFaceValidationResponse?.toDomain()
                ?: BasicSetup.DEFAULT.secondFaceValidation,
            singleShotMode = stepMode,
            singleShotCaptureSeconds = singleShotResponse?.progressDelay?.toFloat()
                ?: BasicSetup.DEFAULT.singleShotCaptureSeconds,
            gestureThreshold = gestureThresholdResponse?.toDomain()
                ?: BasicSetup.DEFAULT.gestureThreshold,
            accelerometerCheck = accelerometerCheckResponse?.toDomain()
                ?: BasicSetup.DEFAULT.accelerometerCheck,
            bypassGestureCapture = BypassGestureCapture(
                useBypass,
                bypass.onSecond,
            ),
        )
    }

    /**
     * Raw server entry: enabled decides whether most settings are read at all, and value may be a
     * number, boolean, string or object.
     */
    internal data class ConfigResponse(
        @SerializedName("key")
        val key: String,
        @SerializedName("value")
        val value: Any,
        @SerializedName("enabled")
        val enabled: Boolean,
    ) {
        /**
         * A flag the server leaves out defaults to true, so that validation stays on unless it is
         * explicitly switched off.
         */
        data class FaceValidationResponse(
            @SerializedName("brightness")
            val brightness: Boolean?,
            @SerializedName("device_tilt")
            val deviceTilt: Boolean?,
            @SerializedName("distance")
            val distance: Boolean?,
            @SerializedName("face_in_circle")
            val faceInCircle: Boolean?,
            @SerializedName("multiple_face")
            val multipleFace: Boolean?,
            @SerializedName("no_face")
            val noFace: Boolean?,
        ) {
            fun toDomain(): FaceValidation {
                return FaceValidation(
                    brightness ?: true,
                    deviceTilt ?: true,
                    distance ?: true,
                    faceInCircle ?: true,
                    multipleFace ?: true,
                    noFace ?: true,
                )
            }
        }

        /**
         * option is matched against "one_step_only" and "two_step"; progress_delay becomes
         * singleShotCaptureSeconds.
         */
        data class SingleShotResponse(
            @SerializedName("option")
            val option: String?,
            @SerializedName("progress_delay")
            val progressDelay: Double?,
        )

        /**
         * Fields are typed Float, so Gson reads these numbers as Float directly, not as Double.
         */
        data class GestureThresholdResponse(
            @SerializedName("smile")
            val smile: Float?,
            @SerializedName("blink_eyes")
            val blinkEyes: BlinkEyesResponse?,
            @SerializedName("open_mouth")
            val openMouth: Float?,
            @SerializedName("nod_twice")
            val nodTwice: Float?,
            @SerializedName("turn_right")
            val turnRight: Float?,
            @SerializedName("turn_left")
            val turnLeft: Float?,
            @SerializedName("turn_right_30_degree")
            val turnRight30Degree: Float?,
            @SerializedName("turn_left_30_degree")
            val turnLeft30Degree: Float?,
            @SerializedName("turn_right_or_left")
            val turnRightOrLeft: Float?,
        ) {
            data class BlinkEyesResponse(
                @SerializedName("open_eyes")
                val openEyes: Float?,
                @SerializedName("close_eyes")
                val closeEyes: Float?,
            ) {
                /**
                 * These fallbacks apply only when a blink_eyes object is present but lacks a
                 * field. A missing object uses GestureThreshold.DEFAULT.blinkEyes instead.
                 */
                fun toDomain() = BlinkEyes(
                    openEyes ?: 60f,
                    closeEyes ?: 40f,
                )
            }

            /**
             * Each gesture falls back separately, so a payload with only {"smile": 70} keeps every
             * other default threshold.
             */
            fun toDomain() = GestureThreshold(
                smile = smile ?: GestureThreshold.DEFAULT.smile,
                blinkEyes = blinkEyes?.toDomain() ?: GestureThreshold.DEFAULT.blinkEyes,
                openMouth = openMouth ?: GestureThreshold.DEFAULT.openMouth,
                nodTwice = nodTwice ?: GestureThreshold.DEFAULT.nodTwice,
                turnRight = turnRight ?: GestureThreshold.DEFAULT.turnRight,
                turnLeft = turnLeft ?: GestureThreshold.DEFAULT.turnLeft,
                turnRight30Degree = turnRight30Degree ?: GestureThreshold.DEFAULT.turnRight30Degree,
                turnLeft30Degree = turnLeft30Degree ?: GestureThreshold.DEFAULT.turnLeft30Degree,
                turnRightOrLeft = turnRightOrLeft ?: GestureThreshold.DEFAULT.turnRightOrLeft,
            )
        }

        data class AccelerometerCheckResponse(
            @SerializedName("must_check")
            val mustCheck: Boolean?,
            @SerializedName("sample_size")
            val sampleSize: Int?,
            @SerializedName("threshold")
            val threshold: Int?,
        ) {
            /**
             * Arguments are positional; a missing field yields mustCheck false, sampleSize 50 and
             * threshold 11.
             */
            fun toDomain(): AccelerometerCheck {
                return AccelerometerCheck(
                    mustCheck ?: false,
                    sampleSize ?: 50,
                    threshold ?: 11,
                )
            }
        }

        data class BypassGestureCaptureResponse(
            @SerializedName("on_second")
            val onSecond: Float?,
            @SerializedName("use_bypass")
            val useBypass: Boolean?,
        ) {
            fun toDomain(): BypassGestureCapture = BypassGestureCapture(
                useBypass ?: false,
                onSecond ?: 5f,
            )
        }
    }
}
