/*
 * Holds a name, description and level, all private and unread here.
 */
package app.model

class NamedDescription(private val name: String, private val description: String, private val level: Int) {
}
