package id.lanvira.privypassliveness.domain.model

import functions.NoArgFunction

// Supplies an empty string as a fallback text.
class EmptyStringProvider : NoArgFunction {
    override fun invoke(): String {
        return ""
    }

    companion object {
        @JvmField
        val EMPTY: EmptyStringProvider = EmptyStringProvider()
    }
}
