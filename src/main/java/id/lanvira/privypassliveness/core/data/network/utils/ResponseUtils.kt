package id.lanvira.privypassliveness.core.data.network.utils

import id.lanvira.privypassliveness.core.exceptions.LivenessException
import org.json.JSONObject
import retrofit2.Response

/**
 * Returns [Response.body] on HTTP 2xx, or throws [LivenessException].
 */
fun <T> Response<T>.unwrapOrThrow(): T {
    if (isSuccessful) {
        // A successful response with no body throws NullPointerException here, not
        // LivenessException.
        return body()!!
    }

    val mimeType = headers()["Content-Type"] ?: ""
    // Only a 403 whose Content-Type mentions HTML counts as blocked; a missing header never does.
    val isWafBlocked = code() == 403 && mimeType.contains("html", ignoreCase = true)

    // The HTTP reason phrase is used when present; the error body is read only if it is empty.
    throw LivenessException(
        isRestricted = isWafBlocked,
        errorCode = code(),
        message = message().ifEmpty { extractErrorMessage() },
    )
}

/**
 * Extracts an error message from the raw response error body.
 *
 * Reads two fields of the error body:
 * - `entity`, followed by a space
 * - `message`
 *
 * Falls back silently if the body is not valid JSON or the fields are absent.
 *
 * @return A combination of the available error fields, or
 *         an empty string if neither field could be read.
 */
internal fun Response<*>.extractErrorMessage(): String {
    val errorBody = errorBody()?.string().orEmpty()

    var errorMessage = ""

    // Fields are read separately so either may be absent, e.g. "user not found" from both, "user "
    // from entity alone.
    runCatching {
        errorMessage += JSONObject(errorBody).getString("entity")
        errorMessage += " "
    }

    runCatching {
        errorMessage += JSONObject(errorBody).getString("message")
    }

    return errorMessage
}
