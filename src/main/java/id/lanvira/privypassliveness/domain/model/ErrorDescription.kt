/*
 * Bundles the title, description and button texts of one error message and gives it value equality
 * over those three fields, with a shared EMPTY default.
 */
package id.lanvira.privypassliveness.domain.model

class ErrorDescription(
    val title: LocalizedText,
    val description: LocalizedText,
    val button: LocalizedText
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ErrorDescription) return false

        if (title != other.title) return false
        if (description != other.description) return false
        if (button != other.button) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds the three hashes as 31*(31*title+description)+button with Int wraparound; for
        // hashes 1, 2 and 3 that gives 1026, and it uses the same fields as equals.
        var result = title.hashCode()
        result = 31 * result + description.hashCode()
        result = 31 * result + button.hashCode()
        return result
    }

    override fun toString(): String {
        return "ErrorDescription(title=$title, description=$description, button=$button)"
    }

    companion object {
        val EMPTY = ErrorDescription(
            LocalizedText("", ""),
            LocalizedText("", ""),
            LocalizedText("", "")
        )
    }
}
