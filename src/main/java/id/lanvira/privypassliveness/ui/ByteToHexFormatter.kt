/*
 * Formats a byte as two uppercase hex digits, so 10 becomes 0A.
 */
package id.lanvira.privypassliveness.ui

object ByteToHexFormatter : (Byte) -> CharSequence {
    override fun invoke(byte: Byte): CharSequence {
        return String.format("%02X", byte)
    }
}
