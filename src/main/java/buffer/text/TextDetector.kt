package buffer.text

import java.io.EOFException
import okio.Buffer

/**
 * True when the buffer content looks like text: no non-whitespace ISO control characters in
 * its first code points.
 */
fun Buffer.isPrintable(): Boolean {
    return try {
        val sample = Buffer()
        // Works on a copy of at most 64 bytes, so this buffer is not consumed.
        copyTo(sample, 0L, size.coerceAtMost(64L))
        var checked = 0
        // At most 16 code points are checked.
        while (checked < 16 && !sample.exhausted()) {
            val cp = sample.readUtf8CodePoint()
            if (Character.isISOControl(cp) && !Character.isWhitespace(cp)) return false
            checked++
        }
        true
    } catch (_: EOFException) {
        false
    }
}
