/*
 * Cancels at most one OkHttp call whose request tag equals the given tag, searching queued calls
 * first.
 */
package app.cancel

import okhttp3.OkHttpClient

object CallCanceller {

    @JvmStatic
    fun cancelByTag(client: OkHttpClient, tag: Any) {
        val dispatcher = client.dispatcher
        for (call in dispatcher.queuedCalls()) {
            if (tag == call.request().tag()) {
                call.cancel()
                // A queued match ends the search, so running calls go unchecked.
                return
            }
        }
        for (call in dispatcher.runningCalls()) {
            if (tag == call.request().tag()) {
                call.cancel()
                break
            }
        }
    }

}
