/*
 * The key string's bytes are used directly as the HMAC key. NO_WRAP keeps the Base64 output on a
 * single line, fit for a header.
 */
package id.lanvira.privypass_liveness

import android.util.Base64
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/** Request signatures: Base64 of HMAC-SHA256 of the payload under the key. */
object SignatureUtil {
    fun sign(payload: String, key: String): String = Mac.getInstance("HmacSHA256").run {
        init(SecretKeySpec(key.toByteArray(), "HmacSHA256"))
        Base64.encodeToString(doFinal(payload.toByteArray()), Base64.NO_WRAP)
    }
}
