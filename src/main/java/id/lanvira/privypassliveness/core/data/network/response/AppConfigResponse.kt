package id.lanvira.privypassliveness.core.data.network.response

import id.lanvira.privypassliveness.domain.model.IconMode
import id.lanvira.privypassliveness.domain.model.Resource
import id.lanvira.privypassliveness.domain.model.ScreenConfigs
import id.lanvira.privypassliveness.domain.model.ShapeType
import id.lanvira.privypassliveness.domain.model.UISetup
import id.lanvira.privypassliveness.domain.model.Wordings
import id.lanvira.privypassliveness.domain.model.WordingModals
import y8.c_2

data class AppConfigResponse(

	@field:c_2("application_logo")
	val applicationLogo: String? = null,

	@field:c_2("face_detect_shape")
	val faceDetectShape: String? = null,

	@field:c_2("instructions_type")
	val instructionsType: String? = null,

	@field:c_2("application_default_language")
	val applicationDefaultLanguage: String? = null,

	@field:c_2("application_theme")
	val applicationTheme: List<ApplicationThemeResponse>? = null,

	@field:c_2("application_wordings")
	val applicationWordings: List<ApplicationWording>? = null,

	@field:c_2("application_configs")
	val applicationConfigs: List<ApplicationConfigResponse>? = null,

	@field:c_2("application_wording_instructions")
	val applicationWordingInstructions: List<ApplicationWordingInstruction>? = null,

    @field:c_2("application_wording_realtime_instructions")
    val applicationWordingRealtimeInstructions: List<ApplicationWordingRealtimeInstruction>? = null,

	@field:c_2("application_wording_modal")
	val applicationWordingModal: List<ApplicationWordingModal>? = null,

	@field:c_2("application_wording_toast")
	val applicationWordingToast: List<ApplicationWordingToast>? = null,

	@field:c_2("application_wording_error")
	val applicationWordingError: List<ApplicationWordingError>? = null,

	@field:c_2("liveness_resource")
	val livenessResource: List<LivenessResource>? = null,

	@field:c_2("liveness_footnote")
	val footnote: Footnote? = null
) {
    // Only enabled entries are read; anything missing falls back to the defaults.
    fun toDomain(): UISetup = UISetup(
        logo = applicationLogo ?: UISetup.DEFAULT.logo,

        faceDetectShape = ShapeType.values().firstOrNull { shape ->
            shape.value == faceDetectShape
        } ?: UISetup.DEFAULT.faceDetectShape,

        instructionsType = IconMode.values().firstOrNull { mode ->
            mode.value == instructionsType
        } ?: UISetup.DEFAULT.instructionsType,

        defaultLang = applicationDefaultLanguage ?: UISetup.DEFAULT.defaultLang,

        theme = applicationTheme?.buildBrandStyle() ?: UISetup.DEFAULT.theme,

        wordings = applicationWordings
            ?.filter { it.enabled == true }
            ?.let {
                // Lookup is by exact, case-sensitive key, and firstOrNull means the first enabled
                // entry wins when a key repeats. Keys not listed here are ignored. An empty or
                // all-disabled list still builds a Wordings from the per-field Wordings.DEFAULT
                // values. UISetup.DEFAULT.wordings is used only when applicationWordings is null.
                // A matching entry with a null value, or whose toModel() gives null, also falls
                // back to that field's default.
                Wordings(
                    boardingHeading = it.firstOrNull { item ->
                        item.key == "boarding.heading"
                    }?.value?.toModel() ?: Wordings.DEFAULT.boardingHeading,

                    boardingSubheading = it.firstOrNull { item ->
                        item.key == "boarding.subheading"
                    }?.value?.toModel() ?: Wordings.DEFAULT.boardingSubheading,

                    boardingOpenCamera = it.firstOrNull { item ->
                        item.key == "boarding.open_camera"
                    }?.value?.toModel() ?: Wordings.DEFAULT.boardingOpenCamera,

                    cameraOpeningCamera = it.firstOrNull { item ->
                        item.key == "camera.opening_camera"
                    }?.value?.toModel() ?: Wordings.DEFAULT.cameraOpeningCamera,

                    cameraInstruction = it.firstOrNull { item ->
                        item.key == "camera.instruction"
                    }?.value?.toModel() ?: Wordings.DEFAULT.cameraInstruction,

                    cameraStartLiveness = it.firstOrNull { item ->
                        item.key == "camera.start_liveness"
                    }?.value?.toModel() ?: Wordings.DEFAULT.cameraStartLiveness,

                    resultContinue = it.firstOrNull { item ->
                        item.key == "result.continue"
                    }?.value?.toModel() ?: Wordings.DEFAULT.resultContinue,

                    resultRetake = it.firstOrNull { item ->
                        item.key == "result.retake"
                    }?.value?.toModel() ?: Wordings.DEFAULT.resultRetake,

                    nfcScanHeading = it.firstOrNull { item ->
                        item.key == "nfc.scan.heading"
                    }?.value?.toModel() ?: Wordings.DEFAULT.nfcScanHeading,

                    nfcScanSubheading = it.firstOrNull { item ->
                        item.key == "nfc.scan.subheading"
                    }?.value?.toModel() ?: Wordings.DEFAULT.nfcScanSubheading,

                    nfcScanFailedHeading = it.firstOrNull { item ->
                        item.key == "nfc.scan_failed.heading"
                    }?.value?.toModel() ?: Wordings.DEFAULT.nfcScanFailedHeading,

                    nfcScanFailedSubheading = it.firstOrNull { item ->
                        item.key == "nfc.scan_failed.subheading"
                    }?.value?.toModel() ?: Wordings.DEFAULT.nfcScanFailedSubheading,

                    nfcScanFailedButton = it.firstOrNull { item ->
                        item.key == "nfc.scan_failed.button"
                    }?.value?.toModel() ?: Wordings.DEFAULT.nfcScanFailedButton,

                    nfcScanSuccessHeading = it.firstOrNull { item ->
                        item.key == "nfc.scan_success.heading"
                    }?.value?.toModel() ?: Wordings.DEFAULT.nfcScanSuccessHeading,

                    nfcScanSuccessSubheading = it.firstOrNull { item ->
                        item.key == "nfc.scan_success.subheading"
                    }?.value?.toModel() ?: Wordings.DEFAULT.nfcScanSuccessSubheading,

                    nfcScanSuccessButton = it.firstOrNull { item ->
                        item.key == "nfc.scan_success.button"
                    }?.value?.toModel() ?: Wordings.DEFAULT.nfcScanSuccessButton,
                )
            } ?: UISetup.DEFAULT.wordings,

        configs = applicationConfigs
            ?.filter { it.enabled == true }
            ?.let {
                // These literal defaults apply only when the configs list is present but an
                // enabled key is absent. All flags default to true except
                // instructionAnimationDisplay, backgroundBrightDisplay and
                // sessionCountdownDisplay, which default to false. When the list itself is null,
                // UISetup.DEFAULT.configs is used instead, so changing one set of defaults does
                // not change the other. An entry whose enabled flag is null counts as disabled.
                // Its value then falls through to the literal here, not to whatever the server
                // sent.
                ScreenConfigs(
                    boardingDisplay = it.firstOrNull { item ->
                        item.key == "liveness.boarding.display"
                    }?.value ?: true,

                    closeButtonDisplay = it.firstOrNull { item ->
                        item.key == "liveness.close_button.display"
                    }?.value ?: true,

                    navbarDisplay = it.firstOrNull { item ->
                        item.key == "liveness.navbar.display"
                    }?.value ?: true,

                    navbarLogoDisplay = it.firstOrNull { item ->
                        item.key == "liveness.navbar.logo.display"
                    }?.value ?: true,

                    navbarSwitchLanguageDisplay = it.firstOrNull { item ->
                        item.key == "liveness.navbar.switch_language.display"
                    }?.value ?: true,

                    footnoteDisplay = it.firstOrNull { item ->
                        item.key == "liveness.footnote.display"
                    }?.value ?: true,

                    footerDisplay = it.firstOrNull { item ->
                        item.key == "liveness.footer.display"
                    }?.value ?: true,

                    footerPoweredDisplay = it.firstOrNull { item ->
                        item.key == "liveness.footer.powered.display"
                    }?.value ?: true,

                    footerVersionDisplay = it.firstOrNull { item ->
                        item.key == "liveness.footer.version.display"
                    }?.value ?: true,

                    instructionQuestionDisplay = it.firstOrNull { item ->
                        item.key == "liveness.instruction_question.display"
                    }?.value ?: true,

                    instructionAnimationDisplay = it.firstOrNull { item ->
                        item.key == "liveness.instruction_animation.display"
                    }?.value ?: false,

                    backgroundBrightDisplay = it.firstOrNull { item ->
                        item.key == "liveness.background_bright.display"
                    }?.value ?: false,

                    sessionCountdownDisplay = it.firstOrNull { item ->
                        item.key == "liveness.session_countdown.display"
                    }?.value ?: false,

                    resizeFontButtonDisplay = it.firstOrNull { item ->
                        item.key == "liveness.resize_font_button.display"
                    }?.value ?: true,

                    resultScreenSuccessDisplay = it.firstOrNull { item ->
                        item.key == "liveness.result_screen.success.display"
                    }?.value ?: true,

                    resultScreenFailedDisplay = it.firstOrNull { item ->
                        item.key == "liveness.result_screen.failed.display"
                    }?.value ?: true,

                    resultContinueDisplay = it.firstOrNull { item ->
                        item.key == "liveness.result_continue.display"
                    }?.value ?: true,

                    resultRetakeDisplay = it.firstOrNull { item ->
                        item.key == "liveness.result_retake.display"
                    }?.value ?: true,
                )
            } ?: UISetup.DEFAULT.configs,

        wordingInstructions = applicationWordingInstructions
            ?.filter { it.enabled == true }
            ?.mapNotNull { it.value?.toInstruction() }
            ?: UISetup.DEFAULT.wordingInstructions,

        realtimeInstructions = applicationWordingRealtimeInstructions?.mapWordings()
            ?: UISetup.DEFAULT.realtimeInstructions,

        wordingModals = applicationWordingModal
            ?.filter { it.enabled == true }
            ?.let {
                // Same lookup rules as the wordings. Only enabled entries are read, the first
                // match per key wins, and a null value or a null toModalDescription() result keeps
                // that modal's WordingModals.DEFAULT. Modal keys mix prefixed and unprefixed forms
                // ("error.", "liveness_detecting.", none), and each must match the server key
                // exactly.
                WordingModals(
                    errorCameraDisabled = it.firstOrNull { item ->
                        item.key == "error.camera_disabled"
                    }?.value?.toModalDescription() ?: WordingModals.DEFAULT.errorCameraDisabled,

                    errorCameraUsedInAnotherApplication = it.firstOrNull { item ->
                        item.key == "error.camera_used_in_another_application"
                    }?.value?.toModalDescription() ?: WordingModals.DEFAULT.errorCameraUsedInAnotherApplication,

                    noFaceDetected = it.firstOrNull { item ->
                        item.key == "no_face_detected"
                    }?.value?.toModalDescription() ?: WordingModals.DEFAULT.noFaceDetected,

                    sessionExpired = it.firstOrNull { item ->
                        item.key == "session_expired"
                    }?.value?.toModalDescription() ?: WordingModals.DEFAULT.sessionExpired,

                    stayOnPage = it.firstOrNull { item ->
                        item.key == "liveness_detecting.stay_on_page"
                    }?.value?.toModalDescription() ?: WordingModals.DEFAULT.stayOnPage,

                    longerThanUsual = it.firstOrNull { item ->
                        item.key == "liveness_detecting.longer_than_usual"
                    }?.value?.toModalDescription() ?: WordingModals.DEFAULT.longerThanUsual,

                    questionInstruction = it.firstOrNull { item ->
                        item.key == "liveness_detecting.question_instruction"
                    }?.value?.toModalDescription() ?: WordingModals.DEFAULT.questionInstruction,

                    nfcNotFound = it.firstOrNull { item ->
                        item.key == "error.nfc_not_found"
                    }?.value?.toModalDescription() ?: WordingModals.DEFAULT.nfcNotFound,

                    nfcDisabled = it.firstOrNull { item ->
                        item.key == "error.nfc_disabled"
                    }?.value?.toModalDescription() ?: WordingModals.DEFAULT.nfcDisabled,
                )
            } ?: UISetup.DEFAULT.wordingModals,

        wordingToasts = applicationWordingToast?.toLivenessWordings()
            ?: UISetup.DEFAULT.wordingToasts,

        wordingError = applicationWordingError?.toErrorWordings()
            ?: UISetup.DEFAULT.wordingError,

        resource = livenessResource
            ?.filter { it.enabled == true}
            ?.let {
                // Missing resource keys fall back to Resource.EMPTY, not to
                // UISetup.DEFAULT.resource. For example, a list holding only an enabled
                // "boarding.hero_img" gives that hero image and Resource.EMPTY.questionIcon. A
                // null list gives UISetup.DEFAULT.resource for both fields.
                Resource(
                    heroImage = it.firstOrNull { item ->
                        item.key == "boarding.hero_img"
                    }?.value ?: Resource.EMPTY.heroImage,

                    questionIcon = it.firstOrNull { item ->
                        item.key == "camera.question_icon"
                    }?.value ?: Resource.EMPTY.questionIcon
                )
            }
            ?: UISetup.DEFAULT.resource,

        footnote = footnote?.toFootnote() ?: UISetup.DEFAULT.footnote
    )
}
