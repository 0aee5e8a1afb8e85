package id.lanvira.privypass_liveness

enum class ResourceStatus { LOADING, SUCCESS, ERROR }

/** One state of a backend call: its status and, on success, the response. */
data class Resource<T>(val status: ResourceStatus, val data: T? = null)
