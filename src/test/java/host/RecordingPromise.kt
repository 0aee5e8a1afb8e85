/*
 * Stands in for the Promise a native module receives, so a test can read how it settled. resolve
 * keeps the value, and each reject form keeps a text built from its code, message or throwable.
 * settled marks that either one happened.
 */
package host

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.WritableMap

/** What JavaScript would receive through a promise: the value it resolved with, or the rejection. */
class RecordingPromise : Promise {
    var resolved: Any? = null
    var rejected: String? = null
    var settled = false

    override fun resolve(value: Any?) = settle { resolved = value }
    override fun reject(code: String, message: String?) = settle { rejected = "$code: $message" }
    override fun reject(code: String, throwable: Throwable?) = settle { rejected = "$code: $throwable" }
    override fun reject(code: String, message: String?, throwable: Throwable?) = settle { rejected = "$code: $message" }
    override fun reject(throwable: Throwable) = settle { rejected = throwable.toString() }
    override fun reject(throwable: Throwable, userInfo: WritableMap) = settle { rejected = throwable.toString() }
    override fun reject(code: String, userInfo: WritableMap) = settle { rejected = code }
    override fun reject(code: String, throwable: Throwable?, userInfo: WritableMap) = settle { rejected = "$code: $throwable" }
    override fun reject(code: String, message: String?, userInfo: WritableMap) = settle { rejected = "$code: $message" }
    override fun reject(code: String?, message: String?, throwable: Throwable?, userInfo: WritableMap?) =
        settle { rejected = "$code: $message" }
    override fun reject(message: String) = settle { rejected = message }

    private fun settle(block: () -> Unit) {
        // A second resolve or reject throws IllegalStateException instead of overwriting the first
        // outcome.
        check(!settled) { "promise settled twice" }
        settled = true
        block()
    }

    /**
     * A rejection wins. A promise never settled prints as "resolved null".
     */
    override fun toString() = if (rejected != null) "rejected $rejected" else "resolved $resolved"
}
