package id.lanvira.privypassliveness.core.data.network.response

import com.google.gson.annotations.SerializedName
import id.lanvira.privypassliveness.domain.model.ErrorDescription
import id.lanvira.privypassliveness.domain.model.Footnote
import id.lanvira.privypassliveness.domain.model.IconMode
import id.lanvira.privypassliveness.domain.model.Link
import id.lanvira.privypassliveness.domain.model.LocalizedText
import id.lanvira.privypassliveness.domain.model.ModalDescription
import id.lanvira.privypassliveness.domain.model.PlaceholderFactory
import id.lanvira.privypassliveness.domain.model.RealtimeInstructions
import id.lanvira.privypassliveness.domain.model.Resource
import id.lanvira.privypassliveness.domain.model.ScreenConfigs
import id.lanvira.privypassliveness.domain.model.ShapeType
import id.lanvira.privypassliveness.domain.model.Theme
import id.lanvira.privypassliveness.domain.model.UISetup
import id.lanvira.privypassliveness.domain.model.Url
import id.lanvira.privypassliveness.domain.model.WordingError
import id.lanvira.privypassliveness.domain.model.WordingInstruction
import id.lanvira.privypassliveness.domain.model.WordingModals
import id.lanvira.privypassliveness.domain.model.WordingToasts
import id.lanvira.privypassliveness.domain.model.Wordings

data class AppConfigResponse(

	@field:SerializedName("application_logo")
	val applicationLogo: String? = null,

	@field:SerializedName("face_detect_shape")
	val faceDetectShape: String? = null,

	@field:SerializedName("instructions_type")
	val instructionsType: String? = null,

	@field:SerializedName("application_default_language")
	val applicationDefaultLanguage: String? = null,

	@field:SerializedName("application_theme")
	val applicationTheme: List<ApplicationThemeResponse>? = null,

	@field:SerializedName("application_wordings")
	val applicationWordings: List<ApplicationWordingResponse>? = null,

	@field:SerializedName("application_configs")
	val applicationConfigs: List<ApplicationConfigResponse>? = null,

	@field:SerializedName("application_wording_instructions")
	val applicationWordingInstructions: List<ApplicationWordingInstruction>? = null,

    @field:SerializedName("application_wording_realtime_instructions")
    val applicationWordingRealtimeInstructions: List<WordingRealtimeInstructionResponse>? = null,

	@field:SerializedName("application_wording_modal")
	val applicationWordingModal: List<ApplicationWordingModal>? = null,

	@field:SerializedName("application_wording_toast")
	val applicationWordingToast: List<ApplicationWordingToast>? = null,

	@field:SerializedName("application_wording_error")
	val applicationWordingError: List<ApplicationWordingError>? = null,

	@field:SerializedName("liveness_resource")
	val livenessResource: List<LivenessResource>? = null,

	@field:SerializedName("liveness_footnote")
	val footnote: FootnoteResponse? = null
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

        theme = applicationTheme?.toTheme() ?: UISetup.DEFAULT.theme,

        wordings = applicationWordings
            ?.filter { it.enabled == true }
            ?.let {
                // Reached only when application_wordings is present, so UISetup.DEFAULT.wordings
                // applies only when the whole array is absent. An empty or fully disabled list
                // still builds a Wordings here, with every field taken from Wordings.DEFAULT. Each
                // field uses the first enabled entry with its key, and an entry whose value is
                // null also falls back. Example: [result.retake disabled, result.retake enabled]
                // keeps only the second entry after filtering, so that entry's text is used.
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
                // The arguments are positional, so their order must follow the ScreenConfigs
                // constructor; a key inserted in the wrong place would shift every later flag. Of
                // the 18 flags, 15 default to true and 3 default to false: instruction animation,
                // bright background and session countdown. A disabled entry is filtered out and
                // therefore yields the default, not false. To hide the navbar, for example, the
                // payload needs an enabled liveness.navbar.display entry with value false. An
                // enabled entry with a null value also yields the default.
                ScreenConfigs(
                    it.firstOrNull { item ->
                        item.key == "liveness.boarding.display"
                    }?.value ?: true,

                    it.firstOrNull { item ->
                        item.key == "liveness.close_button.display"
                    }?.value ?: true,

                    it.firstOrNull { item ->
                        item.key == "liveness.navbar.display"
                    }?.value ?: true,

                    it.firstOrNull { item ->
                        item.key == "liveness.navbar.logo.display"
                    }?.value ?: true,

                    it.firstOrNull { item ->
                        item.key == "liveness.navbar.switch_language.display"
                    }?.value ?: true,

                    it.firstOrNull { item ->
                        item.key == "liveness.footnote.display"
                    }?.value ?: true,

                    it.firstOrNull { item ->
                        item.key == "liveness.footer.display"
                    }?.value ?: true,

                    it.firstOrNull { item ->
                        item.key == "liveness.footer.powered.display"
                    }?.value ?: true,

                    it.firstOrNull { item ->
                        item.key == "liveness.footer.version.display"
                    }?.value ?: true,

                    it.firstOrNull { item ->
                        item.key == "liveness.instruction_question.display"
                    }?.value ?: true,

                    it.firstOrNull { item ->
                        item.key == "liveness.instruction_animation.display"
                    }?.value ?: false,

                    it.firstOrNull { item ->
                        item.key == "liveness.background_bright.display"
                    }?.value ?: false,

                    it.firstOrNull { item ->
                        item.key == "liveness.session_countdown.display"
                    }?.value ?: false,

                    it.firstOrNull { item ->
                        item.key == "liveness.resize_font_button.display"
                    }?.value ?: true,

                    it.firstOrNull { item ->
                        item.key == "liveness.result_screen.success.display"
                    }?.value ?: true,

                    it.firstOrNull { item ->
                        item.key == "liveness.result_screen.failed.display"
                    }?.value ?: true,

                    it.firstOrNull { item ->
                        item.key == "liveness.result_continue.display"
                    }?.value ?: true,

                    it.firstOrNull { item ->
                        item.key == "liveness.result_retake.display"
                    }?.value ?: true,
                )
            } ?: UISetup.DEFAULT.configs,

        wordingInstructions = applicationWordingInstructions
            ?.filter { it.enabled == true }
            ?.mapNotNull { it.value?.toInstruction() }
            ?: UISetup.DEFAULT.wordingInstructions,

        realtimeInstructions = applicationWordingRealtimeInstructions?.toRealtimeInstructions()
            ?: UISetup.DEFAULT.realtimeInstructions,

        wordingModals = applicationWordingModal
            ?.filter { it.enabled == true }
            ?.let {
                // Uses the same lookup as Wordings: the first enabled entry for each key, with any
                // missing or null-valued modal replaced by its WordingModals.DEFAULT field. Keys
                // must match exactly as written here, including those without an error. prefix,
                // such as no_face_detected and session_expired.
                WordingModals(
                    cameraDisabled = it.firstOrNull { item ->
                        item.key == "error.camera_disabled"
                    }?.value?.toModalDescription() ?: WordingModals.DEFAULT.cameraDisabled,

                    cameraUsedInAnotherApplication = it.firstOrNull { item ->
                        item.key == "error.camera_used_in_another_application"
                    }?.value?.toModalDescription() ?: WordingModals.DEFAULT.cameraUsedInAnotherApplication,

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

        wordingToasts = applicationWordingToast?.toWordingToasts()
            ?: UISetup.DEFAULT.wordingToasts,

        wordingError = applicationWordingError?.toErrorWordings()
            ?: UISetup.DEFAULT.wordingError,

        resource = livenessResource
            ?.filter { it.enabled == true}
            ?.let {
                // Each image value is passed through as the raw string from the payload. A missing
                // key takes its Resource.EMPTY field, while the whole UISetup.DEFAULT.resource
                // applies only when liveness_resource is absent. An empty list therefore gives a
                // Resource made entirely of EMPTY fields.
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

    // Footnote section made of a list of links and one wording. The fields are private and Gson
    // writes them by reflection, so toFootnote is the only way other code reads them. The
    // hand-written equals and hashCode treat two instances as equal when both fields are equal.
    class FootnoteResponse {

        // Null when the link key is absent. An empty JSON array stays an empty list and yields a
        // Footnote with no links.
        @SerializedName("link")
        private var link: List<LinkResponse>? = null

        @SerializedName("wording")
        private var wording: DescriptionResponse? = null

        /**
         * Missing data never throws here: a null link list becomes an empty list, each link is
         * built by toLink, and a null wording becomes a LocalizedText with two empty strings. Note
         * that the wording fallback is built inline, while the other converters take theirs from
         * an EMPTY instance.
         */
        fun toFootnote(): Footnote = Footnote(
            link = link?.map { it.toLink() } ?: listOf(),
            wording = wording?.toModel() ?: LocalizedText("", "")
        )

        // Compares field by field, so whether two parsed footnotes are equal also depends on how
        // LinkResponse and DescriptionResponse define equals.
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is FootnoteResponse) return false

            if (link != other.link) return false
            if (wording != other.wording) return false

            return true
        }

        // Combines the fields with a multiplier of 31 and counts null as 0. With both fields null
        // the result is 0; with only wording set it is that wording's hash code, since 31 times 0
        // adds nothing.
        override fun hashCode(): Int {
            var result = link?.hashCode() ?: 0
            result = 31 * result + (wording?.hashCode() ?: 0)
            return result
        }

        // Printing a list calls each element's toString, so the links appear in the
        // LinkResponse(url=..., wording=...) form.
        override fun toString(): String {
            return "FootnoteResponse(link=$link, wording=$wording)"
        }

        // One footnote link, made of a URL with one string per language and its display wording,
        // converted by toLink.
        class LinkResponse {

            /**
             * Null when the url object is missing. toLink then uses Link.EMPTY.url as a whole
             * instead of building a Url from empty parts.
             */
            @SerializedName("url")
            private var url: UrlResponse? = null

            @SerializedName("wording")
            private var wording: DescriptionResponse? = null

            /**
             * URL strings per language, read from the JSON keys en and id.
             */
            class UrlResponse {

                @SerializedName("en")
                private var english: String? = null

                @SerializedName("id")
                private var indonesian: String? = null

                /**
                 * Each language falls back on its own, so a payload with only en set yields that
                 * URL together with Url.EMPTY.id.
                 */
                fun toUrl(): Url = Url(
                    en = english ?: Url.EMPTY.en,
                    id = indonesian ?: Url.EMPTY.id
                )

                /**
                 * Compares both language strings, so two instances are equal only when en and id
                 * both match, nulls included.
                 */
                override fun equals(other: Any?): Boolean {
                    if (this === other) return true
                    if (other !is UrlResponse) return false

                    if (english != other.english) return false
                    if (indonesian != other.indonesian) return false

                    return true
                }

                /**
                 * Example: english null and indonesian with hash h gives 0, then 31 * 0 + h, which
                 * is h.
                 */
                override fun hashCode(): Int {
                    var result = english?.hashCode() ?: 0
                    result = 31 * result + (indonesian?.hashCode() ?: 0)
                    return result
                }

                /**
                 * Prints the JSON key names en and id instead of the property names english and
                 * indonesian.
                 */
                override fun toString(): String {
                    return "UrlResponse(en=$english, id=$indonesian)"
                }
            }

            /**
             * Each part falls back separately to Link.EMPTY, so a link that has a url but no
             * wording still converts.
             */
            fun toLink(): Link = Link(
                url = url?.toUrl() ?: Link.EMPTY.url,
                wording = wording?.toModel() ?: Link.EMPTY.wording
            )

            /**
             * Compares url with UrlResponse.equals, which compares the two language strings, and
             * compares wording with DescriptionResponse's own equals.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is LinkResponse) return false

                if (url != other.url) return false
                if (wording != other.wording) return false

                return true
            }

            /**
             * Uses the same combination as the other hand-written hashCode methods, built from the
             * same two fields that equals compares, so equal links hash alike.
             */
            override fun hashCode(): Int {
                var result = url?.hashCode() ?: 0
                result = 31 * result + (wording?.hashCode() ?: 0)
                return result
            }

            override fun toString(): String {
                return "LinkResponse(url=$url, wording=$wording)"
            }
        }
    }

    class ApplicationWordingResponse {

        @SerializedName("key")
        var key: String? = null
            private set

        @SerializedName("value")
        var value: DescriptionResponse? = null
            private set

        @SerializedName("enabled")
        var enabled: Boolean? = null
            private set

        /**
         * Compares all three fields, so two entries that differ only in enabled are not equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ApplicationWordingResponse) return false

            if (key != other.key) return false
            if (value != other.value) return false
            if (enabled != other.enabled) return false

            return true
        }

        /**
         * Example: key null, value null and enabled true give 0, then 31 * 0 + 0 = 0, then 31 * 0
         * + 1231 = 1231, using the JVM hash code of true.
         */
        override fun hashCode(): Int {
            var result = key?.hashCode() ?: 0
            result = 31 * result + (value?.hashCode() ?: 0)
            result = 31 * result + (enabled?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "ApplicationWordingResponse(key=$key, value=$value, enabled=$enabled)"
        }
    }

    // Entry of application_wording_realtime_instructions. It has the same shape as
    // ApplicationWordingResponse and is read by toRealtimeInstructions in the companion.
    class WordingRealtimeInstructionResponse {

        @SerializedName("key")
        var key: String? = null
            private set

        @SerializedName("value")
        var value: DescriptionResponse? = null
            private set

        @SerializedName("enabled")
        var enabled: Boolean? = null
            private set

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is WordingRealtimeInstructionResponse) return false

            if (key != other.key) return false
            if (value != other.value) return false
            if (enabled != other.enabled) return false

            return true
        }

        /**
         * Built from the same three fields that equals compares, so equal entries always give
         * equal hashes.
         */
        override fun hashCode(): Int {
            var result = key?.hashCode() ?: 0
            result = 31 * result + (value?.hashCode() ?: 0)
            result = 31 * result + (enabled?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "WordingRealtimeInstructionResponse(key=$key, value=$value, enabled=$enabled)"
        }
    }

    // Entry of application_wording_toast. toWordingToasts filters these entries on enabled and
    // converts value to LocalizedText.
    class ApplicationWordingToast {

        @SerializedName("key")
        var key: String? = null
            private set

        @SerializedName("value")
        var value: DescriptionResponse? = null
            private set

        @SerializedName("enabled")
        var enabled: Boolean? = null
            private set

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ApplicationWordingToast) return false

            if (key != other.key) return false
            if (value != other.value) return false
            if (enabled != other.enabled) return false

            return true
        }

        override fun hashCode(): Int {
            var result = key?.hashCode() ?: 0
            result = 31 * result + (value?.hashCode() ?: 0)
            result = 31 * result + (enabled?.hashCode() ?: 0)
            return result
        }

        /**
         * Output labels this class WordingToastResponse instead of its own name, so logs show that
         * label.
         */
        override fun toString(): String {
            return "WordingToastResponse(key=$key, value=$value, enabled=$enabled)"
        }
    }

    class ApplicationWordingInstruction {

        /**
         * Still part of equals, hashCode and toString even though no conversion reads it.
         */
        @SerializedName("key")
        private var key: String? = null

        @SerializedName("value")
        var value: InstructionResponse? = null
            private set

        @SerializedName("enabled")
        var enabled: Boolean? = null
            private set

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ApplicationWordingInstruction) return false

            if (key != other.key) return false
            if (value != other.value) return false
            if (enabled != other.enabled) return false

            return true
        }

        override fun hashCode(): Int {
            var result = key?.hashCode() ?: 0
            result = 31 * result + (value?.hashCode() ?: 0)
            result = 31 * result + (enabled?.hashCode() ?: 0)
            return result
        }

        /**
         * Logged as WordingInstructionResponse, not as the class name.
         */
        override fun toString(): String {
            return "WordingInstructionResponse(key=$key, value=$value, enabled=$enabled)"
        }

        /**
         * Content of one instruction card: a text plus icon and img strings, which pass through
         * unchanged.
         */
        class InstructionResponse {

            @SerializedName("description")
            private var description: DescriptionResponse? = null

            @SerializedName("icon")
            private var icon: String? = null

            @SerializedName("img")
            private var img: String? = null

            /**
             * Each part falls back separately to WordingInstruction.EMPTY, so an instruction
             * object that has only an icon still yields a full WordingInstruction.
             */
            fun toInstruction(): WordingInstruction = WordingInstruction(
                description = description?.toModel() ?: WordingInstruction.EMPTY.description,
                icon = icon ?: WordingInstruction.EMPTY.icon,
                img = img ?: WordingInstruction.EMPTY.img
            )

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is InstructionResponse) return false

                if (description != other.description) return false
                if (icon != other.icon) return false
                if (img != other.img) return false

                return true
            }

            /**
             * With description and icon null and img hash i, the result is 0, then 0, then i.
             */
            override fun hashCode(): Int {
                var result = description?.hashCode() ?: 0
                result = 31 * result + (icon?.hashCode() ?: 0)
                result = 31 * result + (img?.hashCode() ?: 0)
                return result
            }

            override fun toString(): String {
                return "InstructionResponse(description=$description, icon=$icon, img=$img)"
            }
        }
    }

    // Entry of application_wording_modal. Its value is a nested object with title, description and
    // button instead of a single text.
    class ApplicationWordingModal {

        @SerializedName("key")
        var key: String? = null
            private set

        @SerializedName("value")
        var value: ModalDescriptionResponse? = null
            private set

        @SerializedName("enabled")
        var enabled: Boolean? = null
            private set

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ApplicationWordingModal) return false

            if (key != other.key) return false
            if (value != other.value) return false
            if (enabled != other.enabled) return false

            return true
        }

        /**
         * Key hash k with the other two fields null gives k, then 31k, then 961k, wrapping on Int
         * overflow.
         */
        override fun hashCode(): Int {
            var result = key?.hashCode() ?: 0
            result = 31 * result + (value?.hashCode() ?: 0)
            result = 31 * result + (enabled?.hashCode() ?: 0)
            return result
        }

        /**
         * Logged as WordingModalResponse.
         */
        override fun toString(): String {
            return "WordingModalResponse(key=$key, value=$value, enabled=$enabled)"
        }

        /**
         * The three texts of one modal. All fields are private and are read only through
         * toModalDescription.
         */
        class ModalDescriptionResponse {

            @SerializedName("title")
            private var title: DescriptionResponse? = null

            @SerializedName("description")
            private var description: DescriptionResponse? = null

            @SerializedName("button")
            private var button: DescriptionResponse? = null

            /**
             * Each of the three parts falls back on its own to ModalDescription.EMPTY, so a modal
             * that lacks only its button keeps its title and description.
             */
            fun toModalDescription(): ModalDescription = ModalDescription(
                title = title?.toModel() ?: ModalDescription.EMPTY.title,
                description = description?.toModel() ?: ModalDescription.EMPTY.description,
                button = button?.toModel() ?: ModalDescription.EMPTY.button
            )

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is ModalDescriptionResponse) return false

                if (title != other.title) return false
                if (description != other.description) return false
                if (button != other.button) return false

                return true
            }

            override fun hashCode(): Int {
                var result = title?.hashCode() ?: 0
                result = 31 * result + (description?.hashCode() ?: 0)
                result = 31 * result + (button?.hashCode() ?: 0)
                return result
            }

            override fun toString(): String {
                return "ModalDescriptionResponse(title=$title, description=$description, button=$button)"
            }
        }
    }

    // Entry of application_wording_error, read by toErrorWordings. Its value has the same
    // three-part shape as a modal but converts to ErrorDescription.
    class ApplicationWordingError {

        @SerializedName("key")
        var key: String? = null
            private set

        @SerializedName("value")
        var value: ErrorDescriptionResponse? = null
            private set

        @SerializedName("enabled")
        var enabled: Boolean? = null
            private set

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ApplicationWordingError) return false

            if (key != other.key) return false
            if (value != other.value) return false
            if (enabled != other.enabled) return false

            return true
        }

        override fun hashCode(): Int {
            var result = key?.hashCode() ?: 0
            result = 31 * result + (value?.hashCode() ?: 0)
            result = 31 * result + (enabled?.hashCode() ?: 0)
            return result
        }

        /**
         * Logged as WordingErrorResponse.
         */
        override fun toString(): String {
            return "WordingErrorResponse(key=$key, value=$value, enabled=$enabled)"
        }

        /**
         * Has the same fields and per-part fallbacks as ModalDescriptionResponse, but builds an
         * ErrorDescription with ErrorDescription.EMPTY parts.
         */
        class ErrorDescriptionResponse {

            @SerializedName("title")
            private var title: DescriptionResponse? = null

            @SerializedName("description")
            private var description: DescriptionResponse? = null

            @SerializedName("button")
            private var button: DescriptionResponse? = null

            fun toErrorDescription(): ErrorDescription = ErrorDescription(
                title = title?.toModel() ?: ErrorDescription.EMPTY.title,
                description = description?.toModel() ?: ErrorDescription.EMPTY.description,
                button = button?.toModel() ?: ErrorDescription.EMPTY.button
            )

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is ErrorDescriptionResponse) return false

                if (title != other.title) return false
                if (description != other.description) return false
                if (button != other.button) return false

                return true
            }

            /**
             * Example: title and description null and button hash b give 0, then 0, then b.
             */
            override fun hashCode(): Int {
                var result = title?.hashCode() ?: 0
                result = 31 * result + (description?.hashCode() ?: 0)
                result = 31 * result + (button?.hashCode() ?: 0)
                return result
            }

            override fun toString(): String {
                return "ErrorDescriptionResponse(title=$title, description=$description, button=$button)"
            }
        }
    }

    class LivenessResource {

        @SerializedName("key")
        var key: String? = null
            private set

        @SerializedName("value")
        var value: String? = null
            private set

        @SerializedName("enabled")
        var enabled: Boolean? = null
            private set

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is LivenessResource) return false

            if (key != other.key) return false
            if (value != other.value) return false
            if (enabled != other.enabled) return false

            return true
        }

        override fun hashCode(): Int {
            var result = key?.hashCode() ?: 0
            result = 31 * result + (value?.hashCode() ?: 0)
            result = 31 * result + (enabled?.hashCode() ?: 0)
            return result
        }

        /**
         * Logged as ResourceResponse.
         */
        override fun toString(): String {
            return "ResourceResponse(key=$key, value=$value, enabled=$enabled)"
        }
    }

    // Theme entry. As a data class, its equals, hashCode and toString are generated from the three
    // constructor fields instead of written by hand. toTheme copies value unchanged into Theme.
    data class ApplicationThemeResponse(
        @SerializedName("key") val key: String?,
        @SerializedName("value") val value: String?,
        @SerializedName("enabled") val enabled: Boolean?,
    )

    data class ApplicationConfigResponse(
        @SerializedName("key") val key: String?,
        @SerializedName("value") val value: Boolean?,
        @SerializedName("enabled") val enabled: Boolean?,
    )

    companion object {
        // Uses the first enabled wording for each key; a missing key falls back to the placeholder wording.
        fun List<WordingRealtimeInstructionResponse>.toRealtimeInstructions(): RealtimeInstructions {
            // Filtering once here means each find below sees only enabled entries. find returns
            // the first match, so among duplicate enabled keys the earliest one wins.
            val activeWordings = filter { it.enabled == true }

            // Each fallback calls PlaceholderFactory.createPlaceholder() again, so an empty list
            // runs the factory 18 times, once per field.
            val tooDark = activeWordings.find { it.key == "wording.too_dark" }?.value?.toModel()
                ?: PlaceholderFactory.createPlaceholder().tooDark

            val tooBright = activeWordings.find { it.key == "wording.too_bright" }?.value?.toModel()
                ?: PlaceholderFactory.createPlaceholder().tooBright

            val blinkEye = activeWordings.find { it.key == "wording.blink_eye" }?.value?.toModel()
                ?: PlaceholderFactory.createPlaceholder().blinkEye

            val facingForward =
                activeWordings.find { it.key == "wording.facing_forward" }?.value?.toModel()
                    ?: PlaceholderFactory.createPlaceholder().facingForward

            val holdStill = activeWordings.find { it.key == "wording.hold_still" }?.value?.toModel()
                ?: PlaceholderFactory.createPlaceholder().holdStill

            // Key and property names differ here: wording.face_in_circle fills faceInsideCircle.
            val insideCircle =
                activeWordings.find { it.key == "wording.face_in_circle" }?.value?.toModel()
                    ?: PlaceholderFactory.createPlaceholder().faceInsideCircle

            // wording.face_undetected fills faceUndetected, held in the local noFaces.
            val noFaces = activeWordings.find { it.key == "wording.face_undetected" }?.value?.toModel()
                ?: PlaceholderFactory.createPlaceholder().faceUndetected

            val tooClose = activeWordings.find { it.key == "wording.face_too_close" }?.value?.toModel()
                ?: PlaceholderFactory.createPlaceholder().faceTooClose

            val tooFar = activeWordings.find { it.key == "wording.face_too_far" }?.value?.toModel()
                ?: PlaceholderFactory.createPlaceholder().faceTooFar

            val nodTwice = activeWordings.find { it.key == "wording.nod_twice" }?.value?.toModel()
                ?: PlaceholderFactory.createPlaceholder().nodTwice

            val onlyOneFace =
                activeWordings.find { it.key == "wording.only_one_face" }?.value?.toModel()
                    ?: PlaceholderFactory.createPlaceholder().onlyOneFace

            val openMouth = activeWordings.find { it.key == "wording.open_mouth" }?.value?.toModel()
                ?: PlaceholderFactory.createPlaceholder().openMouth

            val smile = activeWordings.find { it.key == "wording.smile" }?.value?.toModel()
                ?: PlaceholderFactory.createPlaceholder().smile

            val turnLeft = activeWordings.find { it.key == "wording.turn_left" }?.value?.toModel()
                ?: PlaceholderFactory.createPlaceholder().turnLeft

            val turnLeft30Degree =
                activeWordings.find { it.key == "wording.turn_left_30_degree" }?.value?.toModel()
                    ?: PlaceholderFactory.createPlaceholder().turnLeft30Degree

            val turnRight = activeWordings.find { it.key == "wording.turn_right" }?.value?.toModel()
                ?: PlaceholderFactory.createPlaceholder().turnRight

            val turnRight30Degree =
                activeWordings.find { it.key == "wording.turn_right_30_degree" }?.value?.toModel()
                    ?: PlaceholderFactory.createPlaceholder().turnRight30Degree

            // wording.device_tilt fills deviceTilt.
            val tilt =
                activeWordings.find { it.key == "wording.device_tilt" }?.value?.toModel()
                    ?: PlaceholderFactory.createPlaceholder().deviceTilt

            return RealtimeInstructions(
                tooDark = tooDark,
                tooBright = tooBright,
                blinkEye = blinkEye,
                facingForward = facingForward,
                holdStill = holdStill,
                faceInsideCircle = insideCircle,
                faceUndetected = noFaces,
                faceTooClose = tooClose,
                faceTooFar = tooFar,
                nodTwice = nodTwice,
                onlyOneFace = onlyOneFace,
                openMouth = openMouth,
                smile = smile,
                turnLeft = turnLeft,
                turnLeft30Degree = turnLeft30Degree,
                turnRight = turnRight,
                turnRight30Degree = turnRight30Degree,
                deviceTilt = tilt
            )
        }

        fun List<ApplicationThemeResponse>.toTheme() : Theme {
            // Filtered once and shared by every getValue call below, whereas toErrorWordings
            // filters again for each key.
            val enabledList = filter {
                it.enabled == true
            }
            // Value of the first enabled entry with the given key, or an empty string
            fun getValue(key: String) = enabledList.firstOrNull { it.key == key }?.value ?: ""
            // Keys must match exactly, leading double dash included. The two resize-font fields
            // read keys of the form --brand-button-resize-font-..., which order the words
            // differently from the property names.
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

        // Uses the first enabled wording for each key, or the default wording when none is found.
        fun List<ApplicationWordingError>.toErrorWordings(): WordingError {
            // Local helper that filters the whole list again on every call, so the 12 lookups
            // below each make a fresh pass; the result is the same as filtering once. The first
            // enabled match wins, and a match with a null value also falls back to default.
            fun getWording(
                key: String,
                default: ErrorDescription
            ): ErrorDescription = this
                .filter { it.enabled == true }
                .find { it.key == key }
                ?.value
                ?.toErrorDescription()
                ?: default

            // Keys and field names do not always match: error.health_check fills networkRestricted
            // and error.insufficient_memory fills outOfStorage. Defaults come field by field from
            // WordingError.DEFAULT, so an empty list yields the values of WordingError.DEFAULT.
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
        fun List<ApplicationWordingToast>.toWordingToasts(): WordingToasts {
            // Follows the same pattern as getWording: a fresh enabled filter on each call, the
            // first match by key, and the given default when the key is absent or its value is
            // null.
            fun getToastWording(
                key: String,
                default: LocalizedText
            ): LocalizedText = this
                .filter { it.enabled == true }
                .find { it.key == key }
                ?.value
                ?.toModel()
                ?: default

            // liveness.nfc fills nfcFalse, while each other toast key is the snake-case form of
            // its property name. An empty list gives every field from WordingToasts.DEFAULT.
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
