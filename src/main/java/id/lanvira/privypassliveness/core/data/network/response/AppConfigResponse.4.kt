package id.lanvira.privypassliveness.core.data.network.response

import id.lanvira.privypassliveness.domain.model.Description
import id.lanvira.privypassliveness.domain.model.ErrorDescription
import id.lanvira.privypassliveness.domain.model.Footnote
import id.lanvira.privypassliveness.domain.model.Link
import id.lanvira.privypassliveness.domain.model.ModalDescription
import id.lanvira.privypassliveness.domain.model.Url
import id.lanvira.privypassliveness.domain.model.WordingInstruction
import y8.c_2

class AppConfigResponse {

    @c_2("application_logo")
    private var applicationLogo: String? = null

    @c_2("face_detect_shape")
    private var faceDetectShape: String? = null

    @c_2("application_wording_realtime_instructions")
    private var applicationWordingRealtimeInstructions: List<WordingRealtimeInstructionResponse>? = null

    class FootnoteResponse {

        @c_2("link")
        private var link: List<LinkResponse>? = null

        @c_2("wording")
        private var wording: DescriptionResponse? = null

        /**
         * Missing data never throws here: a null link list becomes an empty list, each link is
         * built by toLink, and a null wording becomes a Description with two empty strings. Note
         * that the wording fallback is built inline, while the other converters take theirs from
         * an EMPTY instance.
         */
        fun toFootnote(): Footnote = Footnote(
            link = link?.map { it.toLink() } ?: listOf(),
            wording = wording?.toModel() ?: Description("", "")
        )

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is FootnoteResponse) return false

            // List equality is element by element and depends on order, so the same links in a
            // different order make two footnotes unequal.
            if (link != other.link) return false
            if (wording != other.wording) return false

            return true
        }

        override fun hashCode(): Int {
            // A null field adds 0 to the hash, the same as in equals, where two nulls compare
            // equal. Equal objects therefore always share a hash code.
            var result = link?.hashCode() ?: 0
            result = 31 * result + (wording?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "FootnoteResponse(link=$link, wording=$wording)"
        }

        class LinkResponse {

            @c_2("url")
            private var url: UrlResponse? = null

            @c_2("wording")
            private var wording: DescriptionResponse? = null

            class UrlResponse {

                @c_2("en")
                private var english: String? = null

                @c_2("id")
                private var indonesian: String? = null

                /**
                 * Each language falls back on its own. A response that has only "en" keeps that
                 * text and takes the Indonesian value from Url.EMPTY.
                 */
                fun toUrl(): Url = Url(
                    english = english ?: Url.EMPTY.english,
                    indonesian = indonesian ?: Url.EMPTY.indonesian
                )

                override fun equals(other: Any?): Boolean {
                    if (this === other) return true
                    if (other !is UrlResponse) return false

                    if (english != other.english) return false
                    if (indonesian != other.indonesian) return false

                    return true
                }

                override fun hashCode(): Int {
                    var result = english?.hashCode() ?: 0
                    result = 31 * result + (indonesian?.hashCode() ?: 0)
                    return result
                }

                override fun toString(): String {
                    // The printed labels are en and id, not the property names, so log lines show
                    // the field keys.
                    return "UrlResponse(en=$english, id=$indonesian)"
                }
            }

            /**
             * A link whose url or wording is null still converts. The missing part is taken from
             * Link.EMPTY.
             */
            fun toLink(): Link = Link(
                url = url?.toUrl() ?: Link.EMPTY.url,
                wording = wording?.toModel() ?: Link.EMPTY.wording
            )

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is LinkResponse) return false

                if (url != other.url) return false
                if (wording != other.wording) return false

                return true
            }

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

        @c_2("key")
        var key: String? = null
            /**
             * Outside code can read these properties but not assign them, so instances stay as
             * they were filled in.
             */
            private set

        @c_2("value")
        var value: DescriptionResponse? = null
            private set

        /**
         * Null, true and false are three separate states. Equals treats null and false as
         * different, so a caller must decide what an absent flag means.
         */
        @c_2("enabled")
        var enabled: Boolean? = null
            private set

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ApplicationWordingResponse) return false

            if (key != other.key) return false
            if (value != other.value) return false
            if (enabled != other.enabled) return false

            return true
        }

        override fun hashCode(): Int {
            // Worked example: key "a" (hash 97), value null and enabled true (hash 1231) give 97,
            // then 31*97+0 = 3007, then 31*3007+1231 = 94448.
            var result = key?.hashCode() ?: 0
            result = 31 * result + (value?.hashCode() ?: 0)
            result = 31 * result + (enabled?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "ApplicationWordingResponse(key=$key, value=$value, enabled=$enabled)"
        }
    }

    class WordingRealtimeInstructionResponse {

        @c_2("key")
        var key: String? = null
            private set

        @c_2("value")
        var value: DescriptionResponse? = null
            private set

        @c_2("enabled")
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

    class ApplicationWordingToast {

        @c_2("key")
        var key: String? = null
            private set

        @c_2("value")
        var value: DescriptionResponse? = null
            private set

        @c_2("enabled")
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

        override fun toString(): String {
            // Logs show this type as WordingToastResponse, not ApplicationWordingToast, so search
            // logs for that label.
            return "WordingToastResponse(key=$key, value=$value, enabled=$enabled)"
        }
    }

    class ApplicationWordingInstruction {

        /**
         * Unlike the sibling wording types, key has no public getter. It still takes part in
         * equals, hashCode and toString.
         */
        @c_2("key")
        private var key: String? = null

        @c_2("value")
        var value: InstructionResponse? = null
            private set

        @c_2("enabled")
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

        override fun toString(): String {
            // The printed label is WordingInstructionResponse, not the class name.
            return "WordingInstructionResponse(key=$key, value=$value, enabled=$enabled)"
        }

        class InstructionResponse {

            @c_2("description")
            private var description: DescriptionResponse? = null

            @c_2("icon")
            private var icon: String? = null

            @c_2("img")
            private var img: String? = null

            /**
             * Each field falls back separately to WordingInstruction.EMPTY. A partial instruction
             * keeps whichever of description, icon and img are present.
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

    class ApplicationWordingModal {

        @c_2("key")
        var key: String? = null
            private set

        @c_2("value")
        var value: ModalDescriptionResponse? = null
            private set

        @c_2("enabled")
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

        override fun hashCode(): Int {
            var result = key?.hashCode() ?: 0
            result = 31 * result + (value?.hashCode() ?: 0)
            result = 31 * result + (enabled?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            // The printed label is WordingModalResponse, not the class name.
            return "WordingModalResponse(key=$key, value=$value, enabled=$enabled)"
        }

        class ModalDescriptionResponse {

            @c_2("title")
            private var title: DescriptionResponse? = null

            @c_2("description")
            private var description: DescriptionResponse? = null

            @c_2("button")
            private var button: DescriptionResponse? = null

            /**
             * Title, description and button each fall back on their own to ModalDescription.EMPTY,
             * so the result never holds a null part.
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

    class ApplicationWordingError {

        @c_2("key")
        var key: String? = null
            private set

        @c_2("value")
        var value: ErrorDescriptionResponse? = null
            private set

        @c_2("enabled")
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

        override fun toString(): String {
            // The printed label is WordingErrorResponse, not the class name.
            return "WordingErrorResponse(key=$key, value=$value, enabled=$enabled)"
        }

        class ErrorDescriptionResponse {

            @c_2("title")
            private var title: DescriptionResponse? = null

            @c_2("description")
            private var description: DescriptionResponse? = null

            @c_2("button")
            private var button: DescriptionResponse? = null

            /**
             * Same per-field fallback as the modal converter, but the defaults come from
             * ErrorDescription.EMPTY.
             */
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

        @c_2("key")
        var key: String? = null
            private set

        /**
         * Unlike the wording types, value here is a plain string and not a DescriptionResponse, so
         * it has no per-language parts.
         */
        @c_2("value")
        var value: String? = null
            private set

        @c_2("enabled")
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

        override fun toString(): String {
            // Logs show this type as ResourceResponse, not LivenessResource.
            return "ResourceResponse(key=$key, value=$value, enabled=$enabled)"
        }
    }
}
