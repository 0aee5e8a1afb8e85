/*
 * Converts between byte arrays and uppercase hex strings; hexToBytes sizes its output from the
 * string length, then decodeHexInto reads two characters per byte through hexDigitValue.
 */
package devicebinding

import java.util.Locale

/**
 * Codec hexadecimal en majuscules.
 */
object HexCodec {
    private val TAG = HexCodec::class.java.name

    @JvmStatic
    fun bytesToHex(bytes: ByteArray?): String {
        if (bytes == null) return ""
        val sb = StringBuilder()
        for (b in bytes) {
            // Masking with 0xFF maps a negative byte into 0..255, so byte -1 becomes "ff" and not
            // a sign-extended value.
            val hex = Integer.toHexString(b.toInt() and 0xFF)
            if (hex.length == 1) sb.append('0')
            sb.append(hex)
        }
        return sb.toString().uppercase(Locale.ROOT)
    }

    @JvmStatic
    fun hexToBytes(hex: String?): ByteArray? {
        if (hex == null) return null
        // With an odd length the last character is dropped, since the division truncates.
        val out = ByteArray(hex.length / 2)
        decodeHexInto(hex, out, 0)
        return out
    }

    private fun decodeHexInto(hex: String, out: ByteArray, offset: Int): Int {
        val len = hex.length / 2 // division entiere
        for (i in 0 until len) {
            val high = hexDigitValue(hex[i * 2])
            val low = hexDigitValue(hex[i * 2 + 1]).toInt() and 0xFF
            val v = ((high.toInt() shl 4) + low).toByte()
            out[offset + i] = v
        }
        return len
    }

    /**
     * The checks run from 'a' down, so 'c' gives 12, 'C' gives 12 and '7' gives 7.
     */
    private fun hexDigitValue(c: Char): Byte = when {
        c >= 'a' -> (c.code - 0x61 + 10).toByte()
        c >= 'A' -> (c.code - 0x41 + 10).toByte()
        else -> (c.code - 0x30).toByte()
    }
}
