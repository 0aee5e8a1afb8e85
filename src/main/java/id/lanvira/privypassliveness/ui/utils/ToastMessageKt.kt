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
    "MULTIPLE-FACE" -> getDescriptionOrDefault(language, toast.multipleFace) {
        getLocalizedString(
            language,
            context,
            resource = R.string.liveness_provider_multiple_face,
        )
    }
    "NO-FACE" -> getDescriptionOrDefault(language, toast.noFace) {
        getLocalizedString(
            language,
            context,
            resource = R.string.liveness_provider_no_face,
        )
    }
    "NFC-FALSE" -> getDescriptionOrDefault(language, toast.nfcFalse) {
        getLocalizedString(
            language,
            context,
            resource = R.string.liveness_provider_nfc_false,
        )
    }
    "FACE-IN-BOUNDARY" -> getDescriptionOrDefault(language, toast.faceInBoundary) {
        getLocalizedString(
            language,
            context,
            resource = R.string.liveness_provider_face_in_boundary,
        )
    }
    "FACE-NOT-FRONTED" -> getDescriptionOrDefault(language, toast.faceNotFronted) {
        getLocalizedString(
            language,
            context,
            resource = R.string.liveness_provider_face_not_fronted,
        )
    }
    "SMALL-FACE" -> getDescriptionOrDefault(language, toast.smallFace) {
        getLocalizedString(
            language,
            context,
            resource = R.string.liveness_provider_small_face,
        )
    }
    "FACE-COVERED" -> getDescriptionOrDefault(language, toast.faceCovered) {
        getLocalizedString(
            language,
            context,
            resource = R.string.liveness_provider_face_covered,
        )
    }
    else -> null
}
