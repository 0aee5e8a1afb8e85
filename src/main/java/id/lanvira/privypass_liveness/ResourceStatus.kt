/*
 * LOADING is set before a call, then replaced by SUCCESS or ERROR when it ends.
 */
package id.lanvira.privypass_liveness

enum class ResourceStatus { LOADING, SUCCESS, ERROR }

/** One state of a backend call: its status, the response, and on error the HTTP code and message. */
data class Resource<T>(val status: ResourceStatus, val data: T? = null, val code: Int? = null, val message: String? = null)
