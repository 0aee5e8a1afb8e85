/*
 * Extension functions on Language that pick text for the chosen language. getLocalizedString reads
 * a bundled string resource under that language's locale. getDescriptionOrDefault prefers the
 * custom text and otherwise falls back to a supplied lambda.
 */
package id.lanvira.privypassliveness.domain.model

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

fun Language.getLocalizedString(context: Context, stringRes: Int, vararg formatArgs: Any): String {
    // Works on a copy, so the caller's context keeps its own locale.
    return Configuration(context.resources.configuration).let {
        it.setLocale(
            when (this) {
                Language.EN -> Locale.ENGLISH
                // "in" is the legacy Java code for Indonesian.
                Language.ID -> Locale("in", "")
            }
        )
        // getString applies formatArgs, so a resource with placeholders needs matching arguments.
        context.createConfigurationContext(it).resources.getString(stringRes, *formatArgs)
    }
}

fun Language.getDescriptionOrDefault(description: LocalizedText, default: () -> CharSequence): String {
    val value = when (this) {
        Language.EN -> description.en
        Language.ID -> description.id
    }
    // Whitespace-only text also counts as blank and falls back.
    return if (value.isBlank()) {
        // The lambda runs only on this branch, so its resource lookup is skipped whenever custom
        // text is present.
        default.invoke().toString()
    } else {
        value
    }
}
