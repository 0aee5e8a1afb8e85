package id.lanvira.privypassliveness.ui

/**
 * Wraps fragment.onBackPressed as a no-argument callback.
 */
class NfcBackPressedReference(private val fragment: LivenessNFCFragment) : () -> Unit {
    override operator fun invoke() = fragment.onBackPressed()
}
