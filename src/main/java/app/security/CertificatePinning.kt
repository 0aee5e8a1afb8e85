/*
 * Configures an OkHttp client builder so that TLS connections to the host of the given API URL
 * succeed only when the server's certificate chain matches one of a fixed set of SHA-256 public
 * key pins.
 */
package app.security

import java.net.URL
import okhttp3.CertificatePinner
import okhttp3.OkHttpClient

object CertificatePinning {
    fun pinCertificates(urlAPI: URL?, builder: OkHttpClient.Builder) {
        // A null URL, or a URL without a host, leaves the builder untouched, so no pinning is
        // applied.
        urlAPI?.host?.let { host ->
            builder.certificatePinner(
                CertificatePinner.Builder()
                    .add(host, "sha256/6QB0oCUPXEnCB1PwV8+ynncQB1nlVg6GWlrLVy1mHqA=")
                    .add(host, "sha256/kYANF8TJ79I3lM1/kcF1G2bXagf9mnricOZxKZqApi8=")
                    .add(host, "sha256/Bz7ZAtQFJTOjizVVUES//PKPLJXHOceAFmvMDI/6Qjg=")
                    .add(host, "sha256/mfkf3bzZ/KPssLkve54ujPSi9AtcmFARQk52o0zSLTk=")
                    .add(host, "sha256/O8x82SpV4eeWX9xtlou4ZdPlqjbejw0iz5QsA9WFRv8=")
                    .add(host, "sha256/y1mEawYGZx3Ms5ugAD+jGJyrADuu11QSROBVi7vivKs=")
                    .add(host, "sha256/92pnL2ZCM7MzUTM8y5bK1dLMJIfPs9gz675H6m2kalQ=")
                    .add(host, "sha256/cffTqR7cDqoSVSfgsP4HnbPgPysaJ72SxlRAxPWEFUM=")
                    .build()
            )
        }
    }
}
