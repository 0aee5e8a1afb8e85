/*
 * An OkHttp socket adapter built on android.net.ssl.SSLSockets that works only on Android API
 * level Q or later. On older levels create returns null. Before the handshake it turns on session
 * tickets and sets the ALPN protocol list, and afterwards it reads back the negotiated protocol.
 */
package ssl

import android.net.ssl.SSLSockets
import android.os.Build
import java.io.IOException
import javax.net.ssl.SSLSocket
import okhttp3.Protocol
import okhttp3.internal.platform.Platform
import okhttp3.internal.platform.android.SocketAdapter

class AndroidSocketAdapter : SocketAdapter {

    override fun isSupported(): Boolean = isSupported

    override fun matchesSocket(sslSocket: SSLSocket): Boolean =
        SSLSockets.isSupportedSocket(sslSocket)

    override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
        val applicationProtocol = sslSocket.applicationProtocol
        // A null or empty protocol both mean none was negotiated, and both are reported as null.
        return if (applicationProtocol == null || applicationProtocol == "") {
            null
        } else {
            applicationProtocol
        }
    }

    override fun configureTlsExtensions(
        sslSocket: SSLSocket,
        hostname: String?,
        protocols: List<Protocol>,
    ) {
        try {
            SSLSockets.setUseSessionTickets(sslSocket, true)
            // sslParameters gives a copy, so the change only takes effect once it is assigned back
            // to the socket.
            val sslParameters = sslSocket.sslParameters
            sslParameters.applicationProtocols =
                Platform.alpnProtocolNames(protocols).toTypedArray()
            sslSocket.sslParameters = sslParameters
        } catch (e: IllegalArgumentException) {
            // The platform's IllegalArgumentException is rethrown as IOException, with the
            // original kept as its cause.
            throw IOException("Android internal error", e)
        }
    }

    companion object {
        fun create(): SocketAdapter? {
            return if (isSupported) {
                AndroidSocketAdapter()
            } else {
                null
            }
        }

        /**
         * The check is made again on each access, not stored.
         */
        val isSupported: Boolean
            get() = Platform.isAndroid && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
    }
}
