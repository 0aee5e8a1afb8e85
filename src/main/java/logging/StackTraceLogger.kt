/*
 * A logger whose log discards everything, so logCaller produces no output.
 */
package logging

class StackTraceLogger : MessageLogger {
    override fun log(message: String) {
        // noop
    }

    override fun logCaller() {
        MessageLogger.LoggerHelper.logLastCaller(this)
    }
}
