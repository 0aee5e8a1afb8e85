package id.lanvira.privypassliveness.core.data.network.response

import id.lanvira.privypassliveness.domain.model.ErrorDescription
import id.lanvira.privypassliveness.domain.model.ToastInfo
import id.lanvira.privypassliveness.domain.model.WordingError
import id.lanvira.privypassliveness.domain.model.WordingToasts
import serialization.ApiField

/**
 * Every field is nullable, so a key absent from the payload becomes null instead of failing
 * deserialization.
 */
data class UISetupResponse(
    @ApiField("application_logo") private val applicationLogo: String?,
    @ApiField("face_detect_shape") private val faceDetectShape: String?,
    @ApiField("instructions_type") private val instructionsType: String?,
    @ApiField("application_default_language") private val defaultLang: String?,
    @ApiField("application_theme") private val applicationTheme: List<ApplicationThemeResponse>?,
    @ApiField("application_wordings") private val applicationWordings: List<ApplicationWording>?,
    @ApiField("application_configs") private val applicationConfigs: List<ApplicationConfigResponse>?,
    @ApiField("application_wording_instructions") private val applicationWordingInstructions: List<ApplicationWordingInstruction>?,
    @ApiField("application_wording_realtime_instructions") private val applicationWordingRealtimeInstructions: List<ApplicationWordingRealtimeInstruction>?,
    @ApiField("application_wording_modal") private val applicationWordingModals: List<ApplicationWordingModal>?,
    @ApiField("application_wording_toast") private val applicationWordingToasts: List<ApplicationWordingToast>?,
    @ApiField("application_wording_error") private val applicationWordingError: List<ApplicationWordingError>?,
    @ApiField("liveness_resource") private val resources: List<LivenessResource>?,
    @ApiField("liveness_footnote") private val footnote: Footnote?,
) {

    data class ApplicationThemeResponse(
        @ApiField("key") private val key: String?,
        @ApiField("value") private val value: String?,
        @ApiField("enabled") private val enabled: Boolean?,
    ) {
        fun getKey() = key
        fun getValue() = value
        /**
         * Returns a nullable Boolean. Callers should compare with == true so that null is treated
         * as disabled, as the lookups below do.
         */
        fun getEnabled() = enabled
    }

    /**
     * Unlike ApplicationThemeResponse, value here is a Boolean rather than a String.
     */
    data class ApplicationConfigResponse(
        @ApiField("key") private val key: String?,
        @ApiField("value") private val value: Boolean?,
        @ApiField("enabled") private val enabled: Boolean?,
    ) {
        fun getKey() = key
        fun getValue() = value
        fun getEnabled() = enabled
    }

    companion object {
        // Uses the first enabled wording for each key, or the default wording when none is found.
        fun toErrorWordings(errorResponses: List<ApplicationWordingError>): WordingError {
            // Filtering before find means a disabled entry with the key never hides a later
            // enabled one. A null enabled flag counts as disabled. Among duplicate enabled keys
            // the first wins, and a null value falls back to the default.
            fun getWording(
                key: String,
                default: ErrorDescription
            ): ErrorDescription = errorResponses
                .filter { it.getEnabled() == true }
                .find { it.getKey() == key }
                ?.getValue()
                ?.toErrorDescription()
                ?: default

            // The key strings must match the server keys exactly, and several differ from the
            // field names. For example, "error.health_check" fills networkRestricted and
            // "error.insufficient_memory" fills outOfStorage. An empty list yields
            // WordingError.DEFAULT for every field.
            return WordingError(
                cameraError = getWording("error.camera_error", WordingError.DEFAULT.cameraError),
                connectionError = getWording("error.connection", WordingError.DEFAULT.connectionError),
                credentialError = getWording("error.credential_error", WordingError.DEFAULT.credentialError),
                networkRestricted = getWording("error.health_check", WordingError.DEFAULT.networkRestricted),
                somethingWentWrong = getWording("error.something_went_wrong", WordingError.DEFAULT.somethingWentWrong),
                maxAttempt = getWording("error.max_attempt", WordingError.DEFAULT.maxAttempt),
                notFound = getWording("error.not_found", WordingError.DEFAULT.notFound),
                badRequest = getWording("error.bad_request", WordingError.DEFAULT.badRequest),
                outOfStorage = getWording("error.insufficient_memory", WordingError.DEFAULT.outOfStorage),
                outOfBalance = getWording("error.out_of_balance", WordingError.DEFAULT.outOfBalance),
                deviceBlackList = getWording("error.device_blacklist", WordingError.DEFAULT.deviceBlackList),
                userBlackList = getWording("error.user_blacklist", WordingError.DEFAULT.userBlackList)
            )
        }

        // Uses the first enabled toast wording for each key, or the default toast when none is found.
        fun toLivenessWordings(toastResponses: List<ApplicationWordingToast>): WordingToasts {
            // Same lookup rules as getWording: enabled == true only, first match wins, and a null
            // value falls back to the default.
            fun getToastWording(
                key: String,
                default: ToastInfo
            ): ToastInfo = toastResponses
                .filter { it.getEnabled() == true }
                .find { it.getKey() == key }
                ?.getValue()
                ?.toModel()
                ?: default

            // "liveness.nfc" fills nfcFalse. Any key missing from the list keeps its
            // WordingToasts.DEFAULT entry.
            return WordingToasts(
                failed = getToastWording("liveness.failed", WordingToasts.DEFAULT.failed),
                success = getToastWording("liveness.success", WordingToasts.DEFAULT.success),
                noFace = getToastWording("liveness.no_face", WordingToasts.DEFAULT.noFace),
                smallFace = getToastWording("liveness.small_face", WordingToasts.DEFAULT.smallFace),
                multipleFace = getToastWording("liveness.multiple_face", WordingToasts.DEFAULT.multipleFace),
                faceCovered = getToastWording("liveness.face_covered", WordingToasts.DEFAULT.faceCovered),
                faceInBoundary = getToastWording("liveness.face_in_boundary", WordingToasts.DEFAULT.faceInBoundary),
                faceNotFronted = getToastWording("liveness.face_not_fronted", WordingToasts.DEFAULT.faceNotFronted),
                nfcFalse = getToastWording("liveness.nfc", WordingToasts.DEFAULT.nfcFalse)
            )
        }
    }
}
