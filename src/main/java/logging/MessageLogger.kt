/*
 * Defines a logger with a message sink and a caller hook, and a helper that logs the calling
 * class's short name and method.
 */
package logging

interface MessageLogger {
    fun log(message: String)
    fun logCaller()
    abstract class LoggerHelper {
        companion object {
            fun logLastCaller(logger: MessageLogger) {
                // frame 2 is the code that called logCaller
                val caller = Exception().stackTrace[2]
                // The package is dropped, so "a.b.Foo" gives "Foo".
                val className = caller.className.split('.').last()
                logger.log("$className: ${caller.methodName}")
            }
        }
    }
}
