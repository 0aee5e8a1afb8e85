/*
 * A java.util.logging handler that passes each record's logger name, g_2.a's value for the record,
 * its message and its throwable to e_2.a. flush and close do nothing.
 */
package ssl

import java.util.logging.Handler
import java.util.logging.LogRecord
import ssl.e_2
import ssl.g_2

object AndroidLogHandler : Handler() {
    override fun flush() {}
    override fun close() {}

    override fun publish(record: LogRecord) {
        val loggerName = record.loggerName
        val androidLevel = g_2.a(record)
        e_2.a(loggerName, androidLevel, record.message, record.thrown)
    }
}
