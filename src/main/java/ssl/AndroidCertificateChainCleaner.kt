/*
 * An OkHttp chain cleaner that hands chain verification to the platform's
 * X509TrustManagerExtensions and returns the chain the platform checked for the hostname.
 * Certificate errors come back as SSLPeerUnverifiedException. Equality and hash follow the
 * identity of the trust manager, so cleaners built over the same instance compare equal.
 */
package ssl

import android.net.http.X509TrustManagerExtensions
import java.security.cert.Certificate
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.X509TrustManager
import okhttp3.internal.tls.CertificateChainCleaner

class AndroidCertificateChainCleaner(
    private val trustManager: X509TrustManager,
    private val extensions: X509TrustManagerExtensions,
) : CertificateChainCleaner() {
    override fun clean(chain: List<Certificate>, hostname: String): List<Certificate> {
        return try {
            // The auth type is fixed as "RSA", and the list is cast so that it can be passed as an
            // X509Certificate array.
            extensions.checkServerTrusted(
                (chain as List<X509Certificate>).toTypedArray(),
                "RSA",
                hostname
            )
        } catch (e: CertificateException) {
            // initCause keeps the original CertificateException available to whoever catches this.
            throw SSLPeerUnverifiedException(e.message).apply {
                initCause(e)
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        return other is AndroidCertificateChainCleaner && other.trustManager === trustManager
    }

    override fun hashCode(): Int {
        return System.identityHashCode(trustManager)
    }

    companion object {
        fun build(trustManager: X509TrustManager): AndroidCertificateChainCleaner? {
            val extensions = try {
                // The constructor rejects trust managers it cannot wrap by throwing
                // IllegalArgumentException, and build then returns null instead of a cleaner.
                X509TrustManagerExtensions(trustManager)
            } catch (e: IllegalArgumentException) {
                null
            }
            return if (extensions != null) {
                AndroidCertificateChainCleaner(trustManager, extensions)
            } else {
                null
            }
        }
    }
}
