/*
 * Outcome of a video compression: success flag, failure message, output size and path.
 */
package id.lanvira.privypassliveness.core.videocompressor

data class CompressResult(
    val success: Boolean, val failureMessage: String?, val size: Long, val path: String?
) {
    /**
     * Failure form: success false, size 0, no path.
     */
    constructor(message: String) : this(false, message, 0L, null)

    override fun toString(): String =
        "Result(success=$success, failureMessage=$failureMessage, size=$size, path=$path)"
}
