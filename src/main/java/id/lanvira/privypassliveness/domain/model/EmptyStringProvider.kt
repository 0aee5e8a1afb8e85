package id.lanvira.privypassliveness.domain.model

// Supplies an empty string as a fallback text.
class EmptyStringProvider : () -> String {
    override fun invoke(): String {
        return ""
    }

    companion object {
        @JvmField
        val EMPTY: EmptyStringProvider = EmptyStringProvider()
    }
}
