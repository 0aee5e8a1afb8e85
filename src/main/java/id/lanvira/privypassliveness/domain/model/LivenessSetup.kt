/*
 * Bundles basic and UI settings with an optional liveness code. DEFAULT combines both defaults and
 * leaves the code null.
 */
package id.lanvira.privypassliveness.domain.model

internal data class LivenessSetup(
    val basicSetup: BasicSetup,
    val uiSetup: UISetup,
    val livenessCode: String?
) {
    companion object {
        val DEFAULT = LivenessSetup(
            basicSetup = BasicSetup.DEFAULT,
            uiSetup = UISetup.DEFAULT,
            livenessCode = null
        )
    }
}
