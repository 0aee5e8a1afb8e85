/*
 * Carries the title, description and button texts of one modal and compares instances by those
 * three fields rather than by identity, with a shared EMPTY default.
 */
package id.lanvira.privypassliveness.domain.model

class ModalDescription(
    val title: LocalizedText,
    val description: LocalizedText,
    val button: LocalizedText
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ModalDescription) return false

        if (title != other.title) return false
        if (description != other.description) return false
        if (button != other.button) return false

        return true
    }

    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + description.hashCode()
        result = 31 * result + button.hashCode()
        return result
    }

    override fun toString(): String {
        return "ModalDescription(title=$title, description=$description, button=$button)"
    }

    companion object {
        /**
         * Built once with the companion object, so every use of EMPTY refers to the same instance,
         * and all defaulted modals compare equal to one another.
         */
        val EMPTY = ModalDescription(
            LocalizedText("", ""),
            LocalizedText("", ""),
            LocalizedText("", "")
        )
    }
}
