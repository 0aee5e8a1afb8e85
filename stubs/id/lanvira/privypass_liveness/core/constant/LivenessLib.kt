// Stand-in for the old liveness SDK's native library (core.constant.LivenessLib, libprivypass-liveness;
// not in this tree): the backend's base URL of each environment and the endpoints the flow calls. The
// base URL is the setting `liveness.backend` (a system property), the same for every environment. The
// application's id and secret (which key the capture's request signatures) are the settings
// `liveness.appId` and `liveness.appSecret`; the path check answers -1 for a path that does not exist.
package id.lanvira.privypass_liveness.core.constant

object LivenessLib {
    private val backend: String get() = System.getProperty("liveness.backend").orEmpty()

    @JvmStatic fun baseUrlDev() = backend
    @JvmStatic fun baseUrlProd() = backend
    @JvmStatic fun baseUrlStg() = backend

    // Relative to the base URL.
    @JvmStatic fun endpointApplicationSetup() = "merchant/v1/application/setup"
    @JvmStatic fun endpointApplicationMediaSetupConfig() = "merchant/v1/application/media-setup-config"
    @JvmStatic fun endpointLivenessMediaTransaction() = "merchant/v1/liveness/media-transaction"
    @JvmStatic fun endpointLiveness() = "merchant/v1/liveness"
    @JvmStatic fun endpointLivenessMedia() = "merchant/v1/liveness/media"

    @JvmStatic fun livenessAppId() = System.getProperty("liveness.appId").orEmpty()
    @JvmStatic fun livenessAppSecret() = System.getProperty("liveness.appSecret").orEmpty()
    @JvmStatic fun isPathReallyExist(path: String) = if (java.io.File(path).exists()) 0 else -1
}
