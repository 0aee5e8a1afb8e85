package ssl

import android.net.ssl.SSLSockets
import android.os.Build
import java.io.IOException
import javax.net.ssl.SSLSocket
import uc.j_2
import ssl.m_2

class AndroidSocketAdapter : m_2 {

    override fun a(): Boolean = isSupported

    override fun b(sslSocket: SSLSocket): Boolean =
        SSLSockets.isSupportedSocket(sslSocket)

    override fun c(sslSocket: SSLSocket): String? {
        val applicationProtocol = sslSocket.applicationProtocol
        // An empty protocol means none was negotiated, so it is reported as null.
        return if (applicationProtocol == null || applicationProtocol == "") {
            null
        } else {
            applicationProtocol
        }
    }

    override fun d(
        sslSocket: SSLSocket,
        hostname: String?,
        protocols: List<*>,
    ) {
        try {
            // Session tickets are enabled before the ALPN protocol list is applied.
            SSLSockets.setUseSessionTickets(sslSocket, true)
            val sslParameters = sslSocket.sslParameters
            sslParameters.applicationProtocols =
                j_2.b(protocols).toTypedArray()
            sslSocket.sslParameters = sslParameters
        } catch (e: IllegalArgumentException) {
            // Surfaced as an IOException so callers treat it like any other connection failure.
            throw IOException("Android internal error", e)
        }
    }

    companion object {
        /**
         * Returns null when unsupported, so callers fall back to another adapter.
         */
        fun create(): m_2? {
            return if (isSupported) {
                AndroidSocketAdapter()
            } else {
                null
            }
        }

        val isSupported: Boolean
            get() = j_2.h() && Build.VERSION.SDK_INT >= 29
    }
}
