package app.net

/** The Blu SDK's debug switch: its debug logs are written when level is not 0. */
object BluDebug {
    @JvmStatic
    var level: Int = 0

    @JvmStatic
    val isDebug: Boolean
        get() = level != 0
}
