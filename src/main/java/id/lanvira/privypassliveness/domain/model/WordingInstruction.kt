/*
 * Pairs one instruction's localized description with two plain strings, icon and img, and compares
 * instances by all three, with a shared EMPTY default.
 */
package id.lanvira.privypassliveness.domain.model

class WordingInstruction(
    val description: LocalizedText,
    val icon: String,
    val img: String
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WordingInstruction) return false

        if (description != other.description) return false
        if (icon != other.icon) return false
        if (img != other.img) return false

        return true
    }

    /**
     * Combines as 31*(31*description+icon)+img; for hashes 1, 2 and 3 the result is 1026, over the
     * same fields that equals compares.
     */
    override fun hashCode(): Int {
        var result = description.hashCode()
        result = 31 * result + icon.hashCode()
        result = 31 * result + img.hashCode()
        return result
    }

    override fun toString(): String {
        return "WordingInstruction(description=$description, icon=$icon, img=$img)"
    }

    companion object {
        val EMPTY = WordingInstruction(
            LocalizedText("", ""),
            icon = "",
            img = ""
        )
    }
}
