// Stand-in for the old liveness SDK's native library (core.constant.LivenessLib, libprivypass-liveness;
// not in this tree): the backend's base URL of each environment and the endpoints the flow calls. The
// base URL is the setting `liveness.backend` (a system property), the same for every environment.
package id.lanvira.privypass_liveness.core.constant

object LivenessLib {
    private val backend: String get() = System.getProperty("liveness.backend").orEmpty()

    @JvmStatic fun baseUrlDev() = backend
    @JvmStatic fun baseUrlProd() = backend
    @JvmStatic fun baseUrlStg() = backend

    // Relative to the base URL.
    @JvmStatic fun endpointApplicationSetup() = "merchant/v1/application/setup"
    @JvmStatic fun endpointApplicationMediaSetupConfig() = "merchant/v1/application/media-setup-config"
}
