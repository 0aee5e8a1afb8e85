package app.securestorage

import devicebinding.HexCodec

internal object HexUtils {
    fun bytesToHexa(bytes: ByteArray): String = HexCodec.bytesToHex(bytes)

    fun hexaToBytes(hex: String): ByteArray = HexCodec.hexToBytes(hex)!!

    fun wipe(bytes: ByteArray?) {
        bytes?.fill(0)
    }
}
