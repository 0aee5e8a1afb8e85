// Stand-in for the liveness SDK's native library (core.nativelib.LivenessVideo; its .so is not in this
// tree): the backend's endpoints and the environments' values, system properties, and the session
// values handed to the native side. The backend's base URL is the setting `liveness.backend` (a system
// property), the same for every environment.
package id.lanvira.privypassliveness.core.nativelib

object LivenessVideo {
    private const val API = "liveness/v1/"

    private val backend: String get() = System.getProperty("liveness.backend").orEmpty()

    /** The session values the SDK last handed over: session key, device id, IP address, token. */
    var session: List<String> = emptyList()
        private set

    // Public IP lookups (answer "origin", then "ip_addr").
    @JvmStatic fun a() = "ip/origin"
    @JvmStatic fun b() = "ip/addr"
    // Backend endpoints, relative to the base URL.
    @JvmStatic fun c() = API + "health-check"
    @JvmStatic fun d() = API + "basic-setup"
    @JvmStatic fun e() = API + "feature-config"
    @JvmStatic fun f() = API + "ui-setup"
    @JvmStatic fun g() = API + "landing"
    @JvmStatic fun h() = API + "status"
    @JvmStatic fun i() = API + "challenges"
    @JvmStatic fun j() = API + "submit"
    @JvmStatic fun k() = API + "media"
    @JvmStatic fun x() = API + "log"

    // Base URL of Prod, Stg, Dev.
    @JvmStatic fun l() = backend
    @JvmStatic fun m() = backend
    @JvmStatic fun n() = backend
    // The part every backend endpoint's URL holds (signed requests), of Prod, Stg, Dev.
    @JvmStatic fun o() = API
    @JvmStatic fun p() = API
    @JvmStatic fun q() = API

    /** A system property, as the native side reads it; null when unset or unreadable. */
    @JvmStatic
    fun z(name: String): String? = runCatching {
        Class.forName("android.os.SystemProperties").getMethod("get", String::class.java).invoke(null, name) as String
    }.getOrNull()

    @JvmStatic
    fun sd(sessionKey: String, deviceId: String, ipAddress: String, token: String) {
        session = listOf(sessionKey, deviceId, ipAddress, token)
    }
}
