/*
 * Holds one event as a code string plus a map whose key and value types are left unchecked.
 */
package events

data class YMEventModel(val code: String, val data: Map<*, *>)
