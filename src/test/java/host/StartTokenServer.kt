package host

import org.junit.Test
import tokenserver.TokenServer

/**
 * The README's start of the token server stand-in: -Dtoken.server="hashKey initAddress [gaAddress gaHashKey]"
 * starts it on loopback, prints its base URL (the serverUrl setting of initSoftTokenSDK) and serves
 * for -Dtoken.serve seconds (600 unless told).
 */
class StartTokenServer {
    @Test
    fun start() {
        val args = System.getProperty("token.server")?.split(" ") ?: return
        val server = TokenServer(args[0], args[1], args.getOrElse(2) { "" }, args.getOrElse(3) { "" }).start()
        println("token server: ${server.baseUrl}")
        Thread.sleep(1000L * (System.getProperty("token.serve")?.toLong() ?: 600))
        server.stop()
    }
}
