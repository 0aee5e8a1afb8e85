/*
 * Appends the query parameter only when condition holds, and returns the same builder for
 * chaining.
 */
package app.net

import android.net.Uri

internal fun Uri.Builder.appendOptionalQueryParam(
    param: String,
    value: String?,
    condition: Boolean,
): Uri.Builder {
    if (condition) {
        appendQueryParameter(param, value)
    }
    return this
}
