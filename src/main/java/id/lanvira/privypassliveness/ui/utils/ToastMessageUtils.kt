/*
 * Turns a liveness provider status code into toast text. It uses the caller's custom wording for
 * the current language when that is not blank, and otherwise the bundled string resource read
 * under that language's locale.
 */
package id.lanvira.privypassliveness.ui.utils

import android.content.Context
import id.lanvira.privypass_liveness.R
import id.lanvira.privypassliveness.domain.model.Language
import id.lanvira.privypassliveness.domain.model.WordingToasts
import id.lanvira.privypassliveness.domain.model.getDescriptionOrDefault
import id.lanvira.privypassliveness.domain.model.getLocalizedString

/**
 * Maps a provider status code to toast text. Custom wording from toast is tried first, and the
 * bundled localized string is the fallback. Codes must match exactly and are case-sensitive, so
 * "no-face" or any unknown code returns null and no message is produced.
 */
internal fun String.getToastMessage(
    context: Context,
    language: Language,
    toast: WordingToasts,
): String? = when (this) {
    "MULTIPLE-FACE" -> language.getDescriptionOrDefault(toast.multipleFace) {
        // Runs only when toast.multipleFace is blank for the language; for example, Language.ID
        // with an empty id entry loads liveness_provider_multiple_face under the "in" locale.
        language.getLocalizedString(
            context,
            R.string.liveness_provider_multiple_face,
        )
    }
    "NO-FACE" -> language.getDescriptionOrDefault(toast.noFace) {
        // The same order applies here: noFace custom wording first, then the bundled no-face
        // string.
        language.getLocalizedString(
            context,
            R.string.liveness_provider_no_face,
        )
    }
    "NFC-FALSE" -> language.getDescriptionOrDefault(toast.nfcFalse) {
        // NFC-FALSE uses the nfcFalse wording, with its own bundled string as the fallback.
        language.getLocalizedString(
            context,
            R.string.liveness_provider_nfc_false,
        )
    }
    "FACE-IN-BOUNDARY" -> language.getDescriptionOrDefault(toast.faceInBoundary) {
        // Each remaining code pairs its WordingToasts entry with a matching bundled string, so
        // adding a code needs both a branch and a resource.
        language.getLocalizedString(
            context,
            R.string.liveness_provider_face_in_boundary,
        )
    }
    "FACE-NOT-FRONTED" -> language.getDescriptionOrDefault(toast.faceNotFronted) {
        language.getLocalizedString(
            context,
            R.string.liveness_provider_face_not_fronted,
        )
    }
    "SMALL-FACE" -> language.getDescriptionOrDefault(toast.smallFace) {
        language.getLocalizedString(
            context,
            R.string.liveness_provider_small_face,
        )
    }
    "FACE-COVERED" -> language.getDescriptionOrDefault(toast.faceCovered) {
        language.getLocalizedString(
            context,
            R.string.liveness_provider_face_covered,
        )
    }
    else -> null
}
