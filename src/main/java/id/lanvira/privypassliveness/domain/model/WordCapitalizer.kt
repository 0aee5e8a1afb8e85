/*
 * Turns "hELLO" into "Hello" by lowercasing the whole word and then uppercasing its first
 * character. Empty input stays empty.
 */
package id.lanvira.privypassliveness.domain.model

import java.util.Locale

object WordCapitalizer : (String) -> String {
    override fun invoke(word: String): String = word.lowercase().replaceFirstChar {
        it.toString().uppercase(Locale.ROOT)
    }
}
