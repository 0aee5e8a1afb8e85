package buffer.text

import buffers.DataBuffer
import mathutil.MathUtils
import java.io.EOFException

/**
 * True when the buffer content looks like text: no non-whitespace ISO control characters in
 * its first code points.
 */
fun DataBuffer.isPrintable(): Boolean {
    return try {
        val sample = DataBuffer()
        // Works on a copy of at most 64 bytes, so this buffer is not consumed.
        copyTo(sample, 0L, MathUtils.coerceAtMost(size(), 64L))
        var checked = 0
        // At most 16 code points are checked.
        while (checked < 16 && !sample.isExhausted()) {
            val cp = sample.readCodePoint()
            if (Character.isISOControl(cp) && !Character.isWhitespace(cp)) return false
            checked++
        }
        true
    } catch (_: EOFException) {
        false
    }
}
